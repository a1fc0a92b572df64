package com.zalrito.SYLATO_Phone.view.articlepro;

import android.app.Activity;

import cn.zalrito.future.R;

/**
 * Page transitions: a page opens sliding in from the right and closes sliding back out.
 */
public class ActivityAnimator {

    /**
     * For a page being opened.
     */
    public static void pushLeftIn(Activity activity) {
        activity.overridePendingTransition(R.anim.a_to_b_of_in, R.anim.a_to_b_of_out);
    }

    /**
     * For a page being closed.
     */
    public static void pushRightOut(Activity activity) {
        activity.overridePendingTransition(R.anim.a_back_b_of_in, R.anim.a_back_b_of_out);
    }
}
