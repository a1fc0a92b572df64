/*
 * Base for share jobs that report mainly through toasts. execute runs parseParams, stops with a
 * toast of netErrorTicker when offline, toasts startTicker, runs runInBackground on the calling
 * thread and passes the result to onResult. Toasts are posted to the main looper, so execute may
 * run on a background thread. A failure additionally throttles and posts a notification whose
 * pending intent re-sends the original intent as a service.
 */
package app.share;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import cn.zalrito.future.R;

import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.NotificationHelper;

public abstract class ToastShareTask<T> {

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

    private final int startNotifyId = 1;
    private final int successNotifyId = 2;
    private final int failNotifyId = 3;

    private long lastNotifyTime = 0;

    /**
     * Sleeps so that consecutive calls from one instance are at least five seconds apart. Example:
     * a previous call 2000 ms ago leads to a 3000 ms wait. Only notifyFail calls it, so start and
     * success toasts are not delayed.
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

    public ToastShareTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void execute(Bundle bundle) {
        parseParams(bundle);
        if (checkNetwork()) {
            notifyStart();
            T result = runInBackground();
            onResult(result);
        }
    }

    /**
     * The toast, title and text come from the success fields. KindleShareTask fills those fields
     * with its failure strings.
     */
    public void notifyFail() {
        showToast(successText);
        throttleNotify();
        PendingIntent failPendingIntent = createPendingIntent();
        NotificationHelper.showTimedNotification(context, failNotifyId, failTicker, successTitle, successText, failPendingIntent, false);
    }

    public void notifySuccess() {
        showToast(successTicker);
    }

    /**
     * The fail-slot request code and FLAG_CANCEL_CURRENT make each new failure replace the earlier
     * pending retry intent.
     */
    public PendingIntent createPendingIntent() {
        return PendingIntent.getService(context, failNotifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    protected abstract void parseParams(Bundle bundle);

    protected abstract T runInBackground();

    protected abstract void onResult(T result);

    protected void notifyStart() {
        showToast(startTicker);
    }

    protected boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (intent != null) {
                PendingIntent pending = createPendingIntent();
                // The run stops here, and the only visible effect is a toast of netErrorTicker.
                notifyNetError(notificationIcon, netErrorTicker, failTitle, failText, pending);
            }
            return false;
        }
        return true;
    }

    private void notifyNetError(int icon, String ticker, String title, String text, PendingIntent pending) {
        showToast(ticker);
    }

    /**
     * A null context shows nothing. Posting to the main looper lets toasts come from background
     * threads; the message may be null.
     */
    protected void showToast(final String message) {
        if (context == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showToast(message, Gravity.BOTTOM, context);
            }
        });
    }
}
