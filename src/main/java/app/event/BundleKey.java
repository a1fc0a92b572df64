/*
 * Pairs a Bundle of extras with a key; both fields stay public and mutable.
 */
package app.event;

import android.os.Bundle;

public class BundleKey {
    public Bundle extras;
    public String key;

    public BundleKey(Bundle extras, String key) {
        this.extras = extras;
        this.key = key;
    }
}
