package app.util;

/** FileCacheUtil under the name the life data cache uses. */
public final class CacheFileUtil extends FileCacheUtil {

    private CacheFileUtil() {
    }
}
