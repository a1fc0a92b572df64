/*
 * Plain multi-image adapter: each page loads the item's getTitle value first and falls back to
 * getUrl on failure. It keeps the base defaults, so pages use fit-to-screen and no GIF handling.
 * Positions beyond the list give null.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.content.Context;

import photo.PhotoAdapterListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 多图浏览 Adapter
 */
@SuppressWarnings("CanBeFinal")
public class PhotoMulAdapter extends PhotoBaseAdapter<PhotoScanBaseData> {
    @Override
    protected String getOriginalUrl(int position) {
        if (items != null && items.size() > position) {
            return items.get(position).getUrl();
        }
        return null;
    }

    @Override
    protected String getThumbnailUrl(int position) {
        if (items != null && items.size() > position) {
            return items.get(position).getTitle();
        }
        return null;
    }

    public PhotoMulAdapter(List<PhotoScanBaseData> items, Context context, ImageLoader imageLoader, PhotoAdapterListener scaleListener) {
        super(items, context, imageLoader, scaleListener);
    }


}
