/*
 * Builds a Glide disk cache that reads from two folders but writes to one. build creates an LRU
 * cache over the primary folder and, when the secondary folder already exists, one over that
 * folder too, then wraps both in a DiskCache that forwards calls to them.
 */
package imageutil;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;

/**
 * Glide's disk cache over two folders: new pictures are written to the primary folder, and a
 * picture is found in either (the secondary folder keeps what was cached there before). Each
 * folder holds up to maxSize bytes.
 */
public class DualDirDiskCache implements DiskCache.Factory {

    private final File primaryDir;
    private final File secondaryDir;
    private final long maxSize;

    public DualDirDiskCache(File primaryDir, File secondaryDir, long maxSize) {
        this.primaryDir = primaryDir;
        this.secondaryDir = secondaryDir;
        this.maxSize = maxSize;
    }

    @Nullable
    @Override
    public DiskCache build() {
        // Returns null, so no cache is built, when the primary folder cannot be made or is not a
        // directory.
        if (!primaryDir.exists() && !primaryDir.mkdirs() || !primaryDir.isDirectory()) {
            return null;
        }
        final DiskCache primary = DiskLruCacheWrapper.create(primaryDir, maxSize);
        // The secondary folder is never created here; a missing one is skipped.
        final DiskCache secondary = secondaryDir != null && secondaryDir.isDirectory()
                ? DiskLruCacheWrapper.create(secondaryDir, maxSize) : null;
        return new DiskCache() {
            @Nullable
            @Override
            public File get(Key key) {
                // A hit in the primary wins; the secondary is read only when the primary misses.
                File file = primary.get(key);
                if (file == null && secondary != null) {
                    file = secondary.get(key);
                }
                return file;
            }

            @Override
            public void put(Key key, Writer writer) {
                primary.put(key, writer);
            }

            @Override
            public void delete(Key key) {
                // Deletes and clears reach both folders, so a removed picture cannot come back
                // from the secondary.
                primary.delete(key);
                if (secondary != null) {
                    secondary.delete(key);
                }
            }

            @Override
            public void clear() {
                primary.clear();
                if (secondary != null) {
                    secondary.clear();
                }
            }
        };
    }
}
