/*
 * Glide target for one nav-bar background. It moves the finished drawable from the helper's
 * loading map into its loaded map under the listener's position, then asks the helper to refresh
 * the top area.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class NavBarImageTarget extends CustomTarget<Drawable> {
    final NavBarLayoutListener listener;

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // The cached key is the same toString value that loadNavBarBg compares against, so a
        // repeat request for this image is seen as already done.
        listener.helper.loadedNavBgs.put(listener.position, Pair.create(listener.value.toString(), resource));
        CarTabThemeHelper.log("navBgUrl onResourceReady: " + listener.value);
        listener.helper.loadingNavBgUrls.remove(listener.position);
        listener.helper.ensureTopTabState();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable placeholder) {
        // On failure only the loading marker is removed, so the next request for this key starts a
        // new load.
        super.onLoadFailed(placeholder);
        CarTabThemeHelper.log("navBgResource onLoadFailed: " + listener.value);
        listener.helper.loadingNavBgUrls.remove(listener.position);
    }
    
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        //no implement
    }

    NavBarImageTarget(NavBarLayoutListener listener, int width, int height) {
        super(width, height);
        this.listener = listener;
    }
}
