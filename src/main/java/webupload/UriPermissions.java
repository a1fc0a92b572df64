/*
 * Grants or withdraws read and write access to a content uri, so another app can write into a
 * provider-backed file.
 */
package webupload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.util.SystemServices;

public class UriPermissions {

    public static void grantUriPermissions(@NonNull Intent intent, @NonNull Uri uri, @NonNull Context context) {
        // Every activity that resolves the intent gets the grant, because the shown code does not
        // fix which one will handle it.
        List<ResolveInfo> activities = SystemServices.queryActivities(context.getPackageManager(), intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo activity: activities) {
            context.grantUriPermission(activity.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public static void revokeUriPermission(@Nullable Uri uri, @NonNull Context context) {
        if (uri == null) {
            return;
        }
        // No package list is needed here: this call removes the grants for the uri from all
        // packages.
        context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
