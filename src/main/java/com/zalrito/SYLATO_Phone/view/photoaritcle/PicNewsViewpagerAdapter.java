/*
 * Pager adapter over the flattened photo list built by PicNewsDetailActivity: each page's
 * full-size image comes from an entry's url field and its thumbnail from its title field. It also
 * notices when the list size changes and refreshes the pager itself.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoBaseAdapter;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import photo.PhotoAdapterListener;

public class PicNewsViewpagerAdapter extends PhotoBaseAdapter<PhotoScanBaseData> {
	public PicNewsViewpagerAdapter(List<PhotoScanBaseData> list,
			Context context, ImageLoader imageLoader,PhotoAdapterListener listener) {
		super(list, context, imageLoader,listener);
	}

	int currentCount = 0;
	@Override
	protected String getOriginalUrl(int index) {
		// An index at or past the end, or a missing list, yields null instead of an exception.
		if(items!=null && items.size()>index){
			return items.get(index).getUrl();
		}
		return null;
	}
	@Override
	protected String getThumbnailUrl(int index) {
		if(items!=null && items.size()>index){
			return items.get(index).getTitle();
		}
		return null;
	}


	@Override
	public int getCount() {
		// Compares the size with the last one seen; a change records the new size and calls
		// notifyDataSetChanged before the count is returned, so growing from 9 to 12 entries
		// triggers one refresh.
		if(items != null && currentCount!=items.size()){
			currentCount = items.size();
			notifyDataSetChanged();
		}
		return super.getCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return (View) super.instantiateItem(container, position);
	}
	
}
