package app.util;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

/**
 * The data caches' file access (cached answers as JSON files, indexes, restore info), all in
 * the app's storage through FileStorage: a relative folder resolves under the app's files base
 * (external or internal, as FileStorage chooses), files are found, created, read and written,
 * and folders are cleared.
 */
public class FileCacheUtil {

    protected FileCacheUtil() {
    }

    private static FileStorage storage() {
        return FileStorage.getInstance();
    }

    /** The file of a cache entry, created with its folder when missing. */
    public static File getCacheFile(String dir, String fileName, Context context) {
        return storage().getOrCreateFile(dir, fileName, context);
    }

    public static File getOrCreateFile(String dir, String fileName, Context context) {
        return storage().getOrCreateFile(dir, fileName, context);
    }

    /** The existing file of a cache entry, or null when there is none. */
    public static File findCacheFile(String dir, String fileName, Context context) {
        return storage().findExistingFile(dir, fileName, context);
    }

    public static File findExistingFile(String dir, String fileName, Context context) {
        return storage().findExistingFile(dir, fileName, context);
    }

    public static File getFile(String dir, String fileName, Context context) {
        return storage().findExistingFile(dir, fileName, context);
    }

    /** The full path of a cache folder. */
    public static String getCacheDirPath(String dir, Context context) {
        return storage().getFilesDirPath(dir, context);
    }

    public static String getDirPath(String dir, Context context) {
        return storage().getFilesDirPath(dir, context);
    }

    public static String getFullPath(String path, Context context) {
        return storage().getFilesDirPath(path, context);
    }

    /** The full path of the folder in the app's internal files. */
    public static String getDirFile(String dir, Context context) {
        return storage().joinInternalPath(dir, context);
    }

    public static File createFile(String dir, String fileName, Context context) {
        return storage().getOrCreateFile(dir, fileName, context);
    }

    public static File findFile(String dir, String fileName, Context context) {
        return storage().findExistingFile(dir, fileName, context);
    }

    public static String readStream(InputStream stream) {
        return storage().readStream(stream);
    }

    public static String readFile(File file) {
        return storage().readFile(file);
    }

    public static String readFileText(File file) {
        return storage().readFile(file);
    }

    public static String readFileToString(File file) {
        return storage().readFile(file);
    }

    public static String readTextFromDir(String dirPath, String fileName) {
        return storage().readTextFromDir(dirPath, fileName);
    }

    public static boolean writeStringToFile(String text, File file, boolean append) {
        return storage().writeText(text, file, append);
    }

    public static boolean writeFileText(String text, File file, boolean append) {
        return storage().writeText(text, file, append);
    }

    public static boolean writeFile(String text, File file, boolean append) {
        return storage().writeText(text, file, append);
    }

    public static boolean writeToFile(String text, File file, boolean append) {
        return storage().writeText(text, file, append);
    }

    public static boolean writeText(String text, File file, boolean append) {
        return storage().writeText(text, file, append);
    }

    public static boolean writeTextToDir(String dirPath, String fileName, String text, boolean append) {
        return storage().saveToDir(dirPath, fileName, text, append);
    }

    /** Removes everything in the folder. */
    public static void clearDirectory(String path) {
        storage().deleteDirectory(path);
    }

    public static void deleteDirectory(String path) {
        storage().deleteDirectory(path);
    }

    public static void deleteDir(String path) {
        storage().deleteDirectory(path);
    }

    /** Removes a file, or a folder with everything in it. */
    public static void deletePath(String path) {
        if (path == null) {
            return;
        }
        if (new File(path).isDirectory()) {
            storage().deleteDirectory(path);
            new File(path).delete();
        } else {
            storage().deleteFile(path);
        }
    }
}
