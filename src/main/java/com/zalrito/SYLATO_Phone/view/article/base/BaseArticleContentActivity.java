/*
 * Drives a swipeable pager of article and ad pages. The code finds a page by calling findViewById
 * with its position, so each page view's id must equal its position. onCreate reads where the
 * screen was opened from, then either builds data through initData and initMain or restores it
 * through initRestoreData. initMain attaches the adapter and a page listener that hands the web
 * view over between pages and calls showCurrPage once scrolling settles. showCurrPage binds the
 * bottom bar, comment loading and read statistics to the shown page. Lifecycle callbacks and
 * EventBus events fan out to the attached pages, and close flushes progress and statistics on
 * destroy.
 */
package com.zalrito.SYLATO_Phone.view.article.base;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.config.AppSettings;
import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.share.EldersShareMenuFragment;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.video.ShortVideoDataHolder;
import com.zalrito.SYLATO_Phone.view.ShareAdLoadTask;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentBottomBarView;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleAdContentView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleContentAdView;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentDetailProActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.data.BaseArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.model.DebugArticleDataModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleBottomBarClickListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ContentComplaintMenuFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentProBaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentReadPositionPreference;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadProgressStore;
import com.zalrito.SYLATO_Phone.view.components.ArticleComponentManager;
import com.zalrito.SYLATO_Phone.view.share.CaptureViewProvider;

import app.channel2.ChannelCache;
import app.analytics.StatsManager;
import app.elders.ElderViewStyler;
import app.event.CheckedState;
import app.event.LimitHolder;
import app.event.NetworkChangeEvent;
import app.event.PositionState;
import app.event.ProgressHolder;
import app.event.SortState;
import app.executor.ThreadPoolManager;
import app.login.LoginRemindHelper;
import app.stat.StatReporter;
import app.stat.StatisticsScheduler;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import com.zalrito.SYLATO_Phone.view.share.ShareLauncher;

import share.ShareDataModel;

/**
 * Subclasses must set mPagerAdapter inside initData or initRestoreData before initMain runs, or
 * initMain throws IllegalStateException. mContentVp, currPage, mArticlePk and mComplaintParams are
 * inherited from the parent activity.
 */
public abstract class BaseArticleContentActivity extends ArticleContentProBaseActivity implements CaptureViewProvider, BaseArticleContentAdapter.ISettingCurPage, ShareAdLoadTask.ShareAdLoadListener {

	protected static final String CHANNEL_MODEL_PK_KEY = "channel_model_pk";
	public static final String SHORT_VIDEO_DATA_HOLDER_KEY = "short_video_holder_key";
	protected int showAdPage = -1;

	protected List<ChannelShareModel> channelShareModelList;

	protected ChannelUrlModel mChannelUrlModel;

	/**
	 * Last page that showCurrPage bound, or -1 before any. Positions are never negative, so the
	 * first showCurrPage call always passes its guard.
	 */
	protected int oldPage = -1;
	/**
	 * Read from the "pos" extra and passed to the adapter. The "pos_id" value below also decides
	 * whether onDestroy updates the channel cache.
	 */
	protected String mOpenFrom;
	protected String mOpenFromId;
	/**
	 * Parcelable from the intent under SHORT_VIDEO_DATA_HOLDER_KEY, handed to the adapter in
	 * initMain.
	 */
	private ShortVideoDataHolder mShortVideoDataHolder;

