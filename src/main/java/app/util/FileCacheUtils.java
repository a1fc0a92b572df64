package app.util;

/** FileCacheUtil under the name the article feed cache uses. */
public final class FileCacheUtils extends FileCacheUtil {

    private FileCacheUtils() {
    }
}
