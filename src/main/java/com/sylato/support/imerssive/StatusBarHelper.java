package com.sylato.support.imerssive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarHelper {

    /**
     * Sizes the view to the status bar height, shows it and fills it with the colour.
     */
    public static void fillStatusBarView(Context context, View statusBarView, int color) {
        if (statusBarView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        if (lp != null) {
            lp.height = StatusBarUtil.getStatusBarHeight(context);
            statusBarView.setLayoutParams(lp);
        }
        statusBarView.setVisibility(View.VISIBLE);
        ImmersiveBarUtils.setBarColor(context, statusBarView, color);
    }
}
