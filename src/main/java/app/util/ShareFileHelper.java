package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files written for sharing: saved as JPEG into the app's share folder, handed to another
 * app through the file provider, and deleted afterwards.
 */
public final class ShareFileHelper {

    private static final String AUTHORITY = "cn.zalrito.future.provider";
    private static final String SHARE_DIR = "share";

    private ShareFileHelper() {
    }

    /**
     * A new JPEG of the bitmap, or null when it can't be written.
     */
    public static File saveBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null || context == null) {
            return null;
        }
        File dir = new File(context.getApplicationContext().getCacheDir(), SHARE_DIR);
        dir.mkdirs();
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    public static File saveShareImage(Bitmap bitmap, Activity activity) {
        return saveBitmap(bitmap, activity);
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    /**
     * Sends the image to the given activity of the WeChat app (its share or moments screen).
     */
    public static void shareFileToPackage(File file, String activityClassName, Activity activity) {
        if (file == null || activity == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName("com.tencent.mm", activityClassName));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
