package keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard, and tells from the window's visible area whether it is up:
 * the keyboard counts as shown when it covers more than a fifth of the screen's height.
 */
public class KeyboardHelper {

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void showKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && !isKeyboardVisible(context)) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void showSoftInput(Context context) {
        showKeyboard(context);
    }

    public static void initialize(Context context) {
        showKeyboard(context);
    }

    /**
     * The part of the screen below the window's visible area, in pixels; 0 when the window is not
     * attached.
     */
    public static int getKeyboardHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int screenHeight = decor.getRootView().getHeight();
        return Math.max(0, screenHeight - visible.bottom);
    }

    public static boolean isKeyboardVisible(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        return screenHeight > 0 && getKeyboardHeight(activity) > screenHeight / 5;
    }

    /** False for a context that is no activity. */
    public static boolean isKeyboardVisible(Context context) {
        return context instanceof Activity && isKeyboardVisible((Activity) context);
    }

    public static boolean isKeyboardShown(Activity activity) {
        return isKeyboardVisible(activity);
    }

    public static boolean isSoftInputShowing(Activity activity) {
        return isKeyboardVisible(activity);
    }

    public static boolean isKeyboardShowing(Activity activity) {
        return isKeyboardVisible(activity);
    }

    public static boolean isInitialized(Activity activity) {
        return isKeyboardVisible(activity);
    }
}
