/*
 * Wraps Activity.overridePendingTransition with fixed enter and exit animation pairs, so callers
 * pick a named transition right after starting or finishing an activity.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.app.Activity;
import android.content.Context;

import cn.zalrito.future.R;

public final class ActivityTransitions {

    /**
     * Animates the incoming activity and pairs it with nothing_anim for the outgoing one; the
     * "Out" methods below swap the roles, animating only the exit.
     */
    public static final void pushLeftIn(Activity context) {
        context.overridePendingTransition(R.anim.push_left_in,
                R.anim.nothing_anim);
    }

    public static final void pushLeftOut(Activity context) {
        context.overridePendingTransition(R.anim.nothing_anim,
                R.anim.push_left_out);
    }

    public static final void pushRightIn(Activity context) {
        context.overridePendingTransition(R.anim.push_right_in,
                R.anim.nothing_anim);
    }

    public static final void pushRightOut(Activity context) {
        context.overridePendingTransition(R.anim.nothing_anim,
                R.anim.push_right_out);
    }

    /**
     * Accepts any Context but acts only when it is an Activity, so calls from an application or
     * service context are silently ignored.
     */
    public static final void applyPushLeftIn(Context context) {
        if (context instanceof Activity) {
            pushLeftIn((Activity) context);
        }
    }

    /**
     * Unlike the push methods, this and pushUpIn animate both the entering and the leaving screen.
     */
    public static void slideInFromBottom(Activity context) {
        context.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    public static void pushUpIn(Activity context) {
        context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
