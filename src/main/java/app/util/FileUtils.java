package app.util;

/** FileCacheUtil under the name the message bubbles use. */
public final class FileUtils extends FileCacheUtil {

    private FileUtils() {
    }
}
