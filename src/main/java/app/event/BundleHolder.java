/*
 * Wraps a Bundle declared non-null; the annotation is not checked when the constructor runs.
 */
package app.event;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class BundleHolder {
    @NonNull
    public final Bundle bundle;

    public BundleHolder(@NonNull Bundle bundle) {
        this.bundle = bundle;
    }
}
