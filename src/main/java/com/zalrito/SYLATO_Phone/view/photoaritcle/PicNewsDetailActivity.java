/*
 * Shows the photos of a list of picture-news articles in a swipeable pager, one page per media
 * item, with the article title, per-photo comment and author on a board below. The list either
 * comes whole from the launching intent or is rebuilt by flattening the articles held by
 * PicNewsActivity. Each media item becomes one PhotoScanBaseData whose width, offsetX and height
 * fields carry the article's photo count, the 1-based photo position and the article's index.
 * currentIndex is the shared cursor: onCreate and onPageSelected set it, and the getters,
 * statistics reporting and the result returned on finish all read the entry it points at.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.PageNumberFormatter;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanBaseActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;

import java.util.ArrayList;
import java.util.List;

import app.stat.StatReporter;
import app.util.DensityUtils;

public class PicNewsDetailActivity extends PhotoScanBaseActivity<PhotoScanBaseData> {
	TextView titleView;
	TextView contentView;
	TextView authorView;
	View boardView;
	

	/**
	 * Optional block settings; when it carries a disable_like value, loadPicNewsList uses it in
	 * place of each article's own flag.
	 */
	protected BlockInfoModel blockInfo;
	String appId;
	protected ChannelUrlModel channelUrlInfo;
	protected ArrayList<PhotoScanBaseData> picNewsList = null;
	/**
	 * Index of an article, not of a photo, passed in as current_index and used to find that
	 * article's first photo in the flattened list.
	 */
	int currentIndex2;
	/**
	 * Running total of photos in the articles before currentIndex2; it starts at 0 and
	 * loadPicNewsList adds to it.
	 */
	int mediaCountBeforeIndex;
	/**
	 * Lets handleCurrentPage report the first displayed page, which otherwise compares equal to
	 * itself and would not be reported.
	 */
	boolean isFirstShow = true;
	
	private void updateInfoView(PhotoScanBaseData scanBaseData){
		if(pageNumberView != null){
			//取消pageNumberView的底部距离
			RelativeLayout.LayoutParams pageViewLayoutParams = (RelativeLayout.LayoutParams)pageNumberView.getLayoutParams();
			pageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

			RelativeLayout.LayoutParams boardLayoutParams = (RelativeLayout.LayoutParams)findViewById(R.id.picnews_board).getLayoutParams();
			boardLayoutParams.addRule(RelativeLayout.ABOVE, 0);
			boardLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			int paddingPx = DensityUtils.dpToPx(this,15);
			boardLayoutParams.bottomMargin = paddingPx;


			int colorId;
			if(AppThemeManager.currentTheme.isNightMode()){
				colorId = getResources().getColor(R.color.topic_list_subtitle_night_color);
			}else{
				colorId = getResources().getColor(R.color.topic_list_subtitle_color);
			}
			// offsetX is the 1-based photo position within its article and width the article's
			// photo count, so the second of four photos passes 2 and 4; both parts share the
			// subtitle color and use the large and small font sizes.
			int offsetX = scanBaseData.getOffsetX();
			int width = scanBaseData.getWidth();
			updatePageNumber(offsetX,width);
			//设置字体大小
			int textSize = getResources().getDimensionPixelSize(R.dimen.photo_page_big_font);
			int textSize2 = getResources().getDimensionPixelSize(R.dimen.photo_page_small_font);
			CharSequence chars = PageNumberFormatter.format(offsetX,width, colorId, colorId,
					textSize, textSize2);
			pageNumberView.setText(chars);
		}
		titleView.setText(scanBaseData.getDescription());
		contentView.setText(scanBaseData.getContentText());
		authorView.setText(scanBaseData.getSubtitle());
		// Only night mode sets the text colors here; in day mode the views keep whatever color
		// they already have.
		if(AppThemeManager.currentTheme.isNightMode()){
			titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
			contentView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
			authorView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
		}
	}

	private void reportStat(PhotoScanBaseData data){
		// extraTag holds the channel's readstat value copied in by loadPicNewsList; when absent a
		// fixed default endpoint is used. In the event, picUrl carries the app id, caption the
		// article web URL and sourceUrl its app_ids.
		String statUrl = data.getExtraTag();
		if(statUrl == null){
			statUrl = "http://stat.news.example/stat.php";
		}
		StatReporter.recordEvent(data.getPicUrl(),data.getArticleId(),
				data.getDescription(),data.getCaption(),
				data.getSourceUrl(),statUrl,
				null,this);
	}
	
	@Override
	protected String getPostId() {
		// Article pk of the current photo; this and the following getters return null while no
		// list exists.
		if(picNewsList!=null){
			return picNewsList.get(currentIndex).getArticleId();
		}
		return null;
	}
	@Override
	protected String getMediaPk() {
		if(picNewsList!=null){
			// linkUrl holds the media id set in loadPicNewsList.
			return picNewsList.get(currentIndex).getLinkUrl();
		}
		return null;
	}
	@Override
	protected String getStatisticsKey() {
		if(picNewsList!=null){
			// note holds the media's raw_url.
			return picNewsList.get(currentIndex).getNote();
		}
		return null;
	}
	
	@Override
	protected String getImageUrl() {
		if(picNewsList!=null){
			// title holds the media's url, the same field the pager adapter uses as the thumbnail
			// URL.
			return picNewsList.get(currentIndex).getTitle();
		}
		return null;
	}
	@Override
	protected void finishActivity(){
		// The result code handed back is the article index stored in height, so the caller learns
		// which article the user ended on; pending statistics are flushed only when there was a
		// list to show.
		if(picNewsList!=null && picNewsList.size()!=0){
			setResult(picNewsList.get(currentIndex).getHeight());
			StatReporter.flushDefault(this);
		}
		super.finishActivity();
	}
	
	/**
	 * 从PicNewsActivity获取文章列表，并展开为图片列表
	 */
	protected void loadPicNewsList(){
		ArrayList<ArticleModel> articles = PicNewsActivity.getArticles();
		if(articles == null){
			// Returning here leaves picNewsList null, which makes onCreate finish the activity.
			return;
		}
		picNewsList = new ArrayList<PhotoScanBaseData>();
		
		
		ArrayList<ArticleModel> models = articles;
		int count = models.size();
		for(int i = 0;i<count;i++){
			List<ArticleMediaModel> medias = models.get(i).getMedia_list();
			ArticleModel model = models.get(i);
			
			for (int mIndex =0,mCount = medias.size(); mIndex <mCount; mIndex++) {
				ArticleMediaModel media = medias.get(mIndex);
				PhotoScanBaseData pnModel = new PhotoScanBaseData();
				
				// Several fields carry other data: picUrl holds the app id, title the media url,
				// url the m_url and note the raw_url; the getters above and the pager adapter read
				// them back under those names.
				pnModel.setPicUrl(appId);//appId
				pnModel.setArticleId(model.getPk());
				pnModel.setCaption(model.getWeburl());
				pnModel.setTitle(media.getUrl());
				pnModel.setUrl(media.getM_url());
				pnModel.setNote(media.getRaw_url());
				//媒体的pk
				pnModel.setLinkUrl(media.getId());
				pnModel.setWidth(medias.size());
				pnModel.setHeight(i);
				pnModel.setOffsetX(mIndex+1);
				pnModel.setDescription(model.getTitle());
				pnModel.setContentText(media.getComment());
				pnModel.setSubtitle(model.getAuther_name());
				pnModel.setSourceUrl(model.getApp_ids());
				// A non-null block setting wins over the per-article disable_like.
				if(blockInfo != null && blockInfo.getDisable_like() != null){
					pnModel.setHideFlag(blockInfo.getDisable_like());
				}else{
					pnModel.setHideFlag(model.getDisable_like());
				}
				// Without channel URLs the like endpoints and extraTag stay unset, and reportStat
				// falls back to its default URL.
				if(channelUrlInfo != null){
					pnModel.setExtraInfo(channelUrlInfo.getLike_save_url());
					pnModel.setSizeInfo(channelUrlInfo.getLike_remove_url());
					pnModel.setExtraTag(channelUrlInfo.getReadstat());
				}
				picNewsList.add(pnModel);
			}
			//记录当前详情在图片列表中的索引
			if(i < currentIndex2){
				mediaCountBeforeIndex += medias.size();
			}
		}
		// Example: articles with 3, 2 and 4 photos and currentIndex2 = 2 give 9 entries and
		// mediaCountBeforeIndex = 3 + 2 = 5; entry 5 is the third article's first photo, with
		// width 4, offsetX 1 and height 2.
		this.currentIndex = mediaCountBeforeIndex;
	}
	
	
	protected void readIntentExtras() {
		Intent i = getIntent();
		if(i == null){
			return;
		}
		appId = i.getStringExtra("app_id");
		// Here current_index is an article index; the same key in saved state holds a photo index.
		currentIndex2 = i.getIntExtra("current_index", 0);
		blockInfo = (BlockInfoModel)i.getSerializableExtra("block_info");
		channelUrlInfo = (ChannelUrlModel)i.getSerializableExtra("url_info");
		// When this list is present, onCreate uses it as is, and currentIndex stays equal to
		// current_index and is used directly as a photo index.
		picNewsList = i.getParcelableArrayListExtra("PICNEWSMODEL");
		currentIndex = currentIndex2;
	}
	
	//文章变化或首次显示时上报统计
	void handleCurrentPage(PhotoScanBaseData currentDate){
		// onPageSelected has not yet moved currentIndex, so data is the page being left and
		// currentDate the new one; in onCreate both are the same entry.
		final PhotoScanBaseData data = picNewsList.get(currentIndex);
		if(data != null){
			String articleId = currentDate.getArticleId();
			//用articleId判断文章是否变化
			if(articleId == null || articleId.equals(data.getArticleId())){
				if (isFirstShow) {
					reportStat(data);
				}
			}else{
				reportStat(currentDate);
			}
			isFirstShow = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
			// Any exception thrown during configuration handling is caught and ignored.
			super.onConfigurationChanged(newConfig);
			int ori = getResources().getConfiguration().orientation; //获取屏幕方向  
			if(ori != Configuration.ORIENTATION_LANDSCAPE) {
				int orientation = getResources().getConfiguration().orientation;  //获取屏幕方向
			}

		}catch (Exception e){

		}

	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		// Set before super.onCreate so the window uses a 32-bit RGBA pixel format.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(bundle);
		readIntentExtras();
		boardView = findViewById(R.id.picnews_board);
		titleView = (TextView)findViewById(R.id.picnews_title);
		contentView = (TextView)findViewById(R.id.picnews_content);
		authorView = (TextView)findViewById(R.id.picnews_author);
		boardView.setVisibility(View.VISIBLE);
		// With no list in the intent, saved state is restored and the list is rebuilt.
		// loadPicNewsList sets currentIndex from currentIndex2, then a saved index takes precedence.
		if(picNewsList == null){
			if(bundle!=null){
				appId = bundle.getString("app_id");
				blockInfo = (BlockInfoModel)bundle.getSerializable("block_info");
				channelUrlInfo = (ChannelUrlModel)bundle.getSerializable("url_info");
			}
			loadPicNewsList();
			if(bundle!=null && picNewsList != null){
				currentIndex = bundle.getInt("current_index", currentIndex);
			}
		}
		// A missing or empty list ends the activity here, so the code below can always index
		// currentIndex.
		if(picNewsList == null || picNewsList.isEmpty()){
			finishActivity();
			return;
		}
		adapter = new PicNewsViewpagerAdapter(picNewsList,this,imageLoader,this);
		adapter.setSingleTapListener(this);
		viewPager.setAdapter(adapter);
		// The first page is shown, reported and described directly here rather than through
		// onPageSelected.
		showCurrentPage(currentIndex);
		
		PhotoScanBaseData data = picNewsList.get(currentIndex);
		handleCurrentPage(data);
		updateInfoView(data);
	}

	
	
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		if(picNewsList == null){
			return;
		}
		// handleCurrentPage compares against the old currentIndex, so it must run before the index
		// moves to position.
		handleCurrentPage(picNewsList.get(position));
		currentIndex = position;
		updateInfoView(picNewsList.get(position));
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("app_id",appId);
		// Saved as a photo index; onCreate reads it back only when it rebuilds the list.
		outState.putInt("current_index",currentIndex);
		outState.putSerializable("block_info", blockInfo);
		outState.putParcelable("url_info", channelUrlInfo);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		super.onPageScrolled(arg0, arg1, arg2);

	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
}
