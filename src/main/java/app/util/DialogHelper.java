package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Toast;

import ui.dialog.ConfirmDialog;
import ui.dialog.LoadingDialog;

/**
 * Toasts and the small dialogs shared by the screens. Toasts may be asked for from any thread;
 * they are shown on the main thread.
 */
public class DialogHelper {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(CharSequence text, int gravity, Context context) {
        showToastOptional(text, gravity, context, false);
    }

    public static void showToast(int resId, int gravity, Context context) {
        showResToast(resId, gravity, context);
    }

    public static void showResToast(int resId, int gravity, Context context) {
        if (context == null) {
            return;
        }
        showToastOptional(context.getString(resId), gravity, context, false);
    }

    /**
     * Empty text and a missing context show nothing.
     */
    public static void showToastOptional(final CharSequence text, final int gravity, Context context, final boolean isLong) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setGravity(gravity, 0, gravity == android.view.Gravity.CENTER ? 0 : 150);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }

    public static void show(CharSequence text, Context context) {
        showToast(text, android.view.Gravity.BOTTOM, context);
    }

    public static void show(int resId, Context context) {
        showResToast(resId, android.view.Gravity.BOTTOM, context);
    }

    /**
     * Answers a page's alert (isConfirm false: one button, always confirmed) or confirm dialog
     * (isConfirm true: yes confirms, no or a tap outside cancels). Always handled, so returns
     * true.
     */
    public static boolean showConfirmDialog(Context context, WebView view, String url, String message, final JsResult result, final boolean isConfirm) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        final boolean[] answered = new boolean[1];
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClickNo(View v) {
                answered[0] = true;
                if (isConfirm) {
                    result.cancel();
                } else {
                    result.confirm();
                }
            }

            @Override
            public void onClickYes(View v) {
                answered[0] = true;
                result.confirm();
            }

            @Override
            public void onClickCheck(boolean checked, View v) {
            }
        });
        dialog.setOnDismissListener(d -> {
            if (!answered[0]) {
                if (isConfirm) {
                    result.cancel();
                } else {
                    result.confirm();
                }
            }
        });
        dialog.show();
        dialog.setMessage(message);
        return true;
    }

    /**
     * Shown and spinning when returned. The title is not shown: the dialog's layout has no title
     * area.
     */
    public static LoadingDialog showLoadingDialog(int titleRes, int messageRes, Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTitle(titleRes);
        dialog.showAndSpin();
        dialog.setMessageResId(messageRes);
        return dialog;
    }
}
