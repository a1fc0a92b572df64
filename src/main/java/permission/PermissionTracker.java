package permission;

import android.app.Activity;

/**
 * Marks that a permission request is out: PermissionHelper.isRequesting() is true until the
 * answer reaches PermissionDispatcher or PermissionHelper.onPermissionResult.
 */
public class PermissionTracker {

    private static final PermissionTracker instance = new PermissionTracker();

    public static PermissionTracker getInstance() {
        return instance;
    }

    public void track(Activity activity, String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            PermissionHelper.setRequesting(true);
        }
    }
}
