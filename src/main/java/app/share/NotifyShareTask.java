/*
 * Base for share jobs that report progress through system notifications. execute runs a fixed
 * order: parseParams fills the text fields, checkNetwork stops the run when offline, notifyStart
 * shows the start notification, runInBackground produces the result on the same thread, and
 * onResult decides between success, failure or cancel. Every notification except a cancel goes
 * through throttleNotify, which keeps notifications from one instance at least five seconds apart
 * by sleeping the calling thread.
 */
package app.share;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zalrito.future.R;

import app.util.NetworkUtils;
import app.util.NotificationHelper;

public abstract class NotifyShareTask<T> {

    protected Context context;
    private Intent intent;

    //start
    protected int notificationIcon = R.drawable.notification_icon;
    protected String startTicker;
    protected String startTitle;
    protected String startText;

    protected String failTicker;
    protected String failTitle;
    protected String failText;

    protected String successTicker;
    protected String successTitle;
    protected String successText;

    protected String netErrorTicker;
    protected String netErrorTitle;
    protected String netErrorText;

    /**
     * There is one id per slot, so each kind replaces its own earlier notification. Net errors
     * share the fail slot, which lets cancelNotify clear both.
     */
    private final int startNotifyId = 1;
    private final int successNotifyId = 2;
    private final int failNotifyId = 3;

    private long lastNotifyTime = 0;

    /**
     * Waits until five seconds have passed since this task's last notification, then records the
     * current time. Example: last at 1000 ms and now at 3000 ms sleeps 3000 ms. The first call
     * does not wait because lastNotifyTime starts at 0. An interrupt cuts the sleep short but
     * still records the time.
     */
    private void throttleNotify() {
        long now = System.currentTimeMillis();

        if (now - lastNotifyTime < 5 * 1000) {
            try {
                Thread.sleep(5 * 1000 - (now - lastNotifyTime));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        lastNotifyTime = System.currentTimeMillis();
    }

    public NotifyShareTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * Every step, including throttle sleeps and the network request, runs synchronously on the
     * caller's thread.
     */
    public void execute(Bundle bundle) {
        parseParams(bundle);
        if (checkNetwork()) {
            notifyStart();
            T result = runInBackground();
            onResult(result);
        }
    }

    public void notifyFail() {
        throttleNotify();
        PendingIntent failPendingIntent = createPendingIntent();
        NotificationHelper.showTimedNotification(context, failNotifyId, failTicker, failTitle, failText, failPendingIntent, true);
    }

    /**
     * Wraps the original intent as a service launch, so tapping a fail or net-error notification
     * starts the job again. FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
     * request code.
     */
    public PendingIntent createPendingIntent() {
        return PendingIntent.getService(context, failNotifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void notifySuccess() {
        throttleNotify();
        PendingIntent successPendingIntent = PendingIntent.getService(context, successNotifyId, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The title is always the app's default notification title, and successTicker is shown as
        // both ticker and text.
        NotificationHelper.showTimedNotification(context, successNotifyId, successTicker, context.getResources().getString(R.string.sylato_notification_default_title), successTicker, successPendingIntent, true);
    }

    /**
     * Removes only the fail-slot notification (failures and net errors) and leaves start and
     * success notifications alone.
     */
    public void cancelNotify() {
        NotificationHelper.cancelNotification(context, failNotifyId);
    }

    protected abstract void parseParams(Bundle bundle);

    protected abstract T runInBackground();

    protected abstract void onResult(T result);

    protected void notifyStart() {
        throttleNotify();
        PendingIntent startPendingIntent = PendingIntent.getService(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.showTimedNotification(context, startNotifyId, startTicker, context.getResources().getString(R.string.sylato_notification_default_title), startTicker, startPendingIntent, true);
    }

    protected boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            // Without an intent there is nothing to retry, so no notification is shown, but the
            // run still stops.
            if (intent != null) {
                PendingIntent pending = createPendingIntent();
                notifyNetError(notificationIcon, netErrorTicker, netErrorTitle, netErrorText, pending);
            }
            return false;
        }
        return true;
    }

    private void notifyNetError(int icon, String ticker, String title, String text, PendingIntent pending) {
        throttleNotify();
        NotificationHelper.showTimedNotification(context, failNotifyId, ticker, context.getResources().getString(R.string.sylato_notification_default_title), ticker, pending, true);
    }

    /**
     * Maps a server message to the fail text. The exact net_error string becomes the
     * click-to-retry text and returns true; any other value, including null, is used as it is and
     * returns false, which subclasses treat as a signal to auto-dismiss.
     */
    public boolean setErrorText(String string) {
        boolean isClickRetry = false;
        if (context.getString(R.string.net_error).equals(string)) {
            failText = context.getString(R.string.net_error_click_retry);
            isClickRetry = true;
        } else {
            failText = string;
        }

        return isClickRetry;
    }
}
