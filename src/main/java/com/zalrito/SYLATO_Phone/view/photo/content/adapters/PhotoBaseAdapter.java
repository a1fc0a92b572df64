/*
 * Base ViewPager adapter for an image viewer whose subclasses supply, for each position, a first
 * URL (getThumbnailUrl) and a fallback URL (getOriginalUrl). instantiateItem inflates a page and
 * records it in itemViews with loadedState false. It starts loading at once only on Wi-Fi or when
 * reloadPending is set; otherwise a caller must call loadItem for that position. loadItem hands
 * the first URL to the image loader with an ItemLoadingListener, which shows the image, a GIF or a
 * placeholder and drives the page's progress bar. destroyItem releases a page's image resources
 * and removes it from itemViews.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import photo.PhotoAdapterListener;

import app.executor.AppSettings;
import app.util.ImageOptions;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.view.components.LoadingProgressHelper;
import com.zalrito.SYLATO_Phone.view.components.SYLATOProgressBar;
import com.zalrito.SYLATO_Phone.view.components.imagetouch.ImageViewTouch;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import imageutil.ImageLoaderHelper;

import in.srain.cube.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 图片浏览 ViewPager 的基础 Adapter
 */
@SuppressWarnings("CanBeFinal")
public abstract class PhotoBaseAdapter<T> extends PagerAdapter {
    protected List<T> items;
    protected LayoutInflater inflater;
    protected ImageLoader imageLoader;
    protected Context context;
    //ImageViewTouch
    protected ImageViewTouch.OnSingleTapListener singleTapListener;
    protected PhotoAdapterListener scaleListener;

    /**
     * Pages currently instantiated, keyed by position; loadItem can only load a position present
     * here.
     */
    private SparseArray<View> itemViews;
    /**
     * One-shot flag: the next instantiateItem loads its page whatever the network type and then
     * clears the flag.
     */
    private boolean reloadPending = false;
    /**
     * Whether loadItem has already started a load for a position; reset to false each time the
     * position is instantiated, so a page recreated after destroyItem loads again.
     */
    private SparseBooleanArray loadedState;