	protected boolean isSecondPage = true;
	protected ArrayList<String> mAdUrls = new ArrayList<>();
	/**
	 * Created in onCreate, registered in onResume, unregistered in onPause, and unregistered and
	 * nulled in onDestroy.
	 */
	LoginRemindHelper.RemindEventSubscriber mUserLoginEventObj;
	protected int page;
	/**
	 * EventBus subscriber for the bottom bar of the page last shown. It stays null until
	 * joinBottomBar first runs, and toggleFullScreen relies on that to keep the bar hidden.
	 */
	private ArticleBottomBarClickListener mBottomBarListener;
	/**
	 * Created empty in onCreate and filled asynchronously by loadAdInfoFinish, so a share menu
	 * opened early gets no ads.
	 */
	private ArrayList<ArticleShareAdInfoModel> mShareAdList;
	/**
	 * Only closes pages the pager currently holds as children. With an offscreen limit of 1, that
	 * is the current page and at most one neighbour on each side.
	 */
	private void freeAllView(){
		if(mContentVp ==null){
			return;
		}
		for (int i=0;i< mContentVp.getChildCount();i++){
			View view = mContentVp.getChildAt(i);
			if(view instanceof ArticleContentView){
				ArticleContentView contentView = (ArticleContentView) view;
				contentView.close();
			}
		}
	}
	/**
	 * Sends the ad's read statistic for immediate delivery. It does nothing when the view, its ad
	 * model or the statistic URL is null or empty.
	 */
	private void handleStatReadAdPage(ArticleContentAdView view){
        if(view==null){
            return;
        }
		ArticleAdInfoModel adInfoModel = view.getmArticleAdInfoModel();
        if(adInfoModel == null){
            return;
        }
		String statReadUrl = adInfoModel.getStat_read_url();
		if(!TextUtils.isEmpty(statReadUrl)){
			StatisticsScheduler statisticsScheduler = StatisticsScheduler.getInstance(getApplicationContext());
			statisticsScheduler.scheduleImmediate(statReadUrl);
		}
	}

	private void recordArticleReadProgress() {
		ArticleContentView activeContentView = getCurContentView();
		if(activeContentView != null) recordReadProgress(activeContentView);
	}

	/**
	 * Video articles are skipped. For other articles, progress is stored under the article pk, so
	 * reopening the same article overwrites the earlier value.
	 */
	private void recordReadProgress(ArticleContentView contentView) {
		if(contentView == null) return;
		if(contentView.isVideoArticle()) return;
		int progress = contentView.getReadProgress();
		ReadProgressStore store = ReadProgressStore.getInstance(this);
		store.saveReadProgress(contentView.getArticlePK(),progress);
	}

	private void recordScrollPosition() {
		ArticleContentView contentView = getCurContentView();
		if(contentView != null) contentView.recordArticleReadPosition();
	}
    /**
	 * Stops the ad videos of all article pages except the current one.
	 */
	private void stopArticleAdVideo() {
		if(mContentVp ==null){
			return;
		}
		for (int i=0;i< mContentVp.getChildCount();i++){
			View view  =  mContentVp.getChildAt(i);
			// The view id is compared with currPage, so the page on screen keeps its ad video
			// playing.
			if(view instanceof ArticleContentView
					&& view.getId()!= currPage){
				ArticleContentView contentView = (ArticleContentView) view;
				contentView.stopArticleAdVideo();
			}
		}
	}



	protected void changeSize(int size) {
		// The size is saved before the null check, so the setting persists even when no pager
		// exists.
		SettingsStore2.getInstance(this).saveArticleFontSize(size);
		if(mContentVp == null){
			return;
		}
		for (int i=0;i< mContentVp.getChildCount();i++){
			View view  =  mContentVp.getChildAt(i);
			if(view instanceof ArticleContentView){
				ArticleContentView contentView = (ArticleContentView) view;
                contentView.changeSize(size);
			}
		}
	}

