package push.timedad;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The push-permission dialog's helper that every screen holds from onCreate to onDestroy. It keeps
 * the screen only weakly, and release() lets it go.
 */
public class PushPermissionDialogPresenter {

    private WeakReference<Activity> activityRef;

    public PushPermissionDialogPresenter(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }
}
