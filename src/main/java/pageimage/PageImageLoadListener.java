/*
 * Drives one picture page's views through the image loader's callbacks. Start shows the progress,
 * completion swaps in the picture, failure either retries or falls back to the default image, and
 * cancel only stops the progress. Each view in the params may be null and is checked before use.
 * The retried flag is the only state and lives as long as the listener.
 */
package pageimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.executor.AppSettings;
import imageutil.ImageLoaderHelper;

/**
 * Follows the loading of a picture page: the progress bar runs while the picture loads, the
 * picture replaces the default image when it arrives, and a failed load is tried once more with
 * the original (full size) URL before the default image is shown.
 */
public class PageImageLoadListener extends SimpleImageLoadingListener {

    private final Context context;
    private final PageImageParams params;
    /**
     * Set on the first retry, so a second failure ends in the default image instead of looping.
     */
    private boolean retried;

    public PageImageLoadListener(Context context, PageImageParams params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (params.progressBar != null) {
            params.progressBar.setVisibility(View.VISIBLE);
            params.progressBar.show();
        }
        if (params.progressHelper != null) {
            params.progressHelper.startSlowProgress();
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (params.defaultImage != null) {
            params.defaultImage.setVisibility(View.GONE);
        }
        if (params.imageView != null) {
            params.imageView.setVisibility(View.VISIBLE);
        }
        hideProgress();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Example: a thumbnail URL fails, and originalUrl is set and differs, so the original is
        // loaded into the same ImageView with this listener. If that load also fails, retried is
        // true and the default image shows. An empty or equal originalUrl goes straight to the
        // default.
        if (!retried && !TextUtils.isEmpty(params.originalUrl) && !params.originalUrl.equals(imageUri)
                && view instanceof ImageView) {
            retried = true;
            ImageLoaderHelper.displayImageWithListener(params.originalUrl, (ImageView) view, params.displayOptions, context, this);
            return;
        }
        showDefaultImage();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // A cancelled load shows neither the picture nor the default image.
        hideProgress();
    }

    private void showDefaultImage() {
        if (params.defaultImage != null) {
            params.defaultImage.setVisibility(View.VISIBLE);
            // The default image follows the night-mode setting at the moment it is shown.
            params.defaultImage.setImageResource(AppSettings.isNightModel(context)
                    ? cn.zalrito.future.R.drawable.photo_default_img_night
                    : cn.zalrito.future.R.drawable.photo_default_img);
        }
        hideProgress();
    }

    private void hideProgress() {
        if (params.progressHelper != null) {
            params.progressHelper.cancel();
        }
        if (params.progressBar != null) {
            params.progressBar.hide();
            params.progressBar.setVisibility(View.GONE);
        }
    }
}