	/**
	 * isInner is true when a swipe leaves the page and false when the activity pauses. Views that
	 * are not ArticleContentView, such as ad pages, are ignored. mContentVp must already be set.
	 */
	public void cleanStatistics(int lastPosition,boolean isInner){
		View view = mContentVp.findViewById(lastPosition);
		new StringBuilder().append("showOldPage: ").append(lastPosition);
		 
		if(view instanceof ArticleContentView){
			ArticleContentView contentView = (ArticleContentView) view;
            contentView.handleReadStatOnPause(isInner);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// close runs before the views are removed, because it reads progress from the current page
		// and closes each attached page.
		close();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		if (mBottomBarListener != null) {
			EventBus.getDefault().unregister(mBottomBarListener);
		}
		if(this.mContentVp!=null){
			this.mContentVp.removeAllViews();
		}
		if(mAdUrls !=null){
			mAdUrls.clear();
		}
		if(this.mContentView!=null){
			this.mContentView.removeAllViews();
		}
		if(this.mPagerAdapter!=null){
			this.mPagerAdapter.destory();
		}
		if(this.channelShareModelList!=null){
			this.channelShareModelList.clear();
		}
		if(this.mUserLoginEventObj!=null){
			mUserLoginEventObj.unregister();
			mUserLoginEventObj = null;
		}

		// Only for these two open-from ids, the channel's download time is refreshed on a pool
		// thread, so the cache write stays off the main thread.
		if("400000".equals(mOpenFromId) || "430000".equals(mOpenFromId)) {
			new StringBuilder().append("onDestroy mOpenFromId ").append(mOpenFromId);
			ThreadPoolManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					new ChannelCache(getApplicationContext()).updateDownloadTimeOnly(mOpenFromId);
				}
			});
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Every attached page is stopped and has its memory cleared, not only the current one.
		// onStart, however, restarts only the current page.
		if(mContentVp != null){
			for (int i=0;i< mContentVp.getChildCount();i++){
				View view  =  mContentVp.getChildAt(i);
				if(view instanceof ArticleContentView){
					ArticleContentView contentView = (ArticleContentView) view;
					contentView.onViewStop();
					contentView.clearMemory();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		BaseArticleContentView contentView = getCurContentView();
		if (contentView != null){
			contentView.onViewStart();
		}
	}

	@Override
	protected boolean isCurrentPage(int position) {
		new StringBuilder().append("currPage:").append(currPage).append(" ,currentPage").append(position);
		return position == currPage;
	}
	
	@Override
	protected boolean isCurrentPage(int position, String url) {
		// Requires both the position and the article pk to match. A null or empty url always
		// yields false.
		return position == currPage&&(!TextUtils.isEmpty(url)&&url.equals(mArticlePk));
	}
	
	/**
	 * Reapplies the skin on each attached page. switchAppSkin calls this after the parent has
	 * switched the app skin.
	 */
	public void nightView(){
		for (int i=0;i< mContentVp.getChildCount();i++){
			View view  =  mContentVp.getChildAt(i);
			if(view instanceof ArticleContentView){
				ArticleContentView contentView = (ArticleContentView) view;
				contentView.switchSkin();
			}
		}
	}
	abstract protected void initRestoreData(Bundle savedInstanceState);
	
	protected void onPageChanged(int lastPosition, int curPage){
		new StringBuilder().append("oldPage:").append(lastPosition);
		new StringBuilder().append("curPage:").append(curPage);
		// The read statistics of the page being left end first. oldPage then becomes that page, so
		// the next showCurrPage call for the new page passes its oldPage != currPage guard.
		cleanStatistics(lastPosition, true);
		oldPage = lastPosition;
	}
	
	/**
	 * Left empty, so the adapter's callback does not move currPage. currPage changes through the
	 * page listener installed in initMain.
	 */
	@Override
	public void setCurPage(int curPage) {
	}
	
	protected void initMain() {
		
		if(this.mPagerAdapter==null){
			throw new IllegalStateException("mPagerAdapter is null");
		}

        // The adapter is configured before setAdapter, so the first pages it builds already carry
        // the open-from data and current item.
        this.mPagerAdapter.setOpenFrom(mOpenFrom);
        this.mPagerAdapter.setOpenFromId(mOpenFromId);
        this.mPagerAdapter.setShortVideoDataHolder(mShortVideoDataHolder);
		this.mPagerAdapter.setCurrentShowItem(currPage);

		this.mPagerAdapter.notifyDataSetChanged();
		mContentVp.setAdapter(mPagerAdapter);
		// Keeps one neighbour on each side attached. This bounds every loop over mContentVp
		// children to at most three pages.
		mContentVp.setOffscreenPageLimit(1);
		mContentVp.setCurrentItem(currPage);
		mContentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Becomes true only when the pager reports idle. A selection that arrives with no new
            // scroll, such as a non-smooth setCurrentItem, then shows the page at once. During a
            // swipe the selection comes while settling, so showing waits for the idle state.
            boolean needShowCurrPage = false;
			@Override
			public void onPageScrollStateChanged(int state) {
                needShowCurrPage = false;
                if(state == ViewPager.SCROLL_STATE_IDLE){
					needShowCurrPage = true;
					showCurrPage();
                    stopArticleAdVideo();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(int position) {
				// Called with the old currPage before currPage is reassigned below. After the
				// reassignment, the page being left could no longer be found.
				onPageChanged(currPage, position);
				// Equal positions log no swipe event. A move from page 2 to 3 logs a right swipe,
				// and a move from 3 to 2 logs a left swipe.
				if (position > currPage) {
					StatsManager.getInstance().logEvent(getApplicationContext(), "ArticleContentSwipeRight", "ArticleContentSwipeRight");
				} else if (position < currPage) {
					StatsManager.getInstance().logEvent(getApplicationContext(), "ArticleContentSwipeLeft", "ArticleContentSwipeLeft");
				}
				// The old page's web view is paused before currPage changes, because the lookup
				// uses currPage as the view id.
				View oldView = mContentVp.findViewById(currPage);
				if(oldView instanceof  ArticleContentView){
					ArticleContentView contentView = (ArticleContentView) oldView;
					contentView.pauseWebView();
				}
				currPage = position;
				View view = mContentVp.findViewById(currPage);
				if(view instanceof  ArticleContentView){
					ArticleContentView contentView = (ArticleContentView) view;
					contentView.resumeWebView();
				}

				if (needShowCurrPage) {
					showCurrPage();
                    stopArticleAdVideo();
                }
                needShowCurrPage = false;
				EventBus.getDefault().post(new PositionState(1,true));
			}
		});
		// Posted so it runs after the pager has laid out its children. Until then,
		// findViewById(currPage) would return nothing.
		mContentVp.post(new Runnable() {
			
			@Override
			public void run() {
				showCurrPage();
			}
		});
		
	}
	protected abstract void initData();
	
	@Override
	protected void onPause() {
		super.onPause();
		// The current page is captured up front and reused below for progress, pausing and
		// statistics.
		ArticleContentView curContentView = getCurContentView();
		// The scroll position is recorded before the mContentVp null check, so it is saved even
		// when the method returns early.
		recordScrollPosition();
		if(mUserLoginEventObj != null){
			mUserLoginEventObj.unregister();
		}
		if(mContentVp == null){
            return;
        }

        recordReadProgress(curContentView);
		if(curContentView != null && getSwipeBackEnable()){
			curContentView.pauseWebView();
			curContentView.videoOnPause();
		}
		
		// Ends the current page's read statistics with isInner false. StatsManager.onPageEnd pairs
		// with onPageStart in onResume.
		cleanStatistics(currPage,false);

		StatsManager.getInstance().onPageEnd(this, "ArticleView");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(this.mUserLoginEventObj!=null){
			mUserLoginEventObj.register();
		}
		ArticleContentView contentView = getCurContentView();
		if (contentView != null) {
			contentView.resumeWebView();
			contentView.ensureLikeAndObjected();
			contentView.setWeiXinShareCallBack();
			contentView.refreshFollowChannel();
            contentView.videoOnResume();
		}
		statReadOnResume();
		StatsManager.getInstance().onPageStart(this, "ArticleView");
	}
	/**
	 * Called on every resume. Article pages restart their read statistics, while ad pages post a
	 * SortState event and send the ad read statistic again.
	 */
	protected void statReadOnResume(){
		View oldView = mContentVp.findViewById(currPage);
		if(oldView == null){
			return;
		}if(oldView instanceof ArticleContentView){
			ArticleContentView contentView = (ArticleContentView) oldView;
			contentView.handleReadStatOnResume();
		}else if(oldView instanceof ArticleAdContentView){
			EventBus.getDefault().post(new SortState(true));
			ArticleContentAdView articleContentAdView = ((ArticleAdContentView) oldView).getAdView();
			handleStatReadAdPage(articleContentAdView);
		}
	}
	protected void submitInfo(){
		String stat_read_url=null;
		if(mChannelUrlModel!=null){
			stat_read_url=mChannelUrlModel.getReadstat();
		}
		// Only a null readstat, or a missing mChannelUrlModel, switches to the fixed default
		// address. An empty string is passed through as is.
		StatReporter.flush(this,(stat_read_url==null)?"http://stat.example/stat.php":stat_read_url);
		
	}
	@Override
	protected void switchAppSkin(){
		super.switchAppSkin();
		nightView();
	}
	
	protected void close(){
        // Component resources are released and read positions persisted first. Then the current
        // page's progress is recorded, before freeAllView closes the page views it is read from.
        ArticleComponentManager componentManager = ArticleComponentManager.getInstance(this);
        componentManager.release();
		componentManager.clearCache();
        componentManager.release();
        ArticleContentReadPositionPreference.getInstance(this).persistRecords();
		recordArticleReadProgress();
		submitInfo();
		freeAllView();
		if (mPagerAdapter!=null){
			mPagerAdapter.close();
		}
	}

	@Override
	protected boolean onOptionsCommentEvent() {
		super.onOptionsCommentEvent();
		ArticleContentView curContentView = getCurContentView();
		if(curContentView == null){
			return false;
		}
        ArticleModel articleModel = curContentView.getArticleModel();
        // When there is no article model, or isDisableComment() is false, the view scrolls to its
        // comment section. Otherwise toComment opens the comment screen. The method returns false
        // only when no page is current.
        if(articleModel == null || !curContentView.isDisableComment()){
			curContentView.scrollToComment();
			return true;
		}
		toComment(curContentView, articleModel);
		return true;
	}

	@Override
	protected DebugArticleDataModel getDebugData() {
		ArticleContentView contentView = getCurContentView();
		if (contentView == null) {
			return null;
		}
		ArticleModel articleModel = contentView.getArticleModel();
		if (articleModel == null) {
			return null;
		}
		// Returns null when no page or article model is available. Otherwise it carries the
		// article's app ids and pk plus template flags read from the view.
		DebugArticleDataModel debugArticleDataModel = DebugArticleDataModel.newInstance(articleModel.getApp_ids(),
				articleModel.getPk());
		if (debugArticleDataModel != null) {
			debugArticleDataModel.setDynamicArticle(contentView.isDynamicTemplateArticle());
			debugArticleDataModel.setWeb3(contentView.isWeb3Article());
		}
		return debugArticleDataModel;
	}

    /**
     * The brightness is only saved here. The window's brightness is not changed by this method.
     */
    protected void changeScreenBright(int bright){
		SettingsStore2 settingsStore = SettingsStore2.getInstance(this);
        settingsStore.saveBrightness(bright);
	}

	/**
	 * The ProgressHolder progress value is used directly as the font size applied to every page.
	 */
	public void onEventMainThread(ProgressHolder progresser) {
		changeSize(progresser.progress);
	}

	public void onEventMainThread(LimitHolder limitHolder) {
		changeScreenBright(limitHolder.limit);
	}

	@Override
	protected boolean onOptionScrollToTop(){
		ArticleContentView curContentView = getCurContentView();
		if (curContentView == null) {
			return false;
		}
		curContentView.scrollToTop();
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArticleContentView contentView = getCurContentView();
		// Swipe-back is re-enabled for every result, whatever the request code. Unknown request
		// codes are ignored after that.
		setSwipeBackEnable(true);
		switch (requestCode) {
			case 1:
				eventApplyCommment(resultCode, data);
				break;
			case 333:
				eventCommentFeedBack(resultCode, data);
				break;

			case 777:
				if (contentView != null){
					contentView.downloadContentImage();
				}
				break;
			// Codes 666 and 25 act only when the user is logged in and a page is current.
			case 666:
				if (contentView != null && AppSettings.getInstance(this).isLoggedIn()) {
					contentView.judgeRefreshFollowJs();
				}
				break;
			case 25:
				if (contentView != null && AppSettings.getInstance(this).isLoggedIn()) {
					contentView.judgeFollowJs();
				}
				break;
			// The share sheet opens only when the result code is 1, using the title and url from
			// the current page's share model.
			case 122:
				if (contentView != null && resultCode == 1){
					ShareDataModel shareDataModel = contentView.createShareModel();
					ShareLauncher.launch(this,shareDataModel.shareTitle,shareDataModel.shareUrl);
				}
				break;
		}

	}
	/**
	 * Null data returns early, even for result code 2, which reads no extras. Code 2 resets the
	 * restore state and, when isDisableComment() holds, opens the comment screen with sendSuccess
	 * true. Code 3 passes back the reply draft and the tip flag. Other codes do nothing.
	 */
	public void eventApplyCommment(int resultCode, Intent data) {
		if(data==null){
			return;
		}

		ArticleContentView contentView = getCurContentView();
		if(contentView ==null){
			return;
		}
        switch (resultCode){
            case 2:
            	contentView.setRestoreCommentContent(true,null,true);
                ArticleModel articleModel = contentView.getArticleModel();
                if (articleModel != null && contentView.isDisableComment()){
                    toComment(contentView,articleModel,true);
                }
                break;
            case 3:
                String replyContent = data.getStringExtra("args_reply_content_key");
                boolean isNeedTipToComment = data.getBooleanExtra("args_need_pass_back_comment_key",false);
            	contentView.setRestoreCommentContent(false,replyContent,isNeedTipToComment);
                break;
        }
	}

	/**
	 * Same result handling as eventApplyCommment, except that code 2 passes false as the last
	 * argument and never opens the comment screen.
	 */
	public void eventCommentFeedBack(int resultCode, Intent data) {
		if(data==null){
			return;
		}

		BaseArticleContentView contentView = getCurContentView();
		if(contentView ==null){
			return;
		}
        switch (resultCode){
            case 2:
                contentView.setRestoreCommentContent(true,null,false);
                break;
            case 3:
                String replyContent = data.getStringExtra("args_reply_content_key");
                boolean isNeedTipToComment = data.getBooleanExtra("args_need_pass_back_comment_key",false);
                contentView.setRestoreCommentContent(false,replyContent,isNeedTipToComment);
                break;
        }
	}
	public void toComment(@NonNull ArticleContentView contentView, @NonNull ArticleModel articleModel){
		toComment(contentView,articleModel,false);
	}
	public void toComment(@NonNull ArticleContentView contentView
			, @NonNull ArticleModel articleModel, boolean sendSuccess){
		// The view's channel model must not be null, since its pk is read for the intent.
		ChannelModel channelModel = contentView.getChannelModel();
		String openFromId = "";
		Intent commentIntent = CommentDetailProActivity.newIntent(
                this,articleModel.getPk(),channelModel.getPk(),openFromId,articleModel,sendSuccess
        );
		ShareDataModel shareDataModel = contentView.createShareModel();
		mComplaintParams = ShareMenuFragment.putShareArguments(mComplaintParams,shareDataModel);
		mComplaintParams.putBoolean("args_copyright_key",true);
		commentIntent.putExtras(mComplaintParams);
		startActivity(commentIntent);
	}
	
	@Override
	protected FixedDialogFragment  generateMenuFragment(){
		ArticleContentView contentView = getCurContentView();
		if(contentView  == null){
			return null;
		}
		// The video is paused before the menu appears. Elder mode gets the menu without ads, while
		// other modes get the ad list, plus the share listener unless the page is a short video.
		contentView.videoOnPause();
		ShareDataModel shareDataModel = contentView.createShareModel();
		FixedDialogFragment fragment;
		if(ElderViewStyler.isElderMode()){
			fragment = EldersShareMenuFragment.newInstance(shareDataModel);
		}else {
			ShareMenuFragment shareMenuFragment = ShareMenuFragment.newInstanceWithAds(shareDataModel,mShareAdList);
			if (!contentView.isShortVideo()) {
				shareMenuFragment.setShareListener(shareDataModel.shareListener);
			}
			fragment = shareMenuFragment;
		}
		return fragment;
	}
	@Override
	public View getCaptureView() {
		ArticleContentView contentView = getCurContentView();
		if (contentView != null) {
			// Returns the current page's web view as the view to capture, or null when no article
			// page is current.
			return contentView.findViewById(R.id.article_content_webview_id);
		}
		return null;
	}

	protected void showCurrPage(){
		// oldPage is set before the lookup, so the page is bound once even though both the posted
		// runnable and the idle callback call this. If the view is missing, the call simply
		// returns.
		if(oldPage == currPage || mContentVp == null){
			return;
		}
		oldPage = currPage;
		View view = mContentVp.findViewById(currPage);
		new StringBuilder().append("showCurrPage:").append(currPage);
		if(view != null){
			// The comment count is cleared for every page type. Only article pages then bind a new
			// bottom bar.
			setCommentCountText("");
			if(view instanceof ArticleContentView){
				ArticleContentView contentView = (ArticleContentView) view;
				// The pk and complaint bundle are saved for later use by isCurrentPage and
				// toComment.
				mArticlePk = contentView.getArticlePK();
				mComplaintParams = contentView.getComplaintBundle();
				contentView.showCurrPage();
				joinBottomBar(contentView);

				contentView.startDownloadComment(currPage);
				contentView.setNeedShowFeedbackGuide(true);
				contentView.getContentViewControl().handleArticleChangeImageDisplay(currPage,mContentVp);
			}else if (view instanceof ArticleAdContentView){
				ArticleAdContentView articleAdContentView = (ArticleAdContentView)view;
				ArticleContentAdView contentAdView = articleAdContentView.getAdView();
				EventBus.getDefault().post(new SortState(true));
				contentAdView.showCurrPage();
				handleStatReadAdPage(contentAdView);
			}
		}
	}

	/** Shows the bottom bar, whose comment count, favourite and share act on the article page shown. */
	protected void joinBottomBar(ArticleContentView contentView){
		// Assumes the layout holds an ArticleContentBottomBarView under this id. Otherwise the
		// cast fails.
		ArticleContentBottomBarView bottomBar = (ArticleContentBottomBarView) findViewById(R.id.article_content_bottom_bar_v);
		bottomBar.setVisibility(View.VISIBLE);
		// The previous listener is unregistered first, so only the shown page's bar receives
		// EventBus events.
		if (mBottomBarListener != null) {
			EventBus.getDefault().unregister(mBottomBarListener);
		}
		mBottomBarListener = new ArticleBottomBarClickListener(this, contentView, bottomBar, contentView.getArticlePK());
		EventBus.getDefault().register(mBottomBarListener);
	}

	/** Full screen hides the bottom bar with the toolbar (it would cover the video); leaving it shows a joined bar again. */
	@Override
	public void toggleFullScreen(boolean fullScreen) {
		super.toggleFullScreen(fullScreen);
		findViewById(R.id.article_content_bottom_bar_v).setVisibility(fullScreen || mBottomBarListener == null ? View.GONE : View.VISIBLE);
	}

	// Refreshes the followed channel on the pages; the current page only when the event says so
	public void onEventMainThread(CheckedState state){
		if(state == null){
			return;
		}
		if(mContentVp == null){
			return;
		}
		for (int i=0;i< mContentVp.getChildCount();i++){
			View view  =  mContentVp.getChildAt(i);
			if(view instanceof ArticleContentView){
				ArticleContentView contentView = (ArticleContentView) view;
				if (view.getId() == currPage && !state.isChecked()){
					continue;
				}
				contentView.refreshFollowChannel();
			}
		}
    	 
     }

	/**
	 * Connectivity changes are forwarded only to the current page.
	 */
	public void onEventMainThread(NetworkChangeEvent networkChangeEvent){
		BaseArticleContentView contentView = getCurContentView();
		if(contentView == null){
			return;
		}
		contentView.onConnectivityChange();
	}
	/**
	 * Handles comment deletion, new comments and comment complaints for the current page.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast arriving when no page is current is dropped, including a complaint
			// dismissal.
			BaseArticleContentView contentView = getCurContentView();
			if(contentView ==null){
				return;
			}

			if ("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT".equals(intent.getAction())) {

				contentView.deleteComment(intent);

			}else if("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity".equals(intent.getAction())){
				contentView.insertNewestComment(intent);
			}else if("com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT".equals(intent.getAction())){
				Fragment fragment = getSupportFragmentManager().findFragmentByTag("content_complaint_menu_tag");
				if(fragment instanceof ContentComplaintMenuFragment){
					((ContentComplaintMenuFragment)fragment).dismissAllowingStateLoss();
				}
			}
		}
	};
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Created before ShareAdLoadTask starts, so loadAdInfoFinish always has a list to append
        // to.
        mShareAdList = new ArrayList<ArticleShareAdInfoModel>();

		// With ADJUST_NOTHING, opening the keyboard does not resize or pan the window.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		mOpenFrom = getIntent().getStringExtra("pos");
		mOpenFromId = getIntent().getStringExtra("pos_id");
		mShortVideoDataHolder = getIntent().getParcelableExtra(SHORT_VIDEO_DATA_HOLDER_KEY);

		// A restored activity does not call initMain here, so initRestoreData must set up the
		// pager itself.
		if(savedInstanceState == null){
			initData();
			initMain();
		}else{
			initRestoreData(savedInstanceState);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
		intentFilter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT");
		intentFilter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT");
		// Unregistered in onDestroy. The receiver reacts only to the three actions added above.
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,intentFilter);
		// Created here but registered only in onResume.
		mUserLoginEventObj = new LoginRemindHelper.RemindEventSubscriber(2
                ,BaseArticleContentActivity.this, getSupportFragmentManager());
		// Loads share ads in the background and reports the result through loadAdInfoFinish.
		ShareAdLoadTask shareAdLoadTask = new ShareAdLoadTask(this,this);
		shareAdLoadTask.execute();
	}

	@Override
	public void loadAdInfoFinish(List<ArticleShareAdInfoModel> shareAdInfoModelList) {
		// A null result is ignored. Results are appended, so repeated callbacks accumulate in the
		// list.
		if(shareAdInfoModelList!=null){
			mShareAdList.addAll(shareAdInfoModelList);
		}
	}
}
