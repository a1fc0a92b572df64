/*
 * A ViewPager adapter base that shows article pages from an IZAKERData source and can insert one
 * ad page at a chosen position. getCount adds the one extra slot reserved by setShowAdPage, and
 * instantiateItem builds the ad view at that slot. For every other slot it shifts the position
 * back past the ad, reports the resulting data index through ISettingCurPage, and asks the
 * subclass for the page view. A successful data load refreshes the pager, while close and destory
 * release the data source and the context.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.config.ArticleScrollConfig;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.view.article.IZAKERData;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleAdContentView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleContentAdView;

import app.device.AppConfig;

/**
 * 管理文章内容ArticleContentView
 * 列表的基类
 */
public abstract class BaseArticleContentAdapter extends PagerAdapter implements OnDataChangeListener {

	protected LayoutInflater mLayoutInflater;
	protected IZAKERData mIData;
	protected ISettingCurPage mISettingCurPage;
	protected boolean isFirst = true;
	protected boolean isSecondPage = false;
	protected final ArticleScrollConfig mSettingMoreShareDB;
	protected AppGetRecommendResult mAppGetRecommendResult;
	protected ArticleAdInfoModel mArticleAdInfoModel;
	protected WeiboAdMediaModel mWeiboAdMediaModel;
	protected Context mContext;
	/**
	 * Extra page count added to the data count in getCount; stays 0 until setShowAdPage sets it to
	 * 1.
	 */
	protected int increase = 0;
	/**
	 * Pager position of the ad page; -1 means no ad page is inserted.
	 */
	private int showAdPage = -1;
	protected int mCurrentShowItem = -1;
	protected String channelPk;
	private View mCurrentView;
	public BaseArticleContentAdapter(Context context){
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mSettingMoreShareDB = ArticleScrollConfig.getInstance(context);
	}

	/**
	 * Tag info and the close message are applied only when an ad info model is present, but the
	 * media and info models are always handed to the inner ad view, possibly null, before its
	 * image load starts.
	 */
	protected View initAdView(){
		ArticleAdContentView adContentView = new ArticleAdContentView(this.mContext);
		
		//添加广告标签内容到UI上
		if (mArticleAdInfoModel!=null) {
			adContentView.setTagInfoModel(mArticleAdInfoModel.getTagInfo());
			adContentView.setNeedShowCloseMsg(mArticleAdInfoModel.isNeedShowCloseMsg());
		}
		
		ArticleContentAdView articleContentAdView = adContentView.getAdView();
		articleContentAdView.setmWeiboAdMediaModel(mWeiboAdMediaModel);
		articleContentAdView.setmArticleAdInfoModel(mArticleAdInfoModel);
		articleContentAdView.loadImage();
		return adContentView;
	}
	
	protected abstract View initNormalView(int position);
	
