/*
 * Static helpers that load car-tab images through Glide. One puts a promotion mask into a promote
 * item's shade view. Another draws a banner image scaled to the screen width and shifted by the
 * banner margins, so it lines up with the screen edges. A third tests whether a model asks for
 * that superposed banner. Every load caches both source and transformed data on disk.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;

import cn.zalrito.future.R;
import common.GlideHelper;
import app.util.AppUtils;

public final class CarTabImageUtils {
    /**
     * Returns true only once a load has started. It returns false when the view, its shade view or
     * its context is missing, or when the mask URL fails URLUtil.isValidUrl; in those cases the
     * shade view is left untouched.
     */
    public static boolean setPromotionMask(@Nullable BoxPromoteItemView view, @NonNull RecommendItemModel recommend) {
        if (view == null) return false;
        ImageView shadeView = view.getShadeView();
        if (shadeView == null) return false;
        Context context = shadeView.getContext();
        if (context == null) return false;
        String url = recommend.getPromotionMaskImgUrl();
        if (!URLUtil.isValidUrl(url)) {
            return false;
        }
        // Clearing the old drawable before showing the view keeps a previous mask from appearing
        // while the new one loads.
        shadeView.setImageDrawable(null);
        shadeView.setVisibility(View.VISIBLE);
        GlideHelper.withContext(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop())
                .into(shadeView);
        return true;
    }

    /**
     * Does nothing when the view or its context is null. The url goes to Glide as is, with no
     * validity check here.
     */
    public static void setSuperposedBannerImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Context context = imageView.getContext();
        if (context == null) return;
        RequestBuilder<Drawable> builder = GlideHelper.withContext(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // A custom target is used instead of loading straight into the view, so the matrix can be
        // built from the loaded drawable's intrinsic width before the image is shown.
        CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The MATRIX scale type makes the view draw with the matrix set below instead of
                // fitting the drawable itself.
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix matrix = new Matrix();
                // Margins and the corner radius are read as pixel sizes from dimension resources
                // through the application context.
                Context appContext = SYLATOApplication.getInstance();
                Resources resources = appContext.getResources();
                int start = resources.getDimensionPixelSize(R.dimen.car_tab_banner_margin_start);
                int end = resources.getDimensionPixelSize(R.dimen.car_tab_banner_margin_end);
                int top = resources.getDimensionPixelSize(R.dimen.car_tab_banner_margin_top);
                int corners = resources.getDimensionPixelSize(R.dimen.car_tab_banner_corners_radius);
                float superposedTargetWidth = imageView.getWidth() + start + end + corners;
                int[] screenSize = AppUtils.getScreenSize(appContext);

                CarTabThemeHelper.log("setSuperposedBannerImage fitCarTabCrop"
                        + " superposedTargetWidth: " + superposedTargetWidth
                        + " screenSize-Width: " + screenSize[0]
                );

                //按屏幕宽度缩放
                float scale = screenSize[0] * 1F / resource.getIntrinsicWidth();
                // Example: a 1080 px wide screen and a 540 px wide image give scale 2. The
                // negative offsets move the scaled image left by the start margin and up by the
                // top margin.
                float dx = -start;
                float dy = -top;

                CarTabThemeHelper.log("setSuperposedBannerImage fitCarTabCrop xxx" +
                        "    dy: " + dy +
                        " scale: " + scale +
                        " resource.getIntrinsicWidth(): " + resource.getIntrinsicWidth()
                );
                //先缩放后平移
                matrix.setScale(scale, scale);
                dx += 0.5F;// +0.5 四舍五入
                dy += 0.5F;
                // The translation is posted after setScale, so the offsets are in view pixels and
                // are not multiplied by the scale.
                matrix.postTranslate((int) dx, (int) dy);
                imageView.setImageMatrix(matrix);
                imageView.setImageDrawable(resource);

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                //no implement
            }
        };
        builder.into(target);
    }

    public static boolean isSuperposedBanner(@Nullable RecommendItemModel renderModel) {
        // Null-safe: a null model never counts as a superposed banner.
        return renderModel != null && renderModel.isSuperposedWidthBgOfBanner();
    }
}
