/*
 * Decides whether to show the cover screen when the app comes back from the background. All state
 * is static, so every instance shares the recorded stop time, the pending flag and the one-shot
 * ban. onStop and onTrimMemoryUiHidden record a stop only for the activity at the head of the
 * active-components queue. The next onActivityStarted uses up the pending flag and checks the ban
 * and the preferences. It then starts CoverActivity with transitions turned off, or else may
 * request a cover in the background.
 */
package app.startup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;

import app.util.AppUtils;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.launcher.AppActivityLifecycleCallbacks;
import com.zalrito.SYLATO_Phone.view.cover.CoverActivity;
import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceManager;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class HotStartInvigilator {

    private static long lastStopTime;
    private static boolean hotStartPending;
    private static boolean banForOnce;

    /**
     * Elapsed time is whole seconds, from integer division. For example, a stop at 1,000,000 ms
     * and a check at 1,045,900 ms give 45, which passes an interval of 30 but fails one of 60. A
     * stop time of 0 or less counts as no recorded stop and always passes.
     */
    private static boolean isLimitIntervalTimeUp(@NonNull Context context) {
        if (HotStartInvigilator.lastStopTime <= 0) {
            return true;
        }
        final CoverPreferences preferences = CoverPreferences.getInstance(context);
        final long interval = preferences.getHotStartInterval();
        final long resumeTime = (System.currentTimeMillis() - HotStartInvigilator.lastStopTime) / 1000;

        CoverResourceManager.log("isLimitIntervalTimeUp interval: " + interval + " resumeTime: " + resumeTime);

        return (resumeTime >= interval);
    }

    /**
     * Returns true only when the first element in the queue's iteration order equals this
     * activity's component. A null callbacks object or an empty queue gives false.
     */
    private static boolean isLauncherTopActivity(@NonNull Activity activity) {
        final AppActivityLifecycleCallbacks launcher = SYLATOApplication.getInstance().getLifecycleCallbacks();
        if (launcher == null) {
            return false;
        }
        final ConcurrentLinkedQueue<ComponentName> queue = launcher.getActiveComponents();
        if (queue.isEmpty()) {
            return false;
        }
        final ComponentName[] array = queue.toArray(new ComponentName[queue.size()]);
        final ComponentName target = activity.getComponentName();
        return array.length > 0 && array[0] != null && array[0].equals(target);
    }

    private static void startCoverFromHot(@NonNull Activity activity) {
        CoverResourceManager.log("^^^^^^^^^^^^^^^^ startCoverFromHot -> " + activity.getComponentName());
        // 2: cover shown on hot start
        activity.startActivity(CoverActivity.newIntent(2, activity));
        // Passing 0 for both animations makes the cover appear with no transition.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Clears all three static flags, so the next start finds no pending hot start.
     */
    public static void reset() {
        HotStartInvigilator.lastStopTime = 0;
        HotStartInvigilator.hotStartPending = false;
        HotStartInvigilator.banForOnce = false;
    }

    /**
     * onStop and onTrimMemoryUiHidden clear this flag when they record a stop. A ban only works
     * when it is set after the stop and before the next activity start.
     */
    public static void setBanForOnceEnable(boolean banForOnce, String info) {
        CoverResourceManager.log(info + " setBanForOnceEnable isBanForOnce: " + banForOnce);
        HotStartInvigilator.banForOnce = banForOnce;
    }

    public void onStop(@NonNull Activity activity) {

        if (isLauncherTopActivity(activity)) {
            // A hot start is marked pending only when the app is no longer in the foreground. The
            // stop time is recorded either way.
            final boolean back = !AppUtils.isAppInForeground(activity);
            CoverResourceManager.log("HotStartInvigilator onStop in &&&&&&&& -- >  isOnBackground: " + back + " ComponentName: " + activity.getComponentName());

            HotStartInvigilator.hotStartPending = back;
            HotStartInvigilator.lastStopTime = System.currentTimeMillis();
            HotStartInvigilator.banForOnce = false;
        }
    }

    public void onTrimMemoryUiHidden(@NonNull Activity activity) {
        if (isLauncherTopActivity(activity)) {
            CoverResourceManager.log("HotStartInvigilator onTrimMemoryUiHidden in +++++ -- >  ComponentName: " + activity.getComponentName());

            // Unlike onStop, this marks a hot start pending without checking whether the app is in
            // the foreground.
            HotStartInvigilator.hotStartPending = true;
            HotStartInvigilator.lastStopTime = System.currentTimeMillis();
            HotStartInvigilator.banForOnce = false;
        }
    }

    public void onActivityStarted(@NonNull Activity activity) {
        handleHotStart(activity);
    }

    private void handleHotStart(@NonNull Activity activity) {
        // The flag is cleared first, so only the first activity started after a stop is handled.
        if (hotStartPending) {
            hotStartPending = false;
            final CoverPreferences preferences = CoverPreferences.getInstance(activity);
            final String componentName = String.valueOf(activity.getComponentName());
            final boolean allowHotStartFlag = preferences.isAllowHotStart();
            final int hotStartInterval = preferences.getHotStartInterval();
            final boolean limitIntervalTimeUp = isLimitIntervalTimeUp(activity);
            final boolean banCoverActivity = activity instanceof IBanCoverHotStart;
            CoverResourceManager.log("HotStartInvigilator onHotStart in ********** -- > \n" +
                    "ComponentName: " + componentName + "\n" +
                    "preferences.getAllowHotStartFlag(): " + allowHotStartFlag + "\n" +
                    "preferences.getHotStartInterval(): " + hotStartInterval + "\n" +
                    "isLimitIntervalTimeUp: " + limitIntervalTimeUp + "\n" +
                    "activity instanceof IBanCoverHotStart: " + banCoverActivity + "\n" +
                    "isBanForOnce: " + banForOnce);
            // This early return skips the reset of lastStopTime at the end of the method, so the
            // recorded stop time is kept.
            if (banCoverActivity || banForOnce) {
                return;
            }

            // The cover starts only if hot start is allowed and the interval has passed. Otherwise
            // a cover request of type 2 may be sent asynchronously, using the application context.
            if (preferences.isAllowHotStart() && isLimitIntervalTimeUp(activity)) {

                startCoverFromHot(activity);

            } else if (CoverUtils.shouldRequestCover(2)) {
                CoverUtils.requestCoverAsync(activity.getApplicationContext(), 2);
            }
        }
        // This runs on every start, pending or not, so the interval is always measured from the
        // latest recorded stop.
        lastStopTime = 0;
    }
}
