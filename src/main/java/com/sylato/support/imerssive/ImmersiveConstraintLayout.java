/*
 * setSwipeBackPresent is the entry point. It stores the present, switches the hosting activity's
 * window to draw under a transparent status bar, installs an insets listener on this layout and
 * asks for a new insets pass. Each dispatch goes to whichever present is stored at that moment.
 * The insets are returned unconsumed, so children still receive them.
 */
package com.sylato.support.imerssive;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

/**
 * A ConstraintLayout that lays its window out under the status bar and hands each window insets
 * dispatch to its ImmersivePresent, whose listener sizes the status bar view.
 */
public class ImmersiveConstraintLayout extends ConstraintLayout {
    private ImmersivePresent present;

    public ImmersiveConstraintLayout(Context context) {
        super(context);
    }

    public ImmersiveConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImmersiveConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwipeBackPresent(ImmersivePresent present) {
        this.present = present;
        // The context may be a wrapper around the activity, so findActivity walks the base
        // contexts. With no activity found, the window is left as it is, but insets still reach
        // the present.
        Activity activity = findActivity(getContext());
        if (activity != null) {
            ImmersiveBarUtils.applyImmersive(activity.getWindow());
        }
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            // The field is read on each dispatch, so a present replaced or set to null later is
            // honoured.
            if (this.present != null) {
                this.present.dispatchInsets(v, insets);
            }
            return insets;
        });
        // Requests a fresh dispatch so the listener sees the current status bar inset, even if the
        // window dispatched insets before the listener existed.
        ViewCompat.requestApplyInsets(this);
    }

    public ImmersivePresent getSwipeBackPresent() {
        return present;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
