package app.util;

import android.app.ActivityManager;
import android.content.Context;

/** How much memory the picture caches may take: an eighth of the app's memory class, in bytes. */
public final class CacheSizeCalculator {

    private CacheSizeCalculator() {
    }

    public static int calculateCacheSize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassMb = manager != null ? manager.getMemoryClass() : 64;
        long bytes = (long) memoryClassMb * 1024L * 1024L / 8L;
        return (int) Math.min(Integer.MAX_VALUE, Math.max(bytes, 4L * 1024L * 1024L));
    }
}
