package app.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public class ApkInstallChecker {

    private static final String AUTHORITY = "cn.zalrito.future.provider";

    /**
     * False when the file is missing, or, with checkArchive, when it is not a readable APK;
     * otherwise starts the installer and returns true.
     */
    public static boolean installApk(Context context, String apkPath, boolean checkArchive) {
        if (context == null || apkPath == null) {
            return false;
        }
        File apkFile = new File(apkPath);
        if (!apkFile.isFile()) {
            return false;
        }
        if (checkArchive && context.getPackageManager().getPackageArchiveInfo(apkPath, 0) == null) {
            return false;
        }
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        return true;
    }
}
