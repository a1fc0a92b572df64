/*
 * Shows one life-circle activity page inside a LifeContentView, taking its data from intent extras
 * or loading it over the network first. onCreate runs initViews, then initData to read the extras,
 * then loadData. loadData either starts LoadTask to fetch the activity model or goes straight to
 * loadContentPage, which builds the content URL with city and location parameters.
 * onEventMainThread handlers react to share menu choices, comment counts, reader state and toolbar
 * label taps. Read, order and share statistics all pass through reportStat, which first fetches
 * and caches the common API model in apiModel when it is still missing.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeekendModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentReadPositionPreference;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentCountItemView;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadProgressStore;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherCityStorage;
import com.zalrito.SYLATO_Phone.view.components.ArticleComponentManager;
import com.zalrito.SYLATO_Phone.view.components.LoadingProgressBar;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.analytics.StatsManager;
import app.event.CommentCountEvent;
import app.event.IndexedLabel;
import app.event.ReaderState;
import app.event.ArticleEntry;
import app.life.InfoFetchTask;
import location.LocationInfoManager;
import app.stat.StatisticsScheduler;
import app.util.AppUtils;
import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.UrlUtils;
import solvarix.ShareBundleBuilder;

/**
 * 生活圈内容页
 */
public class LifeContentActivity extends BaseToolbarActivity implements Toolbar.OnMenuItemClickListener {
	/**
	 * Cached common API model that holds the statistics URLs; it stays null until an InfoFetchTask
	 * result arrives through ActionHandler.
	 */
	private AppCommonApiModel apiModel;
	/**
	 * Comes from the weekend_model_key extra, or from activityModel.getWeekend() in initData; it
	 * supplies the content, full and share URLs.
	 */
	private WeekendModel weekendModel = null;
	private LifeContentView contentView;

	private GlobalLoadingView loadingView;
	/**
	 * Returned to the caller under need_refresh_list_key when the page was opened from the favor
	 * fragment.
	 */
	private boolean needRefreshList = false;
	private LifeActivityModel activityModel;
	private LoadingProgressBar progressBar = null;
	private View placeholderView = null;
	/**
	 * Read from need_loading_activity_model_key; only buildWeekendIntent sets it to true.
	 */
	private boolean needLoadActivityModel = false; //是否需要在内容页加载活动数据
	/**
	 * Kept so that onDestroy can cancel a load that is still running.
	 */
	private LoadTask loadTask;
	private LifeFragment.FragmentType fragmentType;
	private LifeInfoModel lifeInfoModel;

	/**
	 * Taken from the extras, with lifeInfoModel as the fallback in initData; a finished
	 * isAddRemoveFavor LoadTask can overwrite both.
	 */
	private String favorAddUrl;
	private String favorRemoveUrl;
	//toolbar
	private View commentMenuItemView;
	private CommentCountItemView commentCountView;
	private final int timeoutSeconds=60;
	/**
	 * -1 means reading has not started; the READ_START event sets it, and sendReadStat skips the
	 * stat while it is not positive.
	 */
	private long readStartTime=-1;
	/**
	 * Tracks the onResume/onPause state so that IndexedLabel events are handled only while this
	 * page is in the foreground.
	 */
	private boolean isResumed=false;

