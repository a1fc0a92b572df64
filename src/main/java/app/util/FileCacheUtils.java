package app.util;

import java.io.File;

/** FileCacheUtil under the name the article feed cache uses. */
public final class FileCacheUtils extends FileCacheUtil {

    private FileCacheUtils() {
    }

    public static boolean writeFile(String text, File file, boolean append) {
        return writeText(text, file, append);
    }
}
