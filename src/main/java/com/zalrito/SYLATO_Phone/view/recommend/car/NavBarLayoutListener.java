/*
 * One-shot layout callback that starts the nav-bar background load once the top image has been
 * laid out. It sizes the request to that view and hands the result to NavBarImageTarget.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.view.ViewTreeObserver;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import common.GlideHelper;

class NavBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CarTabThemeHelper helper;
    final Object value;
    final int position;

    @Override
    public void onGlobalLayout() {
        // Without a top image no load can be shown, so every pending marker is dropped and later
        // requests can start again.
        if (helper.topBgImage == null) {
            helper.loadingNavBgUrls.clear();
            return;
        }
        // The listener removes itself first, so later layout passes do not start the same load
        // again.
        helper.topBgImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = helper.topBgImage.getWidth();
        // A width or height of 0 becomes Target.SIZE_ORIGINAL, so Glide loads at the source size
        // instead of into a zero-sized target.
        width = width != 0 ? width : Target.SIZE_ORIGINAL;
        int height = helper.topBgImage.getHeight();
        height = height != 0 ? height : Target.SIZE_ORIGINAL;
        CarTabThemeHelper.log("setNavBarUiIfNever mTabTopBgImage width: " + width + " height: " + height);
        GlideHelper.withActivity(helper.activity)
                .load(value)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CarTabCropTransformation(0))
                .into(new NavBarImageTarget(this, width, height));
    }

    NavBarLayoutListener(CarTabThemeHelper helper, Object value, int position) {
        this.helper = helper;
        this.value = value;
        this.position = position;
    }
}