	/**
	 * Receives the AppCommonApiModel that InfoFetchTask delivers in msg.obj, stores it as the
	 * activity's apiModel, then replays the stat that was waiting for it; the action codes match
	 * reportStat: 1 for read, 2 for order, 3 for share.
	 */
	private static class ActionHandler extends Handler{
		private LifeContentActivity activity;
		private int actionType;
		private String shareType;
		public ActionHandler(LifeContentActivity activity, int actionType, String shareType) {
			this.activity = activity;
			this.actionType = actionType;
			this.shareType =shareType;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(activity ==null){
				return;
			}

			// msg.obj is stored even when it is null, so a failed fetch leaves the cache empty and
			// the next reportStat fetches again.
			activity.apiModel = (AppCommonApiModel) msg.obj;
			if(activity.apiModel!=null){
				switch (actionType){
					case 1:
						activity.sendReadStat();
					break;

					case 2:
						activity.sendOrderStat(shareType);
					break;

					case 3:
						activity.sendShareStat(shareType);
					break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Chooses which background job LoadTask runs and how onPostExecute applies its result.
	 */
	public enum LoadType{
		isLoadActivityModel,
		isAddRemoveFavor;
	}

	/**
	 * Needs both activityModel and apiModel to be non-null. Unlike the read and share stats, it
	 * uses scheduleWithParams, not the immediate variant.
	 */
	private void sendOrderStat(String title){
		HashMap<String,String> params = new HashMap<>();
		params.put("cate_id", getIntent().getStringExtra("cate_pk_key"));
		params.put("pk", activityModel.getPk());
		params.put("source", activityModel.getSource());
		StatisticsScheduler.getInstance(this.getApplicationContext()).scheduleWithParams(apiModel.getWl_stat_order_url(), params);
	}

	/**
	 * readlast is the whole number of seconds since READ_START. For example, a start at 1,000,000
	 * ms and a finish at 1,045,500 ms give 45,500 ms, which integer division turns into 45.
	 */
	private void sendReadStat(){
		if(readStartTime<=0||activityModel==null){
			return;
		}
		HashMap<String,String> params = new HashMap<>();
		params.put("cate_id", getIntent().getStringExtra("cate_pk_key"));
		params.put("pk", activityModel.getPk());
		params.put("source", activityModel.getSource());
		long time = System.currentTimeMillis()-readStartTime;
		params.put("readlast", String.valueOf(time/1000));
		StatisticsScheduler.getInstance(this.getApplicationContext()).scheduleImmediateWithParams(apiModel.getWl_stat_read_url(),params);
	}

	/**
	 * share_type carries the channel label chosen in onEventMainThread; it is empty for the
	 * more-share and copy-URL items.
	 */
	private void sendShareStat(String shareType){
		HashMap<String,String> params = new HashMap<>();
		params.put("cate_id", getIntent().getStringExtra("cate_pk_key"));
		params.put("pk", activityModel.getPk());
		params.put("source", activityModel.getSource());
		params.put("share_type",shareType);
		StatisticsScheduler.getInstance(this.getApplicationContext()).scheduleImmediateWithParams(apiModel.getWl_stat_share_url(), params);
	}

	private void copyShareUrl() {
		if (weekendModel == null) {
			return;
		}
		String articleShareUrl = weekendModel.getShare_url();
		ShareHelper.copyToClipboard(this, articleShareUrl);
	}

	/**
	 * Holds the activity only through a WeakReference, so both phases return early once the
	 * activity has been collected. onPostExecute runs on the UI thread, where it can touch views.
	 */
	public static class LoadTask extends AsyncTask<Void, Object, Object>{
		private String url;
		private final WeakReference<LifeContentActivity> activityRef;
		private LoadType loadType;

		public LoadTask(LifeContentActivity activity, String url, LoadType loadType) {
			this.activityRef = new WeakReference<>(activity);
			this.url = url;
			this.loadType = loadType;
		}

		@Override
		protected Object doInBackground(Void... params) {
			LifeContentActivity activity = activityRef.get();
			if(activity==null){
				return null;
			}

			// An empty URL returns null, and onActivityModelLoaded then shows the network error
			// view.
			if(loadType==LoadType.isLoadActivityModel) {
				if (TextUtils.isEmpty(url)){
					return null;
				}
				return new LifeDataManager(activity).getLifeActivity(url);
			}else if(loadType==LoadType.isAddRemoveFavor) {
				return SnsApi.getInstance().getCommonApi().getInfo();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			LifeContentActivity activity = activityRef.get();
			if(activity==null){
				return;
			}

			if(loadType==LoadType.isLoadActivityModel) {
				activity.onActivityModelLoaded(o);
			}else if(loadType==LoadType.isAddRemoveFavor){
				// The favor URLs are replaced only when the result has the expected type;
				// otherwise the existing values are kept.
				if(o instanceof AppCommonApiModel) {
					AppCommonApiModel model = (AppCommonApiModel) o;
					activity.favorAddUrl=model.getWl_favor_add_url();
					activity.favorRemoveUrl=model.getWl_favor_remove_url();
				}
			}
		}
	}

	/**
	 * Carries only the weekend model, so need_loading_activity_model_key is true and the activity
	 * model is fetched from its full URL. No cate_pk_key is set, so stats sent from a page opened
	 * this way carry a null cate_id.
	 */
	public static Intent buildWeekendIntent(Context context, WeekendModel weekendModel, String favorAddUrl, String favorRemoveUrl, int fragmentType) {
		Intent intent = new Intent(context, LifeContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("weekend_model_key", weekendModel);
		bundle.putString("favor_add_url_key", favorAddUrl);
		bundle.putString("favor_remove_url_key", favorRemoveUrl);
		bundle.putInt("life_fragment_type_key", fragmentType);
		bundle.putBoolean("need_loading_activity_model_key", true);

		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 跳转到生活圈内容页，携带已有的活动数据
	 *
	 * @return 跳转生活圈Activity所需要携带的intent
	 */
	public static Intent buildActivityIntent(Context context, String catePk, LifeActivityModel activityModel, LifeInfoModel lifeInfoModel, int fragmentType) {
		// The favor URLs are not passed here; initData takes them from lifeInfoModel, which also
		// supplies the comment and like URLs used in loadContentPage.
		Intent intent = new Intent(context, LifeContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("activity_model_key", activityModel);
		bundle.putString("cate_pk_key", catePk);
		bundle.putParcelable("life_info_model", lifeInfoModel);
		bundle.putInt("life_fragment_type_key", fragmentType);
		bundle.putBoolean("need_loading_activity_model_key", false);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Passes explicit favor URLs and no lifeInfoModel, so loadContentPage sets no ChannelUrlModel
	 * on the content view.
	 */
	public static Intent buildActivityIntentWithFavor(Context context, String catePk, LifeActivityModel activityModel, String favorAddUrl, String favorRemoveUrl, int fragmentType) {
		Intent intent = new Intent(context, LifeContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("activity_model_key", activityModel);
		bundle.putString("cate_pk_key", catePk);
		bundle.putString("favor_add_url_key",favorAddUrl);
		bundle.putString("favor_remove_url_key", favorRemoveUrl);
		bundle.putInt("life_fragment_type_key", fragmentType);
		bundle.putBoolean("need_loading_activity_model_key", false);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Any result that is not a LifeActivityModel, including the null from an empty URL or a
	 * finished activity, switches the page to the network error view.
	 */
	private void onActivityModelLoaded(Object o) {
		if(o instanceof LifeActivityModel) {
			activityModel = (LifeActivityModel) o;
			updateShareActionVisibility();
			loadContentPage();
			loadingView.hideWithAnimation();
		}else{
			loadingView.showNetError();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the flag already reads false while the base toolbar
		// activity sets itself up.
		isAllowCustomTheme=false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_content_layout);
		// initViews must come first because loadData uses loadingView and contentView; initData
		// must run before loadData because loadData reads needLoadActivityModel.
		initViews();
		initData();
		loadData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
		filter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT");
		// Paired with the unregisterReceiver call in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(commentReceiver, filter);
	}

	private void initViews() {
		contentView = (LifeContentView) this.findViewById(R.id.life_content_view);
		contentView.isDestory=false;

		mToolbar.inflateMenu(R.menu.life_content_action_menu);
		mToolbar.setOnMenuItemClickListener(this);
		// Both toolbar items start hidden; updateShareActionVisibility can only hide the share
		// item again.
		mToolbar.getMenu().findItem(R.id.action_comment).setVisible(false);
		mToolbar.getMenu().findItem(R.id.action_shares).setVisible(false);
		//进度条
		progressBar = ((LoadingProgressBar) findViewById(R.id.webview_progress_bar));
		progressBar.setMax_progress(100L);
		//缺省态
		loadingView = (GlobalLoadingView) this.findViewById(R.id.life_load_area);
		// Retry runs the whole of loadData again, including the network check.
		loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		// The toolbar is passed as parent only so the layout params resolve; attachToRoot is false
		// because the view becomes the comment item's action view below.
		commentMenuItemView = LayoutInflater.from(this).inflate(R.layout.comment_menu_item_layout, mToolbar, false);
		commentCountView = (CommentCountItemView) commentMenuItemView.findViewById(R.id.comment_menu_item_tv);
		commentCountView.setIsSupportNightModel(false);
		commentCountView.postInvalidate();
		commentMenuItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(contentView==null){
					return;
				}

				contentView.scrollToComment();
			}
		});
		// The theme color is applied to both the count text and its circle.
		int themeColor = getResources().getColor(AppThemeManager.currentThemeColor);
		commentCountView.setTextPaintColor(themeColor);
		commentCountView.setCirclePaintColor(themeColor);
		MenuItemCompat.setActionView(mToolbar.getMenu().findItem(R.id.action_comment),commentMenuItemView);
	}

	/**
	 * Has three outcomes: the error view when offline, an async fetch when the activity model must
	 * be loaded, or a direct page load with the extras already in hand.
	 */
	private void loadData() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			loadingView.showNetError();
		}else{
			if(needLoadActivityModel){
				fetchActivityModel();
			}else{
				//隐藏缺省页
				loadingView.hideWithAnimation();
				updateShareActionVisibility();
				loadContentPage();
			}
		}
	}

	/**
	 * Expects activityModel to be non-null, because it reads its pk and title. When weekendModel
	 * is null the method returns and the loading view keeps its current state.
	 */
	private void loadContentPage() {
		if (weekendModel == null) {
			return;
		}

		String articleUrl = weekendModel.getContent_url();
		WeatherCityStorage cityStorage = new WeatherCityStorage(this);
		String cityName = cityStorage.getCityName(WeatherCityStorage.CityInfoType.isLife);
		String latitude = LocationInfoManager.getInstance(getApplicationContext()).getLatitude();
		String longitude = LocationInfoManager.getInstance(getApplicationContext()).getLongitude();
		// getWeatherParams may return null, so an empty map takes its place before city, _lat and
		// _lng are added.
		HashMap<String, String> commonParams = CommonParams.getWeatherParams(this);
		if (commonParams == null) {
			commonParams = new HashMap<>();
		}
		commonParams.put("city",cityName);
		commonParams.put("_lat",latitude);
		commonParams.put("_lng", longitude);
		articleUrl= UrlUtils.appendParams(this.getApplicationContext(),articleUrl,commonParams);
		ContentModel contentModel = new ContentModel();
		ArticleModel articleModel = new ArticleModel();
		articleModel.setPk(activityModel.getPk());
		articleModel.setTitle(activityModel.getTitle());
		contentModel.setmArticleModel(articleModel);
		// Comment, like and delete URLs reach the content view only when the page was opened with
		// a LifeInfoModel.
		if (lifeInfoModel != null) {
			ChannelUrlModel channelUrlModel = new ChannelUrlModel();
			channelUrlModel.setComment_reply_url(lifeInfoModel.getCommentReplyUrl());
			channelUrlModel.setComment_list_url(lifeInfoModel.getCommentListUrl());
			channelUrlModel.setLike_save_url(lifeInfoModel.getLikeSaveUrl());
			channelUrlModel.setLike_remove_url(lifeInfoModel.getLikeRemoveUrl());
			channelUrlModel.setComment_like_url(lifeInfoModel.getCommentLikeUrl());
			channelUrlModel.setCommentDeleteUrl(lifeInfoModel.getCommentDelUrl());
			contentView.setChannelUrlModel(channelUrlModel);
		}
		// The URL and the data must be set before startPage begins loading.
		contentView.setContentUrl(articleUrl);
		contentView.setData(contentModel);
		contentView.startPage();
	}

	//初始化数据
	private void initData() {
		activityModel = getIntent().getParcelableExtra("activity_model_key");
		weekendModel = getIntent().getParcelableExtra("weekend_model_key");
		favorAddUrl = getIntent().getStringExtra("favor_add_url_key");
		favorRemoveUrl = getIntent().getStringExtra("favor_remove_url_key");

		lifeInfoModel = getIntent().getParcelableExtra("life_info_model");
		// The fallback applies when either favor URL is empty, and both are then replaced together
		// from lifeInfoModel.
		if (lifeInfoModel != null && (TextUtils.isEmpty(favorAddUrl) || TextUtils.isEmpty(favorRemoveUrl))) {
			favorAddUrl = lifeInfoModel.getFavor_add();
			favorRemoveUrl = lifeInfoModel.getFavor_remove();
		}

		// A missing extra defaults to code 0 before fromCode maps it.
		fragmentType = LifeFragment.FragmentType.fromCode(getIntent().getIntExtra("life_fragment_type_key", 0));
		needLoadActivityModel = getIntent().getBooleanExtra("need_loading_activity_model_key", false);
		// Intents built with an activity model carry no weekend extra, so the weekend model is
		// derived from the activity model.
		if (weekendModel == null && activityModel != null) {
			weekendModel = activityModel.getWeekend();
		}
	}

	@Override
	protected void onToolbarNavigationOnClick() {
		back();
	}

	/**
	 * Shows the loading state before the task starts; without a weekend model there is no URL to
	 * load, so it switches to the error view.
	 */
	private void fetchActivityModel(){
		loadingView.showLoading();
		if(weekendModel!=null) {
			loadTask = new LoadTask(this, weekendModel.getFull_url(), LoadType.isLoadActivityModel);
			loadTask.execute();
		}else{
			loadingView.showNetError();
		}
	}

	private void shareMore(){
		if(activityModel ==null||weekendModel==null){
			return;
		}

		// The shared text is the title and the share URL joined by one space; a title "Picnic" and
		// share URL U give "Picnic U".
		String url = activityModel.getTitle() + " " + weekendModel.getShare_url();
		ShareHelper.shareMoreWithText(this, url);
	}

	private void showShareMenu(){
		CommonShareMenuFragment shareMenuFragment = CommonShareMenuFragment.newInstance(ArticleEntry.EntrySource.fromWeekendActivity.name());
		CommonShareMenuFragment.showMenu(getSupportFragmentManager(),shareMenuFragment);
	}

	/**
	 * Uses the share content or, when it is empty, the default header string, together with the
	 * weekend share URL and the first thumbnail's URL; missing parts are passed as empty strings.
	 */
	private void shareToQq(){
		String activityId = activityModel.getPk();
		String activityTitle = activityModel.getTitle();
		String activityContent = activityModel.getShare_content();
		if (TextUtils.isEmpty(activityContent)) { //分享内容为空时使用默认的字符串
			activityContent = getResources().getString(R.string.weixin_content_header);
		}
		String shareUrl ="";
		if(activityModel.getWeekend()!=null){
			shareUrl= activityModel.getWeekend().getShare_url();
		}

		String imgUrl="";
		if(activityModel.getThumbnail_medias()!=null){
			ArrayList<ArticleMediaModel> articleMediaModels = activityModel.getThumbnail_medias();
			if(articleMediaModels!=null&&articleMediaModels.size()>0){
				ArticleMediaModel model = articleMediaModels.get(0);
				if(model!=null){
					imgUrl=model.getUrl();
				}
			}
		}

		ShareHelper.shareToWeChatDefault(this, activityTitle, activityContent, shareUrl, imgUrl, activityId);
	}


	/**
	 * Collects the URL of every non-null thumbnail, where the single-image share above uses only
	 * the first one.
	 */
	private void shareToQzone(){
		String activityId = activityModel.getPk();
		String activityTitle = activityModel.getTitle();
		String activityContent = activityModel.getShare_content();
		if (TextUtils.isEmpty(activityContent)) { //分享内容为空时使用默认的字符串
			activityContent = getResources().getString(R.string.weixin_content_header);
		}
		String shareUrl ="";
		if(activityModel.getWeekend()!=null){
			shareUrl= activityModel.getWeekend().getShare_url();
		}
		ArrayList<String> imgList = new ArrayList<>();
		if(activityModel.getThumbnail_medias()!=null){
			ArrayList<ArticleMediaModel> articleMediaModels = activityModel.getThumbnail_medias();
			if(articleMediaModels!=null&&articleMediaModels.size()>0){
				for (ArticleMediaModel model : articleMediaModels){
					if(model!=null){
						imgList.add(model.getUrl());
					}
				}
			}
		}
		ShareHelper.shareWithImagesDefault(this, activityTitle, activityContent, shareUrl, imgList, activityId);
	}

	/**
	 * Returns silently when no Sina account model is stored. It expects activityModel and its
	 * weekend model to be non-null and captures the content view into the share bundle.
	 */
	private void shareToSina() {
		SocialAccountModel accountModel = SocialAccountUtils.getSinaAccount(this.getApplicationContext());
		if(accountModel==null){
			return;
		}

		ShareBundleBuilder builder = new ShareBundleBuilder();
		builder.setPk(activityModel.getPk()).setContent(null).setShareUrl(activityModel.getWeekend().getShare_url()).setTitle(activityModel.getTitle()).setNeedCapture(true);
		Bundle shareBundle = builder.build();
		//截屏
		ShareHelper.captureViewToBundle(this, shareBundle, contentView.getCaptureView());
		boolean isBond = ShareNavigator.isBound(accountModel.getPk(),this);
		// A bound account posts directly; otherwise the share activity is opened for that account.
		if(isBond){
			ShareHelper.shareGroupPost(this, shareBundle, accountModel);
		}else{
			ShareHelper.startShareActivityDirect(this, shareBundle, accountModel.getPk());
		}
	}

	private boolean dismissShareMenu(){
		return CommonShareMenuFragment.dismissMenu(getSupportFragmentManager());
	}

	/**
	 * When offline it shows a toast and closes the menu, and no share stat is sent.
	 */
	public void onEventMainThread(ArticleEntry event){
		if (!NetworkUtils.isNetworkConnected(this)) {
			DialogHelper.showResToast(R.string.net_error,Gravity.BOTTOM,this);
			dismissShareMenu();
			return;
		}

		ShareMenuItem shareMenuItem = event.owner;
		String type = "";
		StatsManager.getInstance().logEvent(this, "TouchLifeItemShareButton", "TouchLifeItemShareButton");
		switch (shareMenuItem) {
			case isSina:
				shareToSina();
				type = "weibo";
				break;
			case isWeChat:
				type = "weixin";
				ShareHelper.shareLifeWeixin(getApplicationContext(), activityModel);
				break;
			case isWeChatFriends:
				type = "weixincircle";
				ShareHelper.shareLifeWeixin(getApplicationContext(), activityModel);
				break;
			case isTecentQQ:
				type = "qq";
				shareToQq();
				break;
			case isQQZone:
				type = "qqzone";
				shareToQzone();
				break;
			case isAlipay:
				type = "alipay";
				ShareHelper.shareLifeActivity(getApplicationContext(), activityModel);
				break;
			case isMoreShare:
				shareMore();
				break;
			case isCopyUrl:
				copyShareUrl();
				break;
		}

		// Runs for every menu item, so the more-share and copy-URL items also report a share stat,
		// with an empty type.
		reportStat(3,type);
		dismissShareMenu();
	}

	/**
	 * When apiModel is missing, the stat is deferred: InfoFetchTask fetches the model and
	 * ActionHandler replays the same action once it arrives. Otherwise the stat is sent at once.
	 */
	private void reportStat(int actionType,String shareType) {
		if (apiModel == null) {
			new InfoFetchTask(new ActionHandler(this, actionType,shareType)).execute();
		} else {
			switch (actionType) {
				case 1:
					sendReadStat();
					break;

				case 2:
					sendOrderStat(shareType);
					break;

				case 3:
					sendShareStat(shareType);
					break;

				default:
					break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//处理评论页返回的结果
		if (requestCode == 1 || requestCode == 333) {
			handleCommentResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Result code 2 restores the comment state, with the flag false only for request 333; for
	 * example, request 333 with result 2 passes false, and request 1 passes true. Result code 3
	 * passes back the reply text and its pass-back flag. A null intent is ignored.
	 */
	public void handleCommentResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		boolean isArticleContentActivity;
		switch (resultCode) {
			case 2:
				isArticleContentActivity = requestCode != 333;
				contentView.setRestoreCommentContent(true, null, isArticleContentActivity);
				break;
			case 3:
				final String commentContent = data.getStringExtra("args_reply_content_key");
				boolean needPassBackComment = data.getBooleanExtra("args_need_pass_back_comment_key", false);
				contentView.setRestoreCommentContent(false, commentContent, needPassBackComment);
				break;
			default:
				break;
		}
	}

	//本地广播接收评论的发表与删除
	BroadcastReceiver commentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT".equals(intent.getAction())) {
				if (contentView != null) {
					contentView.deleteComment(intent);
				}
			} else if ("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity".equals(intent.getAction())) {
				// 插入新的评论
				if (contentView != null) {
					contentView.insertNewestComment(intent);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the task stops a late result from reaching views that are being torn down.
		if(loadTask!=null){
			loadTask.cancel(true);
			loadTask = null;
		}
		// close runs before contentView.close because recordScrollPosition still reads the content
		// view's scroll state.
		close();
		//注销广播接受器
		LocalBroadcastManager.getInstance(this).unregisterReceiver(commentReceiver);

		if (contentView != null) {
			contentView.close();
			contentView.removeAllViews();
		}

		if (mToolbar != null) {
			//清理toolbar上的自定义menu view
			mToolbar.removeAllViews();
		}

		if (loadingView != null) {
			loadingView.hideWithAnimation();
		}
	}

	@Override
	public void onBackPressed() {
		// An open share menu consumes the back press and is only dismissed.
		if (hideMoreShareMenu()) {
			return;
		}

		// Pages opened from the favor fragment return result code 3 with the refresh flag before
		// closing.
		if (fragmentType == LifeFragment.FragmentType.isFavorFragment) {
			Intent resultIntent = getIntent();
			resultIntent.putExtra("need_refresh_list_key", needRefreshList);
			this.setResult(3, resultIntent);
		}
		super.onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, whether from back, the toolbar or the system back key, reports the read
		// duration; sendReadStat drops it when reading never started.
		reportStat(1,null);
	}



	/**
	 * Mirrors onBackPressed for the toolbar navigation button, but ends with finish instead of the
	 * default back handling.
	 */
	private void back() {
		if (hideMoreShareMenu()) {
			return;
		}

		if (fragmentType == LifeFragment.FragmentType.isFavorFragment) {
			Intent resultIntent = getIntent();
			resultIntent.putExtra("need_refresh_list_key", needRefreshList);
			this.setResult(3, resultIntent);
		}
		finish();
	}

	/**
	 * Finds the menu by its tag and dismisses it only when it is a ShareMenuFragment; returns
	 * whether one was dismissed.
	 */
	protected boolean hideMoreShareMenu() {
		Fragment menuFragment = getSupportFragmentManager().findFragmentByTag("life_share_menu_fragment_tag");
		if (menuFragment instanceof ShareMenuFragment) {
			ShareMenuFragment shareMenuFragment = (ShareMenuFragment) menuFragment;
			shareMenuFragment.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * Releases the shared article components and clears their cache, then saves the reading
	 * position.
	 */
	private void close() {
		ArticleComponentManager manager = ArticleComponentManager.getInstance(this);
		manager.release();
		manager.clearCache();
		manager.release();
		recordScrollPosition();
	}

	@Override
	protected void onPause() {
		super.onPause();
		contentView.pauseWebView();
		StatsManager.getInstance().onPageEnd(this, "ActivityContentView");
		// Cleared here so that IndexedLabel events are ignored while another page is in front.
		isResumed=false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsManager.getInstance().onPageStart(this, "ActivityContentView");
		contentView.resumeWebView();
		isResumed=true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Every item click is consumed, but only the share item does anything.
		if(item.getItemId()== R.id.action_shares){
			showShareMenu();
		}
		return true;
	}

	/**
	 * Turns the event's count into text; setCommentCountText decides whether it is shown.
	 */
	public void onEventMainThread(CommentCountEvent countEvent) {
		if (countEvent == null) {
			return;
		}
		String count = String.valueOf(countEvent.count);
		setCommentCountText(count);
	}

	public void onEventMainThread(ReaderState readerState) {
		switch (readerState.getMode()){
			// Marks the start of reading for the readlast duration sent when the page finishes.
			case READ_START:
				readStartTime = System.currentTimeMillis();
				break;

			// The reader state's title is passed through reportStat as the order stat's argument.
			case ORDER_STAT:
				String title = readerState.getTitle();
				reportStat(2,title);
			break;

			default:
				break;
		}
	}

	public void onEventMainThread(IndexedLabel indexedLabel){
		if(!isResumed){
			return;
		}
		// Index 3 scrolls to the comments and index 5 opens the share menu; every other index is
		// ignored.
		switch (indexedLabel.index) {
			case 3://菜单栏点击了评论按钮
				if(contentView!=null) {
					contentView.scrollToComment();
				}
				break;

			case 5: //菜单栏点击了分享按钮
				showShareMenu();
				break;

			default:
				break;
		}
	}

	/**
	 * 设置评论数
	 *
	 * @param commentCount 评论数
	 */
	private void setCommentCountText(String commentCount) {
		if (commentCountView == null) {
			return;
		}

		// "0" and anything AppUtils.isNumeric rejects clear the badge; for example "0" or "abc"
		// show nothing, while "12" shows 12.
		if ("0".equals(commentCount) || !AppUtils.isNumeric(commentCount)) {
			commentCountView.setText("");
		} else {
			commentCountView.setText(commentCount);
		}
	}

	/**
	 * 内容为空时，toolbar上的分享按钮应该为invisible。
	 */
	public void updateShareActionVisibility() {
		// Only hides the share item; nothing in this method ever makes it visible.
		if (activityModel == null) {
			mToolbar.getMenu().findItem(R.id.action_shares).setVisible(false);
		}
	}

	/**
	 * 记录内容页的阅读位置
	 */
	private void recordScrollPosition() {
		// Saves only when the content view reports it is in the article content area. The same
		// scroll ratio and the id -1 go to both read-position stores under the activity's pk, so
		// activityModel must be non-null.
		if (contentView != null && contentView.isInArticleContentSquare()) {
			int readScrollYRatio = contentView.getContentScrollY();
			int mid1Id = -1;
			ReadProgressStore.getInstance(this).saveReadPosition(activityModel.getPk(), readScrollYRatio, mid1Id);
			ArticleContentReadPositionPreference.getInstance(this).recordReadPosition(activityModel.getPk(), readScrollYRatio, mid1Id);
		}
	}
}
