/*
 * Shows a list of plain image URL strings in the photo pager: each string is used as its item's
 * thumbnail URL, no original URL is offered, and the GIF check runs on that same URL.
 */
package com.zalrito.SYLATO_Phone.view.photo.content.adapters;

import android.content.Context;

import photo.PhotoAdapterListener;

import com.zalrito.SYLATO_Phone.view.components.gif.GifUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoSimpleAdapter extends PhotoBaseAdapter<String> {

    public PhotoSimpleAdapter(List<String> data, Context context, ImageLoader imageLoader, PhotoAdapterListener listener) {
        super(data, context, imageLoader, listener);
    }

    @Override
    protected String getThumbnailUrl(int position) {
        // A null list, or a position at or past the list size, yields null instead of throwing.
        if (this.items != null && this.items.size() > position) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    protected String getOriginalUrl(int position) {
        return null;
    }

    @Override
    protected boolean hasGif(int position) {
        String thumbUrl = getThumbnailUrl(position);
        return GifUtil.isGif(thumbUrl);
    }

    @Override
    protected boolean shouldFitLongScreen() {
        // True makes PhotoViewPager hand every touch to ViewPager and skip its swipe-down back
        // check.
        return true;
    }
}
