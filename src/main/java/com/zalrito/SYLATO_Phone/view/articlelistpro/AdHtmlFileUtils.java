package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.text.TextUtils;

import app.device.StoragePaths;
import app.http.WebRequest;
import app.util.FileStorage;
import app.util.Md5Utils;
import app.util.ZipUtils;

import java.io.File;

/**
 * The store of unpacked ad packages (zip archives of HTML pages or animation frames) under the
 * app's ad folder: one folder per package, named by the MD5 of its URL (or id), grouped by kind.
 */
public final class AdHtmlFileUtils {

    private static final String HTML_DIR = "html";
    private static final String REFRESH_DIR = "refresh";
    private static final String TIMED_DIR = "timed";
    private static final String ICON_DIR = "icon";

    private AdHtmlFileUtils() {
    }

    /**
     * Downloads the zip at url and unpacks it into destDir, replacing what was there.
     */
    public static boolean downloadAndUnzip(String url, String destDir) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(destDir)) {
            return false;
        }
        FileStorage.getInstance().deleteDirectory(destDir);
        return ZipUtils.unzipStream(new WebRequest(url).openStreamQuietly(), destDir);
    }

    /** True for a "file:" URL, that is a page loaded from the unpacked store. */
    public static boolean isFileUrl(String url) {
        return url != null && url.startsWith("file:");
    }

    public static boolean downloadHtmlAd(Context context, String url) {
        return downloadAndUnzip(url, getPath(context, HTML_DIR, url, true));
    }

    public static boolean redownloadHtmlAd(Context context, String url) {
        return downloadHtmlAd(context, url);
    }

    /** The package's index.html, or null when it is not stored. */
    public static File getIndexHtmlFile(Context context, String url) {
        return getHtmlFile(context, url, "index.html");
    }

    /** A file of the stored HTML package, or null when it is not there. */
    public static File getHtmlFile(Context context, String url, String fileName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(getPath(context, HTML_DIR, url, false), fileName);
        return file.isFile() ? file : null;
    }

    public static String getRefreshAssetPath(Context context, String id, boolean create) {
        return getPath(context, REFRESH_DIR, id, create);
    }

    public static File getRefreshAssetFile(Context context, String id) {
        return getFolder(context, REFRESH_DIR, id);
    }

    public static String getTimedAdAssetPath(Context context, String url, boolean create) {
        return getPath(context, TIMED_DIR, url, create);
    }

    public static File getTimedAdFile(Context context, String url) {
        return getFolder(context, TIMED_DIR, url);
    }

    public static String getFunctionIconPath(Context context, String url, boolean create) {
        return getPath(context, ICON_DIR, url, create);
    }

    public static File getFunctionIconFile(Context context, String url) {
        return getFolder(context, ICON_DIR, url);
    }

    private static String getPath(Context context, String kind, String key, boolean create) {
        String path = FileStorage.getInstance().getFilesDirPath(
                StoragePaths.AD_INFO_DIR + File.separator + kind + File.separator + Md5Utils.md5Half(String.valueOf(key)), context);
        if (create) {
            new File(path).mkdirs();
        }
        return path;
    }

    /** The unpacked folder, or null when it is missing or empty. */
    private static File getFolder(Context context, String kind, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File dir = new File(getPath(context, kind, key, false));
        String[] names = dir.list();
        return names != null && names.length > 0 ? dir : null;
    }
}
