/*
 * Keeps a process-wide map from an emoticon's full code to its resolved image path. The preload
 * task fills it, and the item click listener reads it when inserting text.
 */
package app.emoticon2;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

public final class EmoticonCache {
    @NonNull
    private static ArrayMap<String, String> cache = new ArrayMap<>();

    public static void clearCache() {
        cache.clear();
    }

    public static String getCached(String code) {
        return cache.get(code);
    }

    /**
     * Returns the path previously stored for the code, or null if there was none.
     */
    public static String putCached(String code, String emotionUrl) {
        return cache.put(code, emotionUrl);
    }
}
