package permission;

import android.content.Context;

import app.device.PermissionPrefs;

/**
 * Runs when any screen gets a permission answer: the request is over, and permissions granted
 * since are dropped from the denied list.
 */
public class PermissionDispatcher {

    private static final PermissionDispatcher instance = new PermissionDispatcher();

    public static PermissionDispatcher getInstance() {
        return instance;
    }

    public void onPermissionsResult(Context context) {
        PermissionHelper.setRequesting(false);
        PermissionPrefs.getInstance(context).removeGrantedPermissions();
    }
}
