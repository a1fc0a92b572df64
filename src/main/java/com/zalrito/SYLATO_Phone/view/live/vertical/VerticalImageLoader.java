/*
 * Loads remote images into ImageViews through GlideHelper with the application context. Three
 * static helpers apply a circle, bordered-rounded or center-crop transform, and do nothing when
 * the URL is not valid, leaving the view as it was. The instance method loadImage instead hides
 * the view for a bad URL. Otherwise it loads into a ScaledImageTarget, which scales the picture to
 * the view width and resizes the view to match. Each such target is remembered so cancelLoads can
 * clear every pending load together.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.SYLATOApplication;

import common.GlideHelper;

import java.util.ArrayList;

import app.util.AppUtils;

public final class VerticalImageLoader{

    /**
     * Only the instance method loadImage adds targets here; the static helpers load straight into
     * their views and are not tracked.
     */
    @NonNull
    private final ArrayList<CustomTarget> targets = new ArrayList<>();

    static void loadCircleImage(@NonNull ImageView iv, @Nullable String imageUrl) {
        SYLATOApplication app = SYLATOApplication.getInstance();
        if (URLUtil.isValidUrl(imageUrl)) {
            GlideHelper.withContext(app).load(imageUrl)
                    .transform(new CircleCrop()).into(iv);
        }
    }

    static void loadShopIcon(@NonNull ImageView iv, @Nullable String imageUrl){
        Context context = SYLATOApplication.getInstance();
        Resources resources = context.getResources();
        // The radius is read before the URL check, so the dimension is looked up even when nothing
        // is loaded.
        int radius = resources.getDimensionPixelSize(R.dimen.v_live_shop_icon_radius);
        if (URLUtil.isValidUrl(imageUrl)) {
            int borderColor = resources.getColor(R.color.v_live_border_color);
            // CenterCrop runs first, then the bordered round crop uses the dimension radius and
            // the border color resource.
            GlideHelper.withContext(context).load(imageUrl)
                    .transform(new CenterCrop(),new BorderedRoundCropTransform(context,radius,
                            0 ,1 ,borderColor,15))
                    .into(iv);
        }
    }

    static void loadCenterCropImage(@NonNull ImageView iv, @Nullable String imageUrl) {
        SYLATOApplication app = SYLATOApplication.getInstance();
        if (URLUtil.isValidUrl(imageUrl)) {
            GlideHelper.withContext(app).load(imageUrl)
                    .transform(new CenterCrop()).into(iv);
        }
    }

    void loadImage(@NonNull ImageView imageView, @Nullable String imageUrl) {
        SYLATOApplication app = SYLATOApplication.getInstance();
        if(!URLUtil.isValidUrl(imageUrl)){
            imageView.setVisibility(View.INVISIBLE);
            return;
        }
        ScaledImageTarget target = new ScaledImageTarget(imageView);
        GlideHelper.withContext(app).load(imageUrl)
                .into(target);
        // Every target added here is cleared by cancelLoads, which then empties the list.
        targets.add(target);
    }

    public void cancelLoads(){
        final SYLATOApplication app = SYLATOApplication.getInstance();
        for(CustomTarget target : targets){
            if(target == null){
                continue;
            }
            GlideHelper.withContext(app).clear(target);
        }
        targets.clear();
    }

    /**
     * Glide target that fits the drawable to the view width with an image matrix instead of a
     * built-in scale type, and sets the view height so the picture keeps its aspect ratio.
     */
    class ScaledImageTarget extends CustomTarget<Drawable> {

        @Nullable
        private ImageView imageView;

        ScaledImageTarget(@NonNull ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            //view is destroy
            if (imageView == null) {
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            // MATRIX scale type is required for the ImageView to use the matrix set further down.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);

            int mDrawableWidth = resource.getIntrinsicWidth();
            int mDrawableHeight = resource.getIntrinsicHeight();
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();

            float scaleValue = 1;
            Matrix scaleMatrix = new Matrix();
            //控件宽度为0时，从总屏幕宽度获取
            int[] screenSize;
            if (viewWidth == 0) {
                screenSize = AppUtils.getScreenSize(imageView.getContext());
                viewWidth = screenSize[0];
            }
            // If even the screen width is 0, the scale stays 1, the matrix stays identity and the
            // layout params are not touched.
            if (viewWidth != 0) {
                // Example: a 500x250 drawable in a view reporting width 0 on a 1080-wide screen
                // gives viewWidth 1080, scale 2.16 and a new height of 540.
                scaleValue = viewWidth * 1.0f / mDrawableWidth;
                //按照等比例缩放计算图片的高
                viewHeight = (int)(mDrawableHeight * scaleValue);
                scaleMatrix.setScale(scaleValue, scaleValue);
                //必须更新控件宽高信息
                final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                imageView.setLayoutParams(layoutParams);
            }
            VerticalLivePresenter.logDebug("dWidth: "+mDrawableWidth+" dHeight: "+mDrawableHeight+" vWidth: "+viewWidth+" vHeight: "+viewHeight+" scaleValue: "+scaleValue);
            imageView.setImageMatrix(scaleMatrix);
            imageView.setImageDrawable(resource);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // With the view dropped here, a later ready or failed callback returns early instead
            // of touching a destroyed view.
            imageView = null;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if(imageView == null){
                return;
            }
            // A failed load hides the view, just as loadImage does for an invalid URL.
            imageView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }
    }
}