	@Override
	public int getCount() {
		// With no data source the count is 0 even when an ad slot is reserved; with 10 data items
		// and an ad page set it is 11.
		if(mIData!=null){
			return increase + mIData.getCount();
		}
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 关闭清理
	 */
	public void close(){
		// After this getCount returns 0 until a new data source is set.
		if(this.mIData != null){
			this.mIData.close();
		}
		this.mIData = null;
		this.mContext = null;
	}
	
	/**
	 * Clears the data source, listener, inflater and context, so the adapter cannot build pages
	 * afterwards.
	 */
	public void destory(){
		mAppGetRecommendResult = null;
		mArticleAdInfoModel = null;
		if(mIData!=null){
			mIData.close();
			mIData = null;
		}
		mISettingCurPage = null;
		mLayoutInflater = null;
		mWeiboAdMediaModel = null;
		mContext = null;
		channelPk = null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		// Ad pages are also torn down through their own destory after removal; article views are
		// only detached.
		if(object instanceof ArticleContentView){
			container.removeView(((ArticleContentView)object));
		}else{
			container.removeView((View)object);
			if(object instanceof ArticleAdContentView){
				((ArticleAdContentView) object).destory();
			}
		}
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps pager position to data index around the ad slot: with showAdPage 3, position 2
		// stays index 2 and position 5 becomes index 4. Position 3 never reaches this mapping
		// because it takes the ad branch.
		int index = position;
		View view;
		new StringBuilder().append("instantiateItem ").append(position);
		if(position == showAdPage){
			view = initAdView();
		}else{
			if((showAdPage != -1) && (position >= showAdPage)){
				if(position > showAdPage){
					index = position -1;
				}
			}
			new StringBuilder().append("index:").append(index);
			// The page listener must be set before any normal page is built, since it is called
			// here without a null check.
			mISettingCurPage.setCurPage(index);
			view = initNormalView(index);
		}
		// The view id holds the pager position, not the data index.
		view.setId(position);
		container.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}
	
	@Override
	public void onDataLoadingStart() {
	}
	
	@Override
	public void onDataLoadingEnd() {
	}

	@Override
	public void onDataLoadingComplete(boolean status, String msg) {
		// Only a successful load refreshes the pager; refresh callbacks leave it untouched.
		if(status){
			notifyDataSetChanged();
		}
	}

	@Override
	public void onDataRefreshStart() {
	}

	@Override
	public void onDataRefreshEnd() {
	}

	@Override
	public void onDataRefreshComplete(boolean status, String msg) {
	}
	
	/**
	 * 网络链接异常；
	 */
	@Override
	public void onNetWorkError(int httpReturnCode) {
	}

	/**
	 * 设置当前显示的页
	 */
	public interface ISettingCurPage{
		public void setCurPage(int position);
	}

	public void setmIData(IZAKERData mIData) {
		this.mIData = mIData;
	}

	public void setmISettingCurPage(ISettingCurPage mISettingCurPage) {
		this.mISettingCurPage = mISettingCurPage;
	}

	public void setSecondPage(boolean isSecondPage) {
		this.isSecondPage = isSecondPage;
	}

	public void setmAppGetRecommendResult(AppGetRecommendResult appGetRecommendResult) {
		this.mAppGetRecommendResult = appGetRecommendResult;
	}

	public void setmArticleAdInfoModel(ArticleAdInfoModel articleAdInfoModel) {
		this.mArticleAdInfoModel = articleAdInfoModel;
	}
	
	/**
	 * Also reserves the extra slot, so getCount grows by one from now on.
	 */
	public void setShowAdPage(int showAdPage){
		this.showAdPage = showAdPage;
		this.increase = 1;
	}

	public WeiboAdMediaModel getmWeiboAdMediaModel() {
		return mWeiboAdMediaModel;
	}

	public void setmWeiboAdMediaModel(WeiboAdMediaModel mWeiboAdMediaModel) {
		this.mWeiboAdMediaModel = mWeiboAdMediaModel;
	}

	public AppGetRecommendResult getmAppGetRecommendResult() {
		return mAppGetRecommendResult;
	}

	public ArticleAdInfoModel getmArticleAdInfoModel() {
		return mArticleAdInfoModel;
	}

	public IZAKERData getmIData() {
		return mIData;
	}

	public ISettingCurPage getmISettingCurPage() {
		return mISettingCurPage;
	}

	public boolean isSecondPage() {
		return isSecondPage;
	}
	
	public void setCurrentShowItem(int currentShowItem) {
		this.mCurrentShowItem = currentShowItem;
	}

	public int getShowAdPage() {
		return showAdPage;
	}

	public String getChannelPk() {
		return channelPk;
	}

	public void setChannelPk(String channelPk) {
		this.channelPk = channelPk;
	}

	@Override
	public int getItemPosition(Object object) {
		// When this flag is on, every page is reported as gone, so the ViewPager rebuilds all
		// pages on notifyDataSetChanged; otherwise existing pages are kept.
		if(AppConfig.galleryButton){
			return POSITION_NONE;
		}
		return POSITION_UNCHANGED;
	}

	public View getPrimaryItem() {
		return mCurrentView;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Remembers the page the ViewPager marks as current, for getPrimaryItem.
		mCurrentView = (View) object;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}
}
