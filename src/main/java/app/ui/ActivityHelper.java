package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import android.content.Context;

/**
 * Keeps the soft keyboard out of the way of a screen: closed when the screen opens, and put away
 * before the screen hands over to another app or handles the back key.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /** The keyboard stays closed until the user taps a text field. */
    public static void attach(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public static void setup(Activity activity) {
        attach(activity);
    }

    /** Closes the keyboard if it is open. */
    public static void prepare(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void onBackKey(Activity activity) {
        prepare(activity);
    }
}