    public PhotoBaseAdapter(List<T> items, Context context, ImageLoader imageLoader, PhotoAdapterListener scaleListener) {
        this.items = items;
        this.context = context;
        this.imageLoader = imageLoader;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.scaleListener = scaleListener;
        this.itemViews = new SparseArray<>();
        this.loadedState = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return items != null ? items.size() : 0;
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    protected abstract String getOriginalUrl(int position);

    protected abstract String getThumbnailUrl(int position);

    protected boolean shouldFitLongScreen() {
        return false;
    }

    protected boolean hasGif(int position) {
        return false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Cleans up only View objects, which is what instantiateItem returns. The subsampling view
        // and any GifDrawable are recycled and the pending display task for the touch view is
        // cancelled before the page is removed.
        if (object instanceof View) {
            View view = (View) object;
            final ImageView touchImageView = (ImageView) view.findViewById(R.id.image);
            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(cn.zalrito.future.R.id.imageView);
            if (imageView != null) {
                imageView.recycle();
            }
            ImageView gifImage = (ImageView) view.findViewById(cn.zalrito.future.R.id.gifImage);
            if (gifImage != null) {
                if (gifImage.getDrawable() instanceof GifDrawable) {
                    ((GifDrawable) gifImage.getDrawable()).recycle();
                }
                gifImage.setImageDrawable(null);
            }
            if (touchImageView != null) {
                ImageLoaderHelper.cancelDisplayTask2(touchImageView);
            }
            container.removeView(view);
            // loadedState keeps its entry here; instantiateItem overwrites it when the position
            // comes back.
            if (position >= 0 && itemViews != null) {
                itemViews.remove(position);
            }
        }
    }

    /**
     * Does nothing for a negative position, a page that is not instantiated, or one whose load has
     * already started, so repeated calls are harmless. Each real call builds a new listener and
     * progress helper for the page.
     */
    public void loadItem(int position) {
        if (position < 0) {
            return;
        }
        if (itemViews.get(position) == null) {
            return;
        }
        if (loadedState.get(position)) {
            return;
        }
        View view = itemViews.get(position);
        ImageViewTouch imageView = (ImageViewTouch) view.findViewById(R.id.image);
        final SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) view.findViewById(cn.zalrito.future.R.id.imageView);
        final ImageView defaultImageView = (ImageView) view.findViewById(cn.zalrito.future.R.id.default_image);
        ImageView gifImageView = (ImageView) view.findViewById(cn.zalrito.future.R.id.gifImage);
        SYLATOProgressBar progressBar = (SYLATOProgressBar) view.findViewById(cn.zalrito.future.R.id.horizontal_loading);
        // The progress bar works on a 0 to 100 scale.
        progressBar.setMax(100L);
        String thumbnailUrl = getThumbnailUrl(position);
        DisplayImageOptions displayOptions = buildDisplayOptions(scaleImageView);
        LoadingProgressHelper progressController = new LoadingProgressHelper(progressBar);
        progressController.configure(context);
        // The touch view is the display target; the listener receives every other view of the page
        // so it can switch between them.
        ImageLoaderHelper.displayImageWithListener(thumbnailUrl, imageView, displayOptions, context, new ItemLoadingListener(gifImageView, hasGif(position), imageView, getOriginalUrl(position), displayOptions, progressController, progressBar, defaultImageView, scaleImageView));
        loadedState.put(position, true);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ViewPager viewPager = (ViewPager) container;
        // Inflated without a parent; the pager adds it below.
        View itemView = inflater.inflate(cn.zalrito.future.R.layout.image_scanner_item1, null);
        ImageViewTouch imageView = (ImageViewTouch) itemView.findViewById(R.id.image);
        SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) itemView.findViewById(cn.zalrito.future.R.id.imageView);
        final ImageView defaultImageView = (ImageView) itemView.findViewById(cn.zalrito.future.R.id.default_image);
        ImageView gifImageView = (ImageView) itemView.findViewById(cn.zalrito.future.R.id.gifImage);
        // GIF taps go to the hosting activity's onSingleTap, but only when the context is a
        // PhotoScanBaseActivity.
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof PhotoScanBaseActivity) {
                    ((PhotoScanBaseActivity) context).onSingleTap();
                }
            }
        });
        defaultImageView.setVisibility(View.GONE);
        // Long-screen fitting and fit-to-screen are always set as opposites.
        if (shouldFitLongScreen()) {
            imageView.setFitLongScreen(true);
            imageView.setFitToScreen(false);
        } else {
            imageView.setFitLongScreen(false);
            imageView.setFitToScreen(true);
        }
        imageView.setmOnScaleListener(scaleListener);
        imageView.setmOnSingleTapListener(singleTapListener);
        viewPager.addView(itemView, 0);
        itemViews.put(position, itemView);
        loadedState.put(position, false);

        // On Wi-Fi or with reloadPending set, the page loads at once; otherwise it stays empty
        // until loadItem is called. reloadPending is cleared afterwards whether or not the network
        // check alone would have triggered the load.
        boolean firstLoadRequired = NetworkUtils.isWifiConnected(context);
        if (firstLoadRequired || this.reloadPending) {
            loadItem(position);
        }
        if (this.reloadPending) {
            this.reloadPending = false;
        }
        return itemView;
    }

    /**
     * The decoding options take the passed view's current size, which is 0 before layout. Pixels
     * decode as RGB_565, 2 bytes each instead of the 4 used by ARGB_8888, with a sample size of 2,
     * and EXIF orientation is applied.
     */
    DisplayImageOptions buildDisplayOptions(View container) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = container.getWidth();
        options.outHeight = container.getHeight();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        return ImageOptions.createCircleBuilder()
                .decodingOptions(options)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true)
                .build();
    }

    public void setSingleTapListener(ImageViewTouch.OnSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    /**
     * There is one listener per page load. Plain images go to the touch view, GIFs to gifImageView
     * and, when useSubsampling is set, the cached file goes to the subsampling view. If
     * shouldShowLoading is true, results wait for progressController: completion sets
     * pendingComplete and onComplete finishes the job.
     */
    class ItemLoadingListener extends SimpleImageLoadingListener implements LoadingProgressHelper.ProgressCallback {

        ImageView gifImageView;
        boolean gifMode;
        ImageViewTouch touchImageView;
        String originalUrl;
        DisplayImageOptions displayOptions;
        LoadingProgressHelper progressController;
        ImageView defaultImageView;
        SubsamplingScaleImageView subsamplingView;
        SYLATOProgressBar progressBar;
        /**
         * URL reported by the loader in onLoadingStarted; together with originalUrl it decides
         * whether the display helpers act at all.
         */
        String loadingUrl;
        private boolean retried = false;
        /**
         * True when the started URL was found in neither cache; results then go through
         * progressController instead of being shown directly.
         */
        private boolean shouldShowLoading = false;
        boolean useSubsampling = false;
        /**
         * Set when a result arrives while loading is shown; onComplete uses it to choose the image
         * over the placeholder.
         */
        private boolean pendingComplete = false;

        public ItemLoadingListener(ImageView gifImageView, boolean gifMode, ImageViewTouch touchImageView, String originalUrl, DisplayImageOptions displayOptions, LoadingProgressHelper progressController, SYLATOProgressBar progressBar, ImageView defaultImageView, SubsamplingScaleImageView subsamplingview) {
            this.gifImageView = gifImageView;
            this.gifMode = gifMode;
            this.touchImageView = touchImageView;
            this.originalUrl = originalUrl;
            this.displayOptions = displayOptions;
            this.progressController = progressController;
            this.defaultImageView = defaultImageView;
            this.subsamplingView = subsamplingview;
            this.progressBar = progressBar;
        }

        /**
         * Reads the GIF from the loader's disk cache. It returns silently if the URL is empty and
         * throws IOException if the file is not cached. The GifDrawable constructor throws
         * IOException for an unreadable file.
         */
        private void showGif(String url) throws IOException {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
            if (file == null) {
                throw new IOException("GIF not found in disk cache: " + url);
            }

            String imgPath = file.getAbsolutePath();
            if (!TextUtils.isEmpty(imgPath)) {
                GifDrawable drawable = new GifDrawable(imgPath);
                gifImageView.setImageDrawable(drawable);
            }
        }

        /**
         * Called back by progressController, registered in onLoadingStarted. With null arguments
         * the GIF path falls back to loadingUrl, and the plain path sets no bitmap and only makes
         * the touch view visible.
         */
        @Override
        public void onComplete() {
            if (pendingComplete) {
                applyLoadedImage(null, null);
            } else {
                showDefaultImage();
            }
        }

        /**
         * Shows the result in the view that matches the mode, hides the placeholder and the
         * progress bar, and returns whether a GIF was shown. Returns false without doing anything
         * when both originalUrl and loadingUrl are null.
         */
        boolean applyLoadedImage(String imageUri, Bitmap bitmap) {
            if (originalUrl == null && loadingUrl == null) {
                return false;
            }
            defaultImageView.setVisibility(View.GONE);
            defaultImageView.setImageBitmap(null);
            // The result is true whenever showGif did not throw, including when it returned early
            // for an empty URL.
            boolean isGifShown = false;
            if (useSubsampling) {
                subsamplingView.setVisibility(View.VISIBLE);
                File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
                subsamplingView.setImage(ImageSource.uri(file.getAbsolutePath()));
            } else if (gifMode) {
                touchImageView.setVisibility(View.GONE);
                gifImageView.setVisibility(View.VISIBLE);
                String finalUri = imageUri;
                // A null uri comes from onComplete, so the URL recorded in onLoadingStarted is used
                // instead.
                if (TextUtils.isEmpty(imageUri) && !TextUtils.isEmpty(loadingUrl)) {
                    finalUri = loadingUrl;
                }
                try {
                    showGif(finalUri);
                    isGifShown = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    isGifShown = false;
                    gifImageView.setVisibility(View.GONE);
                    // If the GIF cannot be read, the plain bitmap, when present and not recycled,
                    // is shown in the touch view instead.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        touchImageView.setImageBitmap(bitmap);
                    }
                    touchImageView.setVisibility(View.VISIBLE);
                }
            } else {
                if (bitmap != null && !bitmap.isRecycled()) {
                    touchImageView.setImageBitmap(bitmap);
                }
                touchImageView.setVisibility(View.VISIBLE);
            }
            hideProgress();
            return isGifShown;
        }

        /**
         * Replaces every image view with the placeholder, chosen by night mode, clears the touch
         * bitmap and recycles the subsampling view. Like hideProgress and showProgress, it is
         * skipped when both URLs are null.
         */
        void showDefaultImage() {
            if (originalUrl == null && loadingUrl == null) {
                return;
            }
            defaultImageView.setVisibility(View.VISIBLE);
            touchImageView.setImageBitmap(null);
            subsamplingView.recycle();
            touchImageView.setVisibility(View.GONE);
            subsamplingView.setVisibility(View.GONE);
            if (AppSettings.isNightModel(context)) {
                defaultImageView.setImageResource(cn.zalrito.future.R.drawable.photo_default_img_night);
            } else {
                defaultImageView.setImageResource(cn.zalrito.future.R.drawable.photo_default_img);
            }
            hideProgress();
        }

        void hideProgress() {
            if (originalUrl == null && loadingUrl == null) {
                return;
            }
            progressBar.hide();
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Loading is shown when the loader is not initialised, or when uri is in neither the
         * memory cache nor an existing file in the disk cache. Example: a URL already on disk
         * gives false, so its result is displayed directly without the progress animation.
         */
        void updateShouldShowLoading(String uri) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                this.shouldShowLoading = true;
                return;
            }
            boolean cached = false;
            Bitmap bitmap = imageLoader.getMemoryCache().get(uri);
            cached = cached || bitmap != null;
            if (!cached) {
                File file = imageLoader.getDiscCache().get(uri);
                if (file != null && file.exists() && file.isFile()) {
                    cached = true;
                }
            }
            this.shouldShowLoading = !cached;
        }

        void showProgress() {
            if (originalUrl == null && loadingUrl == null) {
                return;
            }
            progressBar.show();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            cancelProgressOrShowDefault();
            new StringBuilder().append("onLoadingCancelled isShouldShowLoading: ").append(shouldShowLoading);
        }

        /**
         * While loading is shown, the bitmap is not used here: pendingComplete is set, the fast
         * progress runs, and onComplete then shows the result. Otherwise plain images go into the
         * touch view at once and applyLoadedImage finishes the page.
         */
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (shouldShowLoading) {
                pendingComplete = true;
                progressController.startFastProgress();
            } else {
                if (loadedImage != null && !useSubsampling && !gifMode) {
                    touchImageView.setImageBitmap(loadedImage);
                }
                boolean isGifShown = applyLoadedImage(imageUri, loadedImage);
                // When the image ended up in the subsampling view or a GIF, the decoded bitmap is
                // not on screen, so the touch view is cleared first and never holds a recycled
                // bitmap.
                if (loadedImage != null && (useSubsampling || gifMode && isGifShown)) {
                    touchImageView.setImageBitmap(null);
                    loadedImage.recycle();
                    touchImageView.setVisibility(View.GONE);
                }
            }
            new StringBuilder().append("onLoadingComplete isShouldShowLoading: ").append(shouldShowLoading);
        }

        /**
         * The first failure from an ImageView retries once with originalUrl. That retry reports to
         * its own listener, which shows the image on success and takes the progress or default
         * path on failure. retried is set even if the loader is
         * uninitialised, so later failures go to the progress or default path.
         */
        @Override
        public void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
            String type = failReason != null ? failReason.getType().name() : "null";
            new StringBuilder().append("onLoadingFailed failReason: ").append(type);
            new StringBuilder().append("onLoadingFailed isRetry: ").append(retried);

            // Without a context nothing happens and retried stays unchanged.
            if (context == null) {
                return;
            }

            if (failReason != null) {
                switch (failReason.getType()) {
                    case OUT_OF_MEMORY:
                        break;
                    default:
                        if (retried) {
                            NetworkUtils.isNetworkConnected(context);
                        }
                        break;
                }
            }
            // The retry is made only when the failing view is an ImageView, because that same view
            // becomes the display target.
            if (!retried && (view instanceof ImageView)) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (imageLoader.isInited()) {
                    ImageView imageView = (ImageView) view;
                    ImageLoaderHelper.displayImageWithListener(originalUrl, imageView, displayOptions, imageView.getContext(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, v, loadedImage);
                            applyLoadedImage(imageUri, loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            cancelProgressOrShowDefault();
                        }
                    });
                }
                retried = true;
            } else {
                cancelProgressOrShowDefault();
            }
        }

        /**
         * Clearing pendingComplete before cancel means any later onComplete shows the placeholder
         * rather than a result.
         */
        private void cancelProgressOrShowDefault() {
            if (shouldShowLoading) {
                pendingComplete = false;
                progressController.cancel();
            } else {
                showDefaultImage();
            }
        }

        /**
         * loadingUrl is recorded first because the helpers' URL guards and the GIF fallback read
         * it. The progress callback is registered only when loading is shown. Every image view is
         * cleared and made invisible rather than gone, which keeps the layout until a result or
         * the placeholder arrives.
         */
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            loadingUrl = imageUri;
            updateShouldShowLoading(imageUri);
            if (shouldShowLoading) {
                showProgress();
                progressController.startSlowProgress();
                progressController.setCallback(this);
            }
            defaultImageView.setVisibility(View.GONE);
            subsamplingView.recycle();
            touchImageView.setImageBitmap(null);
            touchImageView.setVisibility(View.INVISIBLE);
            subsamplingView.setVisibility(View.INVISIBLE);
            new StringBuilder().append("onLoadingStarted isShouldShowLoading: ").append(shouldShowLoading);
        }
    }
}
