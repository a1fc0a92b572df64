/*
 * Shows one article's web page in a SimpleWebView inside a SimpleWebViewArea, with a loading
 * overlay and a black container for fullscreen video, and handles the article bar's comment, reply
 * and share actions. onCreate reads the article, channel, channel URLs and share models from the
 * intent or saved state. It then builds the views, loads the article's web URL with reader
 * parameters, starts a comment-count task whose result comes back through CommentCountHandler, and
 * reports the read. Links clicked in the page go through eventListener, which sends ad links to
 * ThirdAppOpenHandler and others to ActionRouter, a video player, WebBrowserBaseActivity or back
 * to the WebView. Night mode and font size reach the page as JavaScript built by
 * ArticleContentJSController.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.analytics.CommentSource;
import app.config.SettingsStore2;
import app.event.ProgressHolder;
import app.executor.AppSettings;
import app.stat.StatReporter;
import app.util.UrlUtils;

import ads.ActionRouter;
import ads.ThirdAppOpenHandler;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentJSController;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentDetailProActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.article.model.DebugArticleDataModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CommentProRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.TaskKey;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentProBaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import share.ShareDataModel;

@TargetApi(16)
public class SimpleWebViewActivity extends ArticleContentProBaseActivity{
	final String TAG="SimpleWebViewActivity";
	SimpleWebView webView;
	SimpleWebViewArea webViewArea;
	RelativeLayout customViewContainer;
	GlobalLoadingView loadingView;
	protected ArticleContentJSController jsController;
	private CommentCountHandler commentHandler;
	private String replyContent;
	/**
	 * Holds the activity only weakly, so a pending message does not keep a finished activity
	 * alive. Messages that arrive after it has been collected are dropped.
	 */
	private static class CommentCountHandler extends Handler {
		//我们还可以定义一个接口，对activity/fragment 的弱引用的方法进行一层封装
		// 达到架构解耦的效果
		private WeakReference<SimpleWebViewActivity> mActivity;
		public CommentCountHandler(SimpleWebViewActivity  activity) {
			mActivity=new WeakReference<SimpleWebViewActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			SimpleWebViewActivity activity=mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				// comment count loaded
				case 97:{
					// msg.obj is cast without a check, so a message with what 97 must carry an
					// AppCommentProResult. Only a result that isNormal accepts replaces the count
					// shown in the bar.
					AppCommentProResult appCommentProResult = (AppCommentProResult)msg.obj;
					if(AppBasicProResult.isNormal(appCommentProResult)){
						activity.commentCount = appCommentProResult.getCommentCountsNum();
						String countText = String.valueOf(activity.commentCount);
						activity.setCommentCountText(countText);
					}
				}
				break;
			}
		}
	}
	/**
	 * channelUrl and channel may be null; the comment url then falls back to the common API url.
	 */
	private BaseArticleContentView.CommentDataModel buildCommentDataModel() {
		BaseArticleContentView.CommentDataModel model = new BaseArticleContentView.CommentDataModel();
		model.mArticleModel = article;
		model.mChannelUrlModel = channelUrl;
		model.mChannelShareModelList = shareModels;
		//取得当前文章所在的频道的链接
		model.commUrl = channelUrl != null ? channelUrl.getComment_list_url()
				: SnsApi.getInstance().getCommonApi().getInfo().getComment_list_url();
		//取得频道的pk
		model.channelPk = channel != null ? channel.getPk() : null;
		return model;
	}
	
	private ShareDataModel buildShareData(){
		ShareDataModel shareModel = new ShareDataModel();
		shareModel.articleModel = article;
		shareModel.channelUrlModel = channelUrl;
		shareModel.channelModel = channel;
		return shareModel;
	}

	/**
	 * Uses the channel's hot-comment URL when it is present, else the common API's comment list
	 * URL. TextUtils.isEmpty treats a null value and an empty one alike, so both fall back.
	 */
	private String getCommentHotUrl(){
		String hotUrl = "";
		if (this.channelUrl!=null){
			hotUrl = this.channelUrl.getComment_hot_url();
		}
		if(TextUtils.isEmpty(hotUrl)){
			hotUrl = SnsApi.getInstance().getCommonApi().getInfo().getComment_list_url();
		}

		return hotUrl;
	}

	/**
	 * article must be non-null here, and the block pk is null when no channel was passed.
	 * replyContent is the draft kept from a "continue" result, so the reply screen reopens with
	 * it.
	 */
	private Bundle buildReplyBundle(){
		return new ReplyCommentDataBuilder()
				.setArticlePk(article.getPk())
				.setActionType(CommentSource.isFromArticle)//从文章来的点评
				.setReplyContent(replyContent)
				.setBlockPk(channel != null ? channel.getPk() : null)
				.setReplyUrl(getCommentReplyUrl())
				.build();
	}

	/**
	 * Same fallback as getCommentHotUrl, but to the common API's reply URL.
	 */
	private String getCommentReplyUrl(){
		String replyUrl = "";
		if (this.channelUrl!=null){
			replyUrl = this.channelUrl.getComment_reply_url();
		}
		if(TextUtils.isEmpty(replyUrl)){
			replyUrl = SnsApi.getInstance().getCommonApi().getInfo().getComment_reply_url();
		}

		return replyUrl;

	}

	/**
	 * Requires a channel URL model with a non-null, non-empty reply URL and an article that allows
	 * comments. loadCommentCount uses this as a gate, so other articles never fetch a count.
	 */
	private boolean canReplyComment(){
		return channelUrl != null
				&& article != null
				&& channelUrl.getComment_reply_url() != null
				&& !channelUrl.getComment_reply_url().equals("")
				&& !article.isNo_comment();
	}

	/**实现：主题切换功能*/
	/*
	 * 功能描述：设置导航背景色为夜间模式
	 */
	private void applyAreaBackground(){
		if(webViewArea!=null){
			if (AppSettings.isNightModel(this)) {
				webViewArea.setBackgroundColor(getResources().getColor(R.color.article_content_bg_night));
			}else{
				webViewArea.setBackgroundColor(getResources().getColor(R.color.article_content_bg));
			}
		}
	}

	/*
	 * 功能描述：设置webView背景色为夜间模式
	 */
	private void applyWebViewBackground(){
		if(webView!=null){
			if (AppSettings.isNightModel(this)) {
				webView.setBackgroundColor(getResources().getColor(R.color.article_content_bg_night));
			}else{
				webView.setBackgroundColor(getResources().getColor(R.color.article_content_bg));
			}
		}
	}

	//做出整体切换主题的选择
	/*
	 * 功能描述: 切换为夜间模式对应的UI
	 */
	private void refreshTheme(){
		boolean isNightMode = AppThemeManager.currentTheme.isNightMode();
		applyAreaBackground();
		applyWebViewBackground();
		if(loadingView!=null){
			loadingView.updateBackground();
		}
		//更改内容区域影响
		applyNightMode(isNightMode);
	}

	/**
	 * Maps the theme to 1 for night and 0 for day and runs the resulting script in the page. It
	 * does nothing while jsController is null.
	 */
	private void applyNightMode(boolean isNightMode){
		if(this.jsController==null){
			return;
		}
		int mode = isNightMode?1:0;
		String web3ChangeModeJS = this.jsController.getWeb3NightJS(mode);
		this.jsController.exceJS(webView,web3ChangeModeJS);
	}

	/**
	 * 应用文字大小设置到webview
	 *
	 * @param size 字体缩放大小
	 */
	private void applyTextSize(float size){
		// Builds the size-change script for the given scale and runs it in the current page.
		String web3ChangeSizeJS = this.jsController.getWeb3ChangeTextSizeJS(size);
		this.jsController.exceJS(webView,web3ChangeSizeJS);
	}

	@Override
	protected DebugArticleDataModel getDebugData() {
		// Returns null without an article, so there is no debug data for it.
		if(article==null){
			return null;
		}
		return DebugArticleDataModel.newInstance(article.getApp_ids(),article.getPk());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the reply screen opened by onOptionsReplyEvent. Result 2 means a reply
		// was posted and adds one to the shown count. Result 3 keeps the returned draft, and an
		// empty draft is ignored so an earlier one is not lost.
		switch (requestCode) {
			case 1:
				switch (resultCode) {
					case 2:
						//回复评论成功
						incrementCommentCount();
						break;
					case 3:
						//继续点评
						if (data != null) {
							String replyContent = data.getStringExtra("args_reply_content_key");
							if (!TextUtils.isEmpty(replyContent)) {
								this.replyContent = replyContent;
							}
						}
						break;
				}
				break;
			default:
				break;

		}
	}

	@Override
	public void onBackPressed() {
		// Pending comment-count tasks are cleared and the executor dropped, and the page is
		// blanked before finishing. A later loadCommentCount would create a new executor.
		if(this.taskExecutor!=null){
			this.taskExecutor.clear();
			this.taskExecutor = null;
		}
		if(webView!=null){
			webView.release();
		}

		finish();
		ActivityTransitions.pushLeftIn(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ADJUST_NOTHING keeps the window from resizing or panning when a keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		// Both must exist before loadCommentCount passes commentHandler to its task, and before
		// any theme or font change runs a script.
		this.commentHandler = new CommentCountHandler(this);
		jsController = new ArticleContentJSController();
		if(readIntentData(savedInstanceState)){
			//初始化view
			initViews();
			//加载web内容
			loadArticleUrl();
			//加载评论数量
			loadCommentCount();
			//加载数据
			loadDataAndStat();
		}else{
			// Without an article there is nothing to show, so the activity closes the same way the
			// back key does.
			this.onBackPressed();
		}
	}
	@Override
	protected void onDestroy() {
		// The WebView is detached from its area before it is destroyed. A failure is only logged,
		// so the rest of the teardown still runs.
		super.onDestroy();
		if(webView!=null){
			try{
				webViewArea.removeView(webView);
				webView.destroy();
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		if(mContentView!=null){
			mContentView.removeAllViews();
		}
		if(mContentVp!=null){
			mContentVp.removeAllViews();
		}
		if(shareModels!=null){
			shareModels.clear();
		}
		if(customViewContainer!=null){
			customViewContainer.removeAllViews();
		}
		if(loadingView!=null){
			loadingView.hideWithAnimation();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a custom view is open (its callback is still held), Back hides it and consumes the
		// event instead of leaving the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK && webView.mCustomViewCallback != null ){
			webView.m_chromeClient.onHideCustomView();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected boolean onOptionsCommentEvent() {
		// Opens the comment list with request code 87. onActivityResult has no case for 87, so
		// such results go to its default branch.
		super.onOptionsCommentEvent();
		BaseArticleContentView.CommentDataModel commentData = this.buildCommentDataModel();
		Intent commentIntent =
				CommentDetailProActivity.newIntent(this,
						commentData.mArticleModel.getPk(),
						commentData.channelPk,
						commentData.mArticleModel.getTitle(),
						SimpleWebViewActivity.this.article);
		this.startActivityForResult(commentIntent, 87);
		ActivityTransitions.pushLeftIn(this);
		return true;
	}
	@Override
	protected boolean onOptionsReplyEvent() {
		super.onOptionsReplyEvent();
		// Request code 1 matches the reply case in onActivityResult.
		Bundle bundle = buildReplyBundle();
		Intent intent = new Intent(this,ReplyCommentActivity.class);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, 1);
		ReplyCommentActivity.overridePendingTransition(this);
		return true;
	}
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		if(webView!=null){
			webView.onPause();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		if(webView!=null){
			// A custom view still open when the activity returns is closed first, which restores
			// portrait and the non-fullscreen window through onHideCustomView2. Then the WebView
			// resumes and any pending WeChat JS callback is invoked.
			if ( webView.mCustomViewCallback != null ){
				webView.m_chromeClient.onHideCustomView();
			}
			webView.onResume();
		}
		if(wechatBridge != null){
			wechatBridge.invokeJsCallback();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Uses the same keys that readIntentData reads back from savedInstanceState.
		outState.putSerializable("channel_pk", channel);
		outState.putSerializable("data", article);
		outState.putParcelable("channel_url_mode", channelUrl);
		outState.putParcelableArrayList("channel_share_models", shareModels);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void switchAppSkin() {
		super.switchAppSkin();
		this.refreshTheme();
	}
	//=========
	//other custom fields
	//=========
	ChannelModel channel = null;	// 当前点击文章所属channel的关键信息（目前用于统计）
	ArticleModel article = null;
	ChannelUrlModel channelUrl = null;
	ArrayList<ChannelShareModel> shareModels = null; //多个渠道分享的支持；
	/**
	 * taskExecutor（统一管理task的执行和取消）
	 */
	CancelableTaskExecutor taskExecutor = null;
	//=========
	//other custom methods
	//=========
	/**
	 * 读取数据入口
	 */
	protected boolean readIntentData(Bundle savedInstanceState){
		//读取数据
		if(savedInstanceState==null){
			// Returns true only when an article was found; channel, channelUrl and shareModels may
			// stay null.
			article = (ArticleModel) getIntent().getSerializableExtra("data");
			channel = (ChannelModel) getIntent().getSerializableExtra("channel_pk");
			channelUrl = (ChannelUrlModel) getIntent().getSerializableExtra("channel_url_mode");
			shareModels = getIntent().getParcelableArrayListExtra("channel_share_models");
		}else{
			article = (ArticleModel) savedInstanceState.getSerializable("data");
			channel = (ChannelModel) savedInstanceState.getSerializable("channel_pk");
			channelUrl = (ChannelUrlModel) savedInstanceState.getSerializable("channel_url_mode");
			shareModels = savedInstanceState.getParcelableArrayList("channel_share_models");
		}
		return article!=null?true:false;
	}
	protected void initViews(){
		// Children added later draw above earlier ones. The WebView sits above the article bar,
		// the loading overlay covers the same space and shows at once, and the invisible black
		// container on top receives fullscreen video views.
		webViewArea=new SimpleWebViewArea(this);
		webViewArea.setmOnSimpleWebViewAreaEvent(areaListener);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.articlelist_bar_h));
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.FILL_PARENT);
		webView=new SimpleWebView(this);
		webView.setId(R.id.simple_webview);
		webView.setmOnSimpleEventListener(eventListener);
		RelativeLayout.LayoutParams webViewParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webViewParams.addRule(RelativeLayout.ABOVE,R.id.article_bar);
		webViewArea.addView(webView,webViewParams);

		loadingView = new GlobalLoadingView(this);
		loadingView.showLoading();

		RelativeLayout.LayoutParams loadingParams=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		loadingParams.addRule(RelativeLayout.ABOVE,R.id.article_bar);
		webViewArea.addView(loadingView, loadingParams);
		customViewContainer=new RelativeLayout(this);
		customViewContainer.setBackgroundColor(Color.BLACK);
		customViewContainer.setVisibility(View.INVISIBLE);
		webViewArea.addView(customViewContainer,RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The area replaces whatever mContentView held before.
		mContentView.removeAllViews();
		mContentView.addView(webViewArea);
	}
	protected void loadArticleUrl(){
		// An article without special info cannot be shown and closes the activity. The web URL
		// goes through buildWebUrl with the article's need-user-info flag, then gets the current
		// night mode and stored font size as reader parameters, so the page opens matching the
		// app's theme and text size.
		SpecialInfoModel specialInfoModel=article.getSpecial_info();
		if(specialInfoModel==null){
			this.onBackPressed();
			return;
		}
		String articleUrl=specialInfoModel.getWeb_url();
		boolean isNeedUserInfo=specialInfoModel.isNeedUserInfo();
		articleUrl= UrlUtils.buildWebUrl(articleUrl,this,isNeedUserInfo);
		boolean isNightMode=AppThemeManager.currentTheme.isNightMode();
		articleUrl= UrlUtils.appendReaderParams(articleUrl,
				isNightMode,
				SettingsStore2.getInstance(this).getArticleFontSize(),
				"");
		webView.loadUrl(articleUrl);
	}
	private static final int SNSAPI_REQUEST_CODE = 0;
	protected void openWebBrowser(String url){
		Intent intent = new Intent(this,WebBrowserBaseActivity.class);
		intent.putExtra("url", url);
		SimpleWebViewActivity.this.startActivityForResult(intent, SNSAPI_REQUEST_CODE);
		ActivityTransitions.pushLeftIn(SimpleWebViewActivity.this);
	}
	/**
	 * The result feeds shouldOverrideUrl: true lets the WebView load the url, false means it was
	 * handled here. The checks are substring tests run in order, so for example a url containing
	 * both "target=_blank" and "mp4" takes the first branch. Only urls containing "target=web3"
	 * stay in this WebView; any other url opens WebBrowserBaseActivity.
	 */
	protected boolean handleUrl(String url){
		if(url.contains("target=_blank")){
			new ActionRouter(this).openSafari(url,false);
			return false;
		}else if (url.contains("mp4") || url.contains("3gp")){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setDataAndType(uri, "video/*");
			this.startActivity(intent);
			return false;
		}else if(url.contains("target=web3")){
			return true;
		}else{
			openWebBrowser(url);
			return false;
		}
	}
	/**
	 * An ad url that does not parse returns true, so the WebView loads it. Otherwise the handler
	 * opens it, and for a WeChat share a WeChatJsBridge is kept so onResume can run the page's JS
	 * callback after the user returns.
	 */
	protected boolean handleAdUrl(String url){
		ThirdAppOpenHandler handler = new ThirdAppOpenHandler(this);
		ADOpenModel openModel = handler.parseOpenModel(url,null);
		if(openModel == null) return true;
		handler.openModel(openModel);
		if(handler.isWechatShare(openModel)){
			String redirectUrl = handler.getPendingUrl();
			com.zalrito.SYLATO_Phone.model.apimodel.JsCallBackModel jsCallback = openModel.getWechat_info().getJsCallback();
			wechatBridge = new WeChatJsBridge(SimpleWebViewActivity.this, jsCallback, redirectUrl,webView);
		}
		return false;
	}
	/**
	 * Sets or clears FLAG_FULLSCREEN on the window attributes and writes them back at the end. The
	 * given view's system UI flags hide the navigation bar or show it again; a null view skips
	 * that step.
	 */
	public void setFullScreen2(boolean enable,View view) {
		Window window = getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		setWindowFullscreenFlag(enable);
		if (enable) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if(view!=null){
				view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); //hide navigation bar
			}
		} else {
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if(view!=null){
				view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);//show navigation bar
			}
		}
		window.setAttributes(attrs);
	}
WeChatJsBridge wechatBridge;

	/**
	 * enable clears FLAG_FULLSCREEN and disable sets it. setFullScreen2 calls this before applying
	 * its own flag change.
	 */
	protected void setWindowFullscreenFlag(boolean enable) {
		if(enable){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	//=========
	//number sets
	//=========
	/***
	 * comment count
	 */
	int commentCount = 0;

	//=========
	//custom inteface,class
	//=========
	SimpleWebView.OnSimpleEventListener eventListener=new SimpleWebView.OnSimpleEventListener() {
		@Override
		public boolean shouldOverrideUrl(String url) {
			if(url.indexOf("zkopenthirdapp")!=-1){//点广告
				return handleAdUrl(url);
			}else{
				return handleUrl(url);
			}
		}

		@Override
		public void onPageFinished2() {
		}

		@Override
		public void onShowCustomView2(View view) {
			// Switches to landscape and full screen and places the video view in the black
			// container. onHideCustomView2 undoes each of these steps.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setFullScreen2(true,view);
			customViewContainer.setVisibility(View.VISIBLE);
			customViewContainer.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}

		@Override
		public void onLoadingNearlyFinished() {
			// Called for each progress step of 50 or more, so the loading view can be asked to
			// hide several times during one load.
			if(loadingView!=null){
				loadingView.hideWithAnimation();
			}
		}

		@Override
		public void onHideCustomView2(View View) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setFullScreen2(false,View);
			customViewContainer.setVisibility(View.INVISIBLE);
			customViewContainer.removeView(View);
		}
	};
	SimpleWebViewArea.SimpleWebViewAreaListener areaListener = new SimpleWebViewArea.SimpleWebViewAreaListener() {
		@Override
		public void close() {
			// The area's close action behaves exactly like Back.
			SimpleWebViewActivity.this.onBackPressed();
		}
	};

	@Override
	protected ShareMenuFragment generateMenuFragment(){
		return ShareMenuFragment.newInstance(this.buildShareData());
	}

	private void incrementCommentCount(){
		// Example: from 5, a successful reply makes it 6 and the bar shows "6".
		this.commentCount++;
		String countText = String.valueOf(commentCount);
		setCommentCountText(countText);
	}
	/**
	 * 数据加载入口
	 */
	public void loadDataAndStat() {
		reportReadState();
	}
	// 更新网页文字大小
	public void onEventMainThread(ProgressHolder event) {
		// The event's progress value is used as the new font scale.
		float progress = event.progress;
		onFontScaleChanged(progress);
	}

	private void onFontScaleChanged(float fontScale){
		// Only scales above 1 are stored and applied. The stored size is truncated to an int, so
		// 2.7 is saved as 2 while the page gets 2.7.
		if(fontScale>1f){
			SettingsStore2.getInstance(this).saveArticleFontSize((int)fontScale);
			applyTextSize(fontScale);
		}
	}
	protected void loadCommentCount() {
		// The count URL only gates the request; the runnable itself is given getCommentHotUrl().
		// It also gets commentHandler, whose case 97 handles a comment-count result.
		if (channelUrl == null) {
			return;
		}
		if (!canReplyComment()) {
			return;
		}
		String commCountUrl = channelUrl.getComment_count_url();
		if ("".equals(commCountUrl)) {
			return;
		}
		if (commCountUrl == null) {
			return;
		}

		CommentProRunnable commentProRunnable = new CommentProRunnable(
		        commentHandler,
		        this.getApplicationContext(),
		        article.getPk(),
		        getCommentHotUrl());
		commentProRunnable.setTestFlag(article.getTitle());
		// The executor is created on first use, and each request runs under a new TaskKey.
		if (taskExecutor==null) {
			taskExecutor = new CancelableTaskExecutor();
		}
		taskExecutor.execute(new TaskKey(),commentProRunnable);
	}
	public void reportReadState() {
		// Marks the article as read, then records a click stat. It uses the channel's read-stat
		// URL, or a fixed default when that is null or empty.
		if(this.article!=null){
			ReadStateRecoder.getInstance().setPkList(this.article.getPk());
			//点击文章统计
			String statUrl = null;
			if (channelUrl!=null){
				statUrl = channelUrl.getReadstat();
			}
			//如果没有统计链接，则使用默认的统计链接
			if(statUrl==null || "".equals(statUrl)) statUrl = "http://stat.newsapp.example/stat.php";

			StatReporter.recordEvent(channel != null ? channel.getPk() : null,article.getPk(), article.getTitle(), article.getWeburl(), article.getApp_ids(),
					statUrl, null, this);		}
	}
}
