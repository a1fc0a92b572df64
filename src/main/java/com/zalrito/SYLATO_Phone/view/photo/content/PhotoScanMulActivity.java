/*
 * Shows a swipeable pager of photo items for one channel, loaded through a PhotoMulDataManager.
 * The "656" channel uses a text-and-image adapter, and every other channel uses a plain photo
 * adapter. initData loads the list and finds the starting item by pk, then lets any saved state
 * override those values before it wires the adapter and reports the first view. Each page
 * selection updates currentItemData, currentIndex and prevPage, which drive the page counter,
 * statistics, like state and the share getters. When the pager settles within two items of the
 * end, the next block is requested, and onDataLoadingComplete appends it to the list.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;

import app.stat.StatReporter;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.view.article.data.OnDataChangeListener;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoMulAdapter;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.TextPhotoMulAdapter;
import com.zalrito.SYLATO_Phone.view.photo.list.PhotoMulDataManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoScanMulActivity extends PhotoScanBaseActivity<PhotoScanBaseData> implements OnDataChangeListener {
	
	private List<PhotoScanBaseData> dataSource;//作为页面处理的直接集合
	private String channelPk;//正在查看的某一频道块的pk
	/**
	 * Starting page number taken from the intent; finishActivity compares it with the current
	 * item's page number.
	 */
	private int curPage = 0;// 当前页码
	/**
	 * Holds the currentIndex from before the last selection, so the next block is loaded only
	 * after a forward move. It starts at 1.
	 */
	private int prevPage = 1;
	private PhotoScanBaseData currentItemData;//当前显示页面的ImageData数据
	/**
	 * True once a drag has moved the pager since the last load result; it suppresses the failure
	 * toast for that result.
	 */
	private boolean scrolled = false;
	@Override
	protected void finishActivity() {
		// Stays -1 when no item is current, and in that case no result is set.
		int currentPage = -1;
		if(null != currentItemData){
			currentPage = currentItemData.getPageNum();
			// The caller is told to refresh, with result code 1, only when the user ended on a
			// different page than the one the activity opened with.
			if (curPage!=currentPage) {
				Intent intent = new Intent();
				intent.putExtra("curPage", currentItemData.getPageNum());
				intent.putExtra("isReflush", true);
				this.setResult(1, intent);
			}
		}
		// Detaching stops the manager from calling back into a finishing activity.
		if(null != photoDataManager){
			photoDataManager.detachListener();
		}
		StatReporter.flushDefault(this);
		super.finishActivity();
	}
	private void reportItemStat(PhotoScanBaseData itemdata) {
		// The item's extra tag is the statistics target, with a fixed default URL when it is null.
		String web_url = itemdata.getExtraTag();
		if(web_url == null){
			web_url = "http://stat.zalrito.com/stat.php";
		}
		StatReporter.recordEvent(itemdata.getPicUrl(), itemdata.getArticleId(),itemdata.getTitle(),itemdata.getCaption(),itemdata.getSourceUrl(), web_url, sourcePos,PhotoScanMulActivity.this);
	}
	protected void updatePageInfo(PhotoScanBaseData data) {
		if (null != data) {
			// Other channels always show the counter, and the "656" channel shows it only when the
			// total is above 1. Height is 0-based, so height 2 and width 7 display page 3 of 7.
			if (!"656".equals(channelPk) || data.getWidth() > 1) {
				updatePageNumber(data.getHeight() + 1, data.getWidth());
			}
		} else {
			// With no current item, the counter falls back to 1 of 1, except on the "656" channel.
			if (!"656".equals(channelPk)) {
				updatePageNumber(1, 1);
			}
		}
	}
	private PhotoMulDataManager photoDataManager = null;
	void initData(Bundle savedInstanceState) {
		// Requires the intent to carry extras; getExtras() returning null would throw here.
		channelPk = this.getIntent().getExtras().getString("channelPk");
		String pk = this.getIntent().getExtras().getString("pk");
		curPage = this.getIntent().getExtras().getInt("page");
		photoDataManager = new PhotoMulDataManager();
		photoDataManager.load(this.channelPk, this);
	    dataSource = photoDataManager.getDataList();
	    currentItemData = photoDataManager.findData(pk);
	    // The starting pager index is the found item's offsetY, or 0 when pk matched nothing.
	    currentIndex = currentItemData == null?0:currentItemData.getOffsetY();
	    
		// finishActivity is requested when the manager returns no list.
		if(null == dataSource){
			finishActivity();
	    }
		
		// After recreation, the saved list, page, position, current item and firstSubmit replace
		// the freshly loaded ones.
		if (null != savedInstanceState) {
			firstSubmit = savedInstanceState.getBoolean("firstSubmit");
			dataSource = savedInstanceState
					.getParcelableArrayList("dataSource");
			curPage = savedInstanceState.getInt("tempPage");
			currentIndex = savedInstanceState.getInt("curPosition");
			currentItemData = (PhotoScanBaseData) savedInstanceState.getParcelable("curItemData");

		}

		// The "656" channel locks portrait orientation, uses TextPhotoMulAdapter and removes the
		// page margin.
		if ("656".equals(channelPk)) {// 如果是zaker365巧推，那么页面就直接按照文字的来展示，只不过上面有一张图片而已
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			adapter = new TextPhotoMulAdapter(dataSource, this, imageLoader,this);
			
			viewPager.setPageMargin(0);
		} else {
			adapter = new PhotoMulAdapter(dataSource, this, imageLoader,this);
		}

		adapter.setSingleTapListener(this);
		viewPager.setAdapter(adapter);
		// The adapter must be attached first so the index refers to the loaded list.
		showCurrentPage(currentIndex);
		updatePageInfo(currentItemData);
		// Passing the current item itself hits the same-article branch, so it is reported only if
		// firstSubmit is still true.
		reportItemChange(currentItemData);
	}

	/**
	 * Cleared after the first report check; it is saved and restored, so recreation does not
	 * repeat the first report.
	 */
	boolean firstSubmit = true; 
	void reportItemChange(PhotoScanBaseData itemdata) {

		// onPageSelected calls this before replacing currentItemData, so the comparison is between
		// the new item and the previous one. itemdata must be non-null here.
		if(null != currentItemData){
			if (!itemdata.getArticleId().equals(currentItemData.getArticleId())) {
				reportItemStat(itemdata);
			} else {
				if (firstSubmit) {
					reportItemStat(currentItemData);
				}
			}
			// From here on, only a change of article triggers a report.
			firstSubmit = false;
		}
	}
	
	@Override
	public void onBackPressed() {
		// In text mode, the visible page may consume Back to close its zoomed image.
		if((adapter instanceof TextPhotoMulAdapter)){
			TextImagePageView view = ((TextPhotoMulAdapter)adapter).getPageView(viewPager.getCurrentItem());
			if (view != null && view.handleBackPress()) {
				return;
			}
		}
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData(savedInstanceState);

	}

	@Override
	public void onDataLoadingComplete(boolean result, String info) {
	
		if (result) {
			if (null != adapter) {
				// Results are appended and the pager notified only once an adapter exists.
				photoDataManager.appendLastResult();
				adapter.notifyDataSetChanged();
			}
		} else {
			// A blank or null message shows nothing. A message is also skipped if the user dragged
			// since the last result.
			if (info != null && !"".equals(info.trim())) {
				if(!scrolled){
					showToastTip(info,Gravity.BOTTOM);
				}
			}
		}
		scrolled = false;

	}

	@Override
	public void onDataLoadingEnd() {
	}

	@Override
	public void onDataLoadingStart() {
		 
	}

	@Override
	public void onDataRefreshComplete(boolean result, String info) {
	
	}

	@Override
	public void onDataRefreshEnd() {
		
	}

	@Override
	public void onDataRefreshStart() {
	
	}

	@Override
	public void onNetWorkError(int errorCode) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 0 is the pager's idle state. A currentIndex of -1 disables loading.
		if(currentIndex!=-1){
			if(null!=photoDataManager
					&&null!=dataSource
					&&state==0){//当前静止
				// With 10 items and currentIndex 8, 8+2>=10 triggers a load of the next block.
				if(currentIndex+2>=dataSource.size()){//提前两页加载，避免延迟
					// prevPage < currentIndex limits loading to forward moves.
					if (this.currentItemData!=null && prevPage < currentIndex){
						new StringBuilder().append("mCurItemData loadNext curPageNum: ").append(this.currentItemData.getPageNum());
						this.photoDataManager.loadNext(this.currentItemData.getPageNum() -1);//加载下一个数据块PhotoScanItemData的数据列表
					}
				}
			}
		}
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		if(!scrolled){
			StringBuilder sb = new StringBuilder();
			sb.append("onPageScrolled positionOffsetPixels: ").append(positionOffsetPixels);
			scrolled = (positionOffsetPixels!=0);
		}
		
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);		
		if(dataSource!=null){
			// The position must be inside dataSource; the adapter is built on the same list.
			PhotoScanBaseData data = dataSource.get(position);
			// The report runs before currentItemData changes, so it compares the new item against
			// the old one.
			reportItemChange(data);
			
			this.currentItemData = data;
			// Keeps the old index so onPageScrollStateChanged can tell forward from backward
			// movement.
			prevPage = currentIndex;
			currentIndex = position;
			updatePageInfo(data);

			// The like service is released and the action rebuilt, so likes apply to the newly
			// shown item.
			likeService.release();
			this.prepareLikeAction();
			refreshLikeState();
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != dataSource) {
			// The cast requires dataSource to be an ArrayList; any other List type throws
			// ClassCastException.
			outState.putParcelableArrayList("dataSource",
					(ArrayList<PhotoScanBaseData>) dataSource);
			// These keys are the ones initData reads back.
			outState.putInt("tempPage", this.curPage);
			outState.putInt("curPosition", this.currentIndex);
			outState.putParcelable("curItemData", this.currentItemData);
			outState.putBoolean("firstSubmit", firstSubmit);
		}
	}

	@Override
	protected void configurePager() {
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
	}

	
	/***
	    准备当前图片的点赞数据
	 **/
	@Override
	protected void prepareLikeAction(){
		super.prepareLikeAction();
		// Only a valid current item gets a LikeAction built from its picture URL, article id, link
		// URL and type.
		if(currentItemData!=null&& currentItemData.isValid()){
			likeAction = new LikeAction(currentItemData.getPicUrl(),currentItemData.getArticleId());
			likeAction.setImgType();//设置图片类型
			likeAction.setMedia_pk(currentItemData.getLinkUrl());
			likeAction.setLike_count_url(currentItemData.getType());
		}
	}

	/**
	 * Each share and statistics getter reads from currentItemData and returns null before any item
	 * is current.
	 */
	@Override
	protected String getPostId(){
		if(currentItemData!=null){
			return currentItemData.getArticleId();
		}else{
			return null;
		}
	}
	
	@Override
	protected String getMediaPk(){
		if(currentItemData!=null){
			return currentItemData.getLinkUrl();
		}else{
			return null;
		}
	}

	
	@Override
	protected String getStatisticsKey() {
		if(currentItemData!=null){
			return currentItemData.getNote();
		}else{
			return null;
		}
	}
	
	@Override
	protected String getShareTitle(){
		if(currentItemData!=null){
			return currentItemData.getTitle();
		}else{
			return null;
		}
	}

	@Override
	protected String getImageUrl(){
		if(currentItemData!=null){
			return currentItemData.getTitle();
		}else{
			return null;
		}
	}

	@Override
	protected String getShareWebUrl(){
		if(currentItemData!=null){
			return currentItemData.getCaption();
		}else{
			return null;
		}
	}

	
}
