/*
 * Static helpers that start Glide requests through GlideHelper and GlideRequestOptions. Each
 * request has a fixed transformation chain and turns off both disk and memory caching, so results
 * are neither read from nor written to either cache. Two further helpers forward a banner or focus
 * URL to the statistics and analytics services.
 */
package app.image2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;

import cn.zalrito.future.R;

import common.GlideHelper;
import common.GlideRequestOptions;

import java.util.HashMap;

import app.analytics.StatsManager;
import app.stat.StatisticsScheduler;
import app.util.CommonParams;
import app.util.DensityUtils;

import imageutil.BitmapTarget;

import imagetransform.RoundedCornersTransformation;

public class ImageLoadHelper {


    public static void loadTextViewDrawable(@NonNull Context context, @NonNull TextView textView, int dp, String url) {
        // The same value sets both the request size and the drawable's bounds, so the image
        // appears as a size-by-size square.
        final int size = dp;
        GlideRequestOptions options = new GlideRequestOptions()
                .transform(new RoundedSquareTransformation(context));

        BitmapTarget<Drawable> bitmapTarget = new BitmapTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                //need to adjust drawable bounds ,or it won't display.
                resource.setBounds(0, 0, size, size);
                // setCompoundDrawables places the drawable to the left of the text and uses the
                // bounds set just above.
                textView.setCompoundDrawables(resource, null, null, null);
            }
        };

        GlideHelper.withContext(context)
                .load(url)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .override(size, size)
                .into(bitmapTarget);
    }


    /**
     * The parameters come height then width, while override takes width then height.
     */
    public static void loadFocusImage(@NonNull Context context, @NonNull BitmapTarget<Drawable> bitmapTarget, String url, int height, int width) {

        int radius = DensityUtils.dpToPx(context, 6);

        // Transformations run in order: the top-anchored crop to the requested size, then 6dp
        // rounded corners on the cropped result.
        GlideRequestOptions options = new GlideRequestOptions()
                .transform(new CenterCropTopTransformation(),
                        new RoundedCornersTransformation(radius, 0));
        GlideHelper.withContext(context)
                .load(url)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(ContextCompat.getDrawable(context, R.drawable.hot_daily_focus_placeholder))
                .override(width, height)
                .into(bitmapTarget);
    }

    /**
     * Builds the same request as loadFocusImage, placeholder included.
     */
    public static void loadFocusImageWithPlaceholder(@NonNull Context context, @NonNull BitmapTarget<Drawable> bitmapTarget, String url, int height, int width) {

        int radius = DensityUtils.dpToPx(context, 6);

        GlideRequestOptions options = new GlideRequestOptions()
                .transform(new CenterCropTopTransformation(),
                        new RoundedCornersTransformation(radius, 0));
        GlideHelper.withContext(context)
                .load(url)
                .apply(options)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(ContextCompat.getDrawable(context, R.drawable.hot_daily_focus_placeholder))
                .override(width, height)
                .into(bitmapTarget);
    }

    public static void loadShadeImage(@NonNull Context context, @NonNull ImageView image) {

        int radius = DensityUtils.dpToPx(context, 6);

        // Loads a bundled drawable rather than a URL and rounds its corners by 6dp.
        GlideHelper.withContext(context)
                .load(R.drawable.hot_daily_shade_bg)
                .transforms(
                        new RoundedCornersTransformation(radius, 0))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(image);
    }

    // Reports that a banner was read.
    public static void reportBannerRead(String url, Context context) {
        // Does nothing for a null or empty URL or a null context; otherwise the URL is scheduled
        // with the common base parameters.
        if (!TextUtils.isEmpty(url) && context != null) {
            new StringBuilder().append("statReadBanner : ").append(url);
            HashMap<String, String> params = CommonParams.getBaseParams(context);
            StatisticsScheduler.getInstance(context)
                    .scheduleWithParams(url, params);
        }
    }

    public static void trackFocusClick(@NonNull Context context, String url) {
        // Logs the URL under the fixed event name HOT_DAILY_FOCUS.
        StatsManager.getInstance().logEvent(context, url, "HOT_DAILY_FOCUS");
    }


}
