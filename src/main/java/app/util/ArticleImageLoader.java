/*
 * Builds a Bundle describing an article image (picture URL, optional face-rectangle corner points,
 * GIF URL, ad flag) and either draws it directly or hands it back to the caller. loadThumbnail and
 * loadMedia both fill a Bundle through buildImageBundle and pass it to loadBundle, which picks the
 * path. When the Bundle has both face points and a URL, and no GIF, Glide loads the URL into the
 * view with a face crop; otherwise the Bundle goes to the BundleCallback and the view is left
 * untouched. The string keys are shared between the builder and loadBundle, so both sides must
 * change together.
 */
package app.util;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.flock.FaceCropTransformation;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FaceDataModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;

import common.GlideHelper;

import imageutil.ImageLoaderHelper;

import java.util.List;

public final class ArticleImageLoader {
    /**
     * Receives the Bundle whenever loadBundle cannot do the face-cropped load itself, so the
     * caller decides how to show it.
     */
    public interface BundleCallback {
        void onBundleReady(@NonNull Bundle imageBundle);
    }

    /**
     * Uses only the first thumbnail media, and returns without calling the callback when the view,
     * model, thumbnail list or context is missing or the list is empty.
     */
    public static void loadThumbnail(@Nullable ImageView articleImageView,
                                     @Nullable ArticleModel articleModel,
                                     @NonNull BundleCallback bundleReadyCallback) {
        if (articleImageView == null || articleModel == null) {
            return;
        }

        List<ArticleMediaModel> thumbnail_medias = articleModel.getThumbnail_medias();
        if (thumbnail_medias == null || thumbnail_medias.isEmpty()) {
            return;
        }

        final Context ctx = articleImageView.getContext();
        if (ctx == null) {
            return;
        }

        Bundle imageBundle = new Bundle();

        ArticleMediaModel model = thumbnail_medias.get(0);
        // A null first entry leaves the Bundle with no picture URL, which later sends it to the
        // callback.
        if (model != null) {
            // isFirstItem=true makes buildImageBundle take the media's original url, whatever the
            // data-saving state.
            imageBundle.putAll(buildImageBundle(model, true, ctx));
        }

        // A non-empty GIF URL stored here makes loadBundle skip the face-crop load and use the
        // callback instead.
        if (articleModel.isGifImage()) {
            String picUrl = articleModel.getThumbnail_gif_pic();
            String mPicUrl = articleModel.getThumbnail_gif_mpic();
            String gifUrl = ImageSelectUtil.findShowImageUrl(picUrl, mPicUrl, ctx);
            imageBundle.putString("s_gif_url_key", gifUrl);
        }

        boolean isAd = articleModel.isIs_ad();
        // The ad flag is carried for the callback; loadBundle itself reads only the GIF URL, the
        // two points and the picture URL.
        imageBundle.putBoolean("b_is_ad_key", isAd);

        loadBundle(articleImageView, imageBundle, bundleReadyCallback);
    }


    /**
     * Goes to the callback and returns when a GIF URL is present, either face point is missing or
     * the picture URL is empty; for example, a media with a URL but no face data ends at the
     * callback. Only when both points and a URL exist and there is no GIF does it make the view
     * visible and start the Glide load, and on that path the callback is not called.
     */
    private static void loadBundle(@NonNull ImageView articleImageView, @NonNull Bundle bundle, @NonNull BundleCallback bundleReadyCallback) {
        Context ctx = articleImageView.getContext();
        if (ctx == null) return;

        final PointF leftPoint = bundle.getParcelable("p_left_point_key");
        final PointF rightPoint = bundle.getParcelable("p_right_point_key");
        String url = bundle.getString("s_pic_url_key");

        if (!TextUtils.isEmpty(bundle.getString("s_gif_url_key"))
                || leftPoint == null
                || rightPoint == null
                || TextUtils.isEmpty(url)) {
            bundleReadyCallback.onBundleReady(bundle);
            return;
        }

        articleImageView.setVisibility(View.VISIBLE);
        // DiskCacheStrategy.ALL caches both the source and the transformed image;
        // FaceCropTransformation gets the two corner points taken from the Bundle.
        ImageLoaderHelper.attachListener(ctx, GlideHelper.withContext(ctx).load(url))
                  .diskCacheStrategy(DiskCacheStrategy.ALL)
                  .transform(new FaceCropTransformation(leftPoint, rightPoint))
                  .into(articleImageView);
    }

    /**
     * Handles one media item, built with isFirstItem=false, so its URL depends on the data-saving
     * check; returns without a callback when the view, model or context is null.
     */
    public static void loadMedia(@Nullable ImageView articleImageView,
                                 @Nullable ArticleMediaModel articleModel,
                                 @NonNull BundleCallback bundleReadyCallback) {
        if (articleImageView == null || articleModel == null) {
            return;
        }

        Context ctx = articleImageView.getContext();
        if (ctx == null) {
            return;
        }

        Bundle imageBundle = new Bundle();
        imageBundle.putAll(buildImageBundle(articleModel, false, ctx));

        loadBundle(articleImageView, imageBundle, bundleReadyCallback);
    }

    /**
     * Returns a fresh Bundle. With isFirstItem it uses getUrl(); otherwise it uses getMinUrl()
     * when ImageUrlSelector.shouldLoadMinUrl() is true (not on Wi-Fi and data saving on), else
     * getM_url(). Example: a non-first item on mobile data with saving enabled gets its minUrl.
     * The points are stored only when face data exists, and either one may still be null, which
     * loadBundle treats the same as no face data.
     */
    @NonNull
    public static Bundle buildImageBundle(@NonNull ArticleMediaModel articleModel, boolean isFirstItem, @NonNull Context context) {
        Bundle imageBundle = new Bundle();

        boolean shouldLoadMinUrl = ImageUrlSelector.getInstance(context).shouldLoadMinUrl();

        String url = isFirstItem ?
                articleModel.getUrl() :
                shouldLoadMinUrl ?
                        articleModel.getMinUrl() :
                        articleModel.getM_url();

        imageBundle.putString("s_pic_url_key", url);

        FaceDataModel faceDataModel = articleModel.getFaceData();
        if (faceDataModel != null) {
            PointF left = faceDataModel.getLeftTopPoint();
            PointF right = faceDataModel.getRightBottomPoint();
            imageBundle.putParcelable("p_left_point_key", left);
            imageBundle.putParcelable("p_right_point_key", right);
        }

        return imageBundle;
    }
}
