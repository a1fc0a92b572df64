/*
 * Pager adapter that shows each PhotoScanBaseData as a TextImagePageView: contentText as the page
 * text and the thumbnail in the page's image view with a progress bar. instantiateItem reuses or
 * creates a view through pageViews, starts the image load through ImageLoaderHelper with a
 * PageImageLoadListener, and adds the view to the pager. destroyItem undoes this: it drops the map
 * entry, detaches the view, cancels the load and clears the content. getPageView gives callers the
 * live view for a position.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import photo.PhotoAdapterListener;

import com.zalrito.SYLATO_Phone.view.components.LoadingProgressHelper;
import com.zalrito.SYLATO_Phone.view.photo.content.TextImagePageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import imageutil.ImageLoaderHelper;
import pageimage.PageImageLoadListener;
import pageimage.PageImageParams;

/**
 * 多图片的适配器
 */
public class TextPhotoMulAdapter extends PhotoMulAdapter {
    /**
     * Holds a view from instantiateItem until destroyItem removes it; getPageView returns null for
     * any position not in the map.
     */
    private Map<Integer, TextImagePageView> pageViews = new HashMap<>();

    public TextPhotoMulAdapter(List<PhotoScanBaseData> data, Context context, ImageLoader imageLoader, PhotoAdapterListener listener) {
        super(data, context, imageLoader, listener);
    }

    private String getItemContent(int position) {
        // Null for a null list or a position beyond its end.
        if (this.items != null && this.items.size() > position) {
            PhotoScanBaseData data = this.items.get(position);
            return data.getContentText();
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null && object instanceof TextImagePageView) {
            TextImagePageView view = (TextImagePageView) object;
            // Removed first so getPageView stops returning a view that is leaving the pager.
            pageViews.remove(position);
            container.removeView(view);
            // Cancels any pending load so a late image is not shown in the detached view.
            ImageLoaderHelper.cancelDisplayTask2(view.getContentImageView());
            view.clearContent();

        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires the container to be a ViewPager; any other ViewGroup throws
        // ClassCastException.
        ViewPager viewPager = (ViewPager) container;
        StringBuilder debugStr = new StringBuilder();
        debugStr.append("instantiateItem")
                .append("   position = ").append(position);
        TextImagePageView pageView = pageViews.get(position);
        // A view already mapped to this position is reused; otherwise a new one is created and
        // stored.
        if (pageView == null) {
            pageView = new TextImagePageView(this.context);
            pageViews.put(position, pageView);
        }
        pageView.setContent(getItemContent(position));
        String pictureUrl = getThumbnailUrl(position);
        DisplayImageOptions options = buildDisplayOptions(pageView.getContentImageView());
        PageImageParams params = new PageImageParams();
        params.defaultImage = pageView.getDefaultImage();
        params.displayOptions = options;
        params.imageView = pageView.getContentImageView();
        params.originalUrl = getOriginalUrl(position);
        params.progressBar = pageView.getProgressBar();

        // Each call creates a fresh progress helper bound to this page's progress bar and hands it
        // to the load listener through params.
        LoadingProgressHelper loadingProgressHelper = new LoadingProgressHelper(pageView.getProgressBar());
        loadingProgressHelper.configure(this.context);
        params.progressHelper = loadingProgressHelper;
        PageImageLoadListener listener = new PageImageLoadListener(this.context, params);
        ImageLoaderHelper.displayImageWithListener(pictureUrl, pageView.getContentImageView(), options, this.context, listener);
        // Inserted at child index 0; the view itself is returned as the page key.
        viewPager.addView(pageView, 0);
        return pageView;
    }

    /**
     * 取得指定位置的页面View
     */
    public TextImagePageView getPageView(int currentIndex) {
        // Null when the page at currentIndex is not currently instantiated.
        return pageViews.get(currentIndex);
    }

}
