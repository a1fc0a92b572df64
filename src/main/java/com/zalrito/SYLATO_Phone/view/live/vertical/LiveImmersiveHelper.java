/*
 * Switches the live screen from its content view to the player. The status bar and the content
 * view's parent background are both set to the color held in black, the content view is removed
 * from layout with GONE, and the player view is made visible.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.live.LiveContentView;

import com.sylato.support.imerssive.ImmersiveBarUtils;

public final class LiveImmersiveHelper {

    /**
     * A new, unattached View is created only to pass to ImmersiveBarUtils together with the color.
     */
    public static void setStatusBarColor(@NonNull Context context, @ColorInt int color) {
        View view = new View(context);
        ImmersiveBarUtils.setBarColor(context, view, color);
    }

    public static void switchToPlayer(@NonNull LiveContentView liveContentView, @NonNull VerticalLivePlayerView playerView) {
        Context context = liveContentView.getContext();
        int black = -16777216;
        setStatusBarColor(context, black);
        liveContentView.setVisibility(View.GONE);
        ViewParent parent = liveContentView.getParent();
        // Only a parent that is a View gets the background color; other ViewParent types are left
        // unchanged.
        if (parent instanceof View) {
            ((View) parent).setBackgroundColor(black);
        }
        playerView.setVisibility(View.VISIBLE);
    }
}
