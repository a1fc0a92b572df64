/*
 * Holds one process-wide AtomicBoolean, initially false, shared through a public static field.
 */
package app.ad.cache;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdCacheFlag {
    @NonNull
    public static final AtomicBoolean caching = new AtomicBoolean(false);
}
