/*
 * Adapter variant that prefers an item's GIF URL. When getGifUrl is non-empty it is returned as
 * both the first and the fallback URL and the page is treated as a GIF; otherwise the first URL is
 * getTitle and the fallback is getUrl. Long-screen fitting is always on, and positions beyond the
 * list give null URLs.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.content.Context;
import android.text.TextUtils;

import photo.PhotoAdapterListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 优先显示 GIF 地址的图片 Adapter
 */
@SuppressWarnings("CanBeFinal")
public class PhotoModerateAdapter extends PhotoBaseAdapter<PhotoScanBaseData> {

    @Override
    protected String getOriginalUrl(int position) {

        if (items != null && items.size() > position) {
            if (!TextUtils.isEmpty(items.get(position).getGifUrl())) {
                return items.get(position).getGifUrl();
            }
            return items.get(position).getUrl();
        }
        return null;
    }

    @Override
    protected String getThumbnailUrl(int position) {
        if (items != null && items.size() > position) {
            // A GIF URL makes both URLs equal, so the retry after a failed first load asks for the
            // same address again.
            if (!TextUtils.isEmpty(items.get(position).getGifUrl())) {
                return items.get(position).getGifUrl();
            }
            return items.get(position).getTitle();
        }
        return null;
    }

    public PhotoModerateAdapter(List<PhotoScanBaseData> items, Context context, ImageLoader imageLoader, PhotoAdapterListener scaleListener) {
        super(items, context, imageLoader, scaleListener);
    }

    @Override
    protected boolean shouldFitLongScreen() {
        return true;
    }

    @Override
    protected boolean hasGif(int position) {
        return !TextUtils.isEmpty(items.get(position).getGifUrl());
    }


}
