package imageutil;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

import app.util.FileStorage;

/**
 * Universal-Image-Loader's disk cache for the app: the pictures are kept in the app's media
 * cache folder (subfolder "uil"), named by CacheNameGenerator, with the system cache folder as
 * the reserve when that folder cannot be used.
 */
public class ContextDiskCache extends UnlimitedDiskCache {

    public ContextDiskCache(Context context) {
        super(cacheDir(context), context.getCacheDir(), new CacheNameGenerator());
    }

    private static File cacheDir(Context context) {
        File dir = new File(FileStorage.getInstance().getDirPath(context, 2), "uil");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
