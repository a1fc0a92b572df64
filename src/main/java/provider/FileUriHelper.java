package provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Hands the app's files to other apps (camera output, installer, viewers): a content:// URI of
 * the app's FileProvider ("cn.zalrito.future.provider"), with the intent allowed to read and
 * write it.
 */
public final class FileUriHelper {

    public static final String AUTHORITY = "cn.zalrito.future.provider";

    private FileUriHelper() {
    }

    public static Uri getUriForFile(Context context, Intent intent, File file) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return uri;
    }

    public static Uri getUri(Context context, Intent intent, File file) {
        return getUriForFile(context, intent, file);
    }

    public static Uri toUri(Context context, Intent intent, File file) {
        return getUriForFile(context, intent, file);
    }

    public static Uri getFileUri(Context context, Intent intent, File file) {
        return getUriForFile(context, intent, file);
    }

    /** The path as a file, with "..", "." and links resolved where the file system allows. */
    public static File resolvePath(Context context, String path) {
        File file = new File(path);
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }
}
