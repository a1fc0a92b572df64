/*
 * Shows a pager of plain image URLs carried in a ShareArgs bundle. onCreate parses the args from
 * saved state, or from the intent extras on a fresh start, and loadPhotoList then builds a
 * PhotoSimpleAdapter or finishes when there is nothing to show. Each page selection updates the
 * counter and writes the index back into ShareArgs. getImageUrl reads that index for sharing, and
 * onSaveInstanceState rebuilds the bundle from it.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.app.Activity;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.components.gif.GifUtil;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoSimpleAdapter;

import java.util.ArrayList;

import share.menu.ShareArgs;

public class PhotoScanSimpleActivity extends
		PhotoScanBaseActivity<String> {

	@Override
	public void onPageScrollStateChanged(int arg0) {
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}
	
	private void loadPhotoList(){
		// Without parsed args there is nothing to display, so the activity finishes.
		if (mShareParams == null){
			finishActivity();
			return;
		}
		ArrayList<String> imageList = mShareParams.getListUrls();
		if (imageList == null || imageList.isEmpty()) {
			finishActivity();
		} else {
			// The counter is 1-based: index 0 of 4 URLs displays 1 of 4.
			updatePageNumber(currentIndex + 1, imageList.size());
			imageLoader.clearMemoryCache();
			adapter = new PhotoSimpleAdapter(imageList, this, imageLoader,this);
			adapter.setSingleTapListener(this);
			viewPager.setAdapter(adapter);
			showCurrentPage(currentIndex);
			playGifIfNeeded();
		}
	}

	private void playGifIfNeeded() {
		// The share menu opens right away when the args' openShareView flag is "Y", in any letter
		// case.
		if (mShareParams != null && "Y".equalsIgnoreCase(mShareParams.getOpenShareView())){
			showShareMenu();
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		super.onPageSelected(arg0);
		// Writing the index back keeps getImageUrl pointing at the visible image.
		if(mShareParams!=null&&mShareParams.getListUrls()!=null){
			updatePageNumber(arg0+1, mShareParams.getListUrls().size());
			mShareParams.setIndex(arg0);
		}
		// Updated even without args, because currentIndex is what onSaveInstanceState stores.
		currentIndex = arg0;
	}
	
	ShareArgs mShareParams;
	void parseParams(Bundle savedInstanceState){
		
		// Saved state takes priority over the intent. Both hold the same ShareArgs format, because
		// onSaveInstanceState writes ShareArgs.build() into the bundle.
		if (null == savedInstanceState) {
			savedInstanceState = this.getIntent().getExtras();
		}
	
		if (savedInstanceState != null) {
			mShareParams = new ShareArgs();
			mShareParams.parse(savedInstanceState);
			currentIndex = mShareParams.getIndex();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseParams(savedInstanceState);
		loadPhotoList();
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mShareParams != null) {
			mShareParams.setIndex(this.currentIndex);
			outState.putAll(mShareParams.build());
		}
	}

	@Override
	protected String getStatisticsKey() {
		return null;
	}

	@Override
	protected String getMediaPk() {
		return null;
	}

	@Override
	protected String getPostId() {
		if (mShareParams == null) {
			return null;
		}
		return mShareParams.getArticlePk();
	}

	@Override
	protected String getShareTitle() {
		if (mShareParams == null) {
			return null;
		}
		return mShareParams.getTitle();
	}

	/** 分享只取当前的一张图 */
	@Override
	protected String getImageUrl() {
		if (mShareParams == null) {
			return null;
		}
		ArrayList<String> imageList = mShareParams.getListUrls();
		if (imageList == null || imageList.isEmpty()) {
			return null;
		} else {
			int index = mShareParams.getIndex();
			// An out-of-range index yields null; with 3 URLs, index 3 or -1 returns null.
			if (imageList.size() > index && index > -1) {
				return imageList.get(index);
			}
		}
		return null;
	}

	@Override
	protected String getShareWebUrl() {
		if (mShareParams == null) {
			return null;
		}
		return mShareParams.getWebUrl();
	}
	
	@Override
	protected void finishActivity() {
		// The caller always gets RESULT_OK with the original intent.
		setResult(Activity.RESULT_OK, getIntent());
		super.finishActivity();
	}

    @Override
    protected boolean hasRemoteSource() {
        // The image counts as a remote source only when the current share URL is a gif according
        // to GifUtil.
        return GifUtil.isGif(getImageUrl());
    }
}
