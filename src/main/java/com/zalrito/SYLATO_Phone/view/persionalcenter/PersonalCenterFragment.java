/*
 * Drives a personal-center screen: a sticky-header list whose headers (promotion strip, account
 * icon, tabs) and footer wrap menu rows that PersonalCenterItemFactory builds and
 * PersonalCenterAdapter draws. Data arrives on three paths: loadPersonalData starts a
 * PersonalCenterPromoTask whose onPromoteStart/onPromoteLoaded callbacks gate reloads and rebuild
 * the header; MessageBubbleManager2 pushes bubble messages into messageBubbleListener, which edits
 * menuState and then calls notifyDataSetChanged; broadcast receivers react to login changes. The
 * lifecycle order matters: onAttach stores the activity, onCreate builds menuState, onCreateView
 * needs it for the adapter, and onActivityCreated registers listeners and runs the first load.
 * Login-gated rows start an SNS login whose request code onActivityResult maps back to the same
 * open helper.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.AppSettings;
import app.config.SettingsStore2;
import app.config.LoginSession;

import app.bubble.EmptyBubbleCallback;
import app.bubble.MessageBubbleFilter;
import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.bubble.MessageBubbleUtils;
import app.bubble.NoticeType;

import app.analytics.ActionName;
import app.analytics.OpenSource;
import app.analytics.StatsManager;

import app.channel3.ChannelOpener;
import ads.ContentOpener;
import event.AccountIconEvent;
import app.event.ActionResult;
import app.image.ImageLoadHelper;
import app.login.LoginEvent;
import app.login.SnsLoginLauncher;
import app.model.ItemInfo;
import login.LoginFetchTask;
import app.theme.view.PersonalAccountThemer;
import app.theme.view.ThemeListener;
import app.util.DeviceFeatureTask;
import app.util.UrlUtils;
import app.util.ViewUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarBaseModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarPromoteModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRefreshInfoModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.PersonalAccountIconView;
import com.zalrito.SYLATO_Phone.view.authentication.AuthenticationActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;
import com.zalrito.SYLATO_Phone.view.components.CustomPopupWindow;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.life.MineLifeActivity;
import com.zalrito.SYLATO_Phone.view.post.PostPersonalMessageListActivity;
import com.zalrito.SYLATO_Phone.view.setting.SettingMoreActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginGuideController;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;
import com.zalrito.SYLATO_Phone.view.skincenter.SkinCenterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import de.greenrobot.event.EventBus;

public class PersonalCenterFragment extends BaseContentFragment implements PromotionClickListener,PersonalCenterPromoTask.PromoTaskCallback
        ,PersonalCenterAdapter.ItemClickListener, DeviceFeatureTask.ResultListener,
        ThemeListener, LoginGuideController.LoginGuideCallback{

	/**
	 * Host activity stored in onAttach; most open helpers and click handlers return early while it
	 * is null.
	 */
	private Activity activity;
    private StickyListHeadersListView listView;
	private PersonalCenterrHeaderView headerView;
    /**
     * Set true in onPause and false when a result with result code 1 comes back.
     */
    private boolean needsRefresh=true;
	private PersonalCenterAdapter adapter;
    private SettingsStore2 configManager;
	/**
	 * Source of the rows given to the adapter; bubble callbacks and clicks change its item state
	 * and then call notifyDataSetChanged so the list redraws.
	 */
	private PersonalCenterItemFactory menuState;
	private View contentView;
	protected AppSettings accountManager;
    private GlobalTipText tipText;
	private View footerView ;
    private LoginGuideController snsGuideManager;
    private PersonalAccountThemer themeManager;
	/**
	 * The promo task most recently started by loadPersonalData. onPromoteLoaded ignores callbacks
	 * while this is null, so onDetach nulling it drops results that arrive late.
	 */
	private PersonalCenterPromoTask dataTask;
    protected Context appContext;
    /**
     * Last SNS user seen by checkSnsLoginChange; comparing the old and new value tells a login
     * from a logout.
     */
    private SnsUserModel snsUser =null;
    /**
     * True between onPromoteStart and onPromoteLoaded; loadPersonalData starts no new task while
     * it is set, so at most one load runs at a time.
     */
    private boolean refreshing =false;
    /**
     * Mirrors the hidden state from onHiddenChanged; handleBubbleMessage also forces it true.
     */
    private boolean visible = true;
    private boolean resumed = false;
    private PersonalAccountIconView accountIconView;
    private void clearPendingRefresh(){
    }

    /**
     * Presenter behind the tabs header: isRead feeds it per-type red-dot state and
     * onVisibilityChanged asks it to refresh when the fragment is hidden.
     */
    private final PersonalTabsPresenter lifecycleHelper = new PersonalTabsPresenter();

    private PersonalTabsView tabsView;

	private View rootView;
	
	private CustomPopupWindow popupWindow;
	
	private View popupView;
    /**
     * Refreshes the account icon after a login event so it shows the new account.
     */
    @Override
    public void onEventMainThread(LoginEvent loginEvent){
        if ( accountIconView != null){
            accountIconView.refresh();
        }
    }
    /**
     * Runs one LoginFetchTask when the session has a pending-sync flag, then clears the flag so a
     * second login result does not fetch again.
     */
    private void runPendingSync(){
        LoginSession pendingSync = LoginSession.getInstance(getContext());
        if (pendingSync.hasPendingSync()){
            new LoginFetchTask(getContext(),true).execute();
            pendingSync.clearPendingSync();
        }
    }

    /**
     * The push-message row passes true and the result for request 9 passes false; only the false
     * case adds KEY_TYPE 2 to the intent.
     */
    protected void openPersonalMessages(boolean isStack){
        Intent intent = new Intent(activity, PersonalMessageActivity.class);
        if (!isStack){
            intent.putExtra("KEY_TYPE", 2);
        }
        activity.startActivity(intent);
        ActivityTransitions.pushLeftIn(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		if (this.activity != null){
            // The filter holds two actions, but offDownloadReceiver acts only on the first; the
            // second is delivered and ignored.
            IntentFilter intentFilter = new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
            intentFilter.addAction("com.zalrito.SYLATO_Phone.intent.action.UPDATE_PERSONALCENTER_OFFDOWNLOAD");
            // The same receiver is registered both with the activity and with
            // LocalBroadcastManager, so it hears the actions whether they are sent globally or
            // locally; onDestroy removes both registrations.
            this.activity.registerReceiver(offDownloadReceiver, intentFilter);
            LocalBroadcastManager.getInstance(this.activity).registerReceiver(offDownloadReceiver,intentFilter);

            // The listener is added before the refresh with dispatch so it gets the current bubble
            // state straight away.
            MessageBubbleManager2.getInstance(activity).addListener(messageBubbleListener);
            MessageBubbleManager2.getInstance(activity).refreshMessagesAndDispatch(true);
		}

        // First load is not forced; a forced reload happens later only when the refresh tag is 1.
        loadPersonalData(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            needsRefresh =false;
            new StringBuilder().append("Personal Center Fragment ResultCode : ").append(resultCode);
            switch (requestCode){
                case 1:
                    if(this.snsGuideManager!=null && data!=null){
                        // With no loginRequestCode extra the code starts at 4, and only then does
                        // the pk extra decide it: "400007" gives 3, "100000" gives 1, "400008"
                        // gives 5 and any other non-empty pk gives 1; an empty pk leaves 4.
                        int loginRequestCode = data.getIntExtra("loginRequestCode", 4);
                        String pk = data.getStringExtra("pk");
                        if(loginRequestCode == 4){
                            if(!TextUtils.isEmpty(pk)){
                                if("400007".equals(pk))
                                    loginRequestCode = 3;
                                else if("100000".equals(pk))
                                    loginRequestCode = 1;
                                else if("400008".equals(pk))
                                    loginRequestCode = 5;
                                else{
                                    //默认微博登录
                                    loginRequestCode = 1;
                                }
                            }
                        }
                        // Codes 4 and 1 pick the first type string, 3 the second and 5 the third;
                        // any other code keeps this default.
                        String type = "sina";
                        switch (loginRequestCode){
                            case 4:
                            case 1:
                                type = "sina";
                                break;
                            case 3:
                                type = "qq";
                                break;
                            case 5:
                                type = "wechat";
                            default:
                                break;

                        }
                        // Restarts the login with the resolved type and code; "personal" goes
                        // along as the source tag.
                        this.snsGuideManager.startLogin(this.getContext(), type, loginRequestCode, "personal");
                    }
                    break;
                case 19:
                    // 打开个人信息
                    openSnsProfile();
                    break;
                case 9:// 评论消息
                    openPersonalMessages(false);
                    break;
                case 5:// 浏览记录
                    openMyFavor();
                    break;
                case 11:// 帖子通知
                    openPostMessages();
                    break;
                case 12:
                    // 打开我的生活
                    openMyLife();
                    break;
                case 14:// 消息中心
                    openMessageCenter();
                    break;
            }
        }
        // Request 24 and request 26 (the authentication screen opened from onItemClick) both need
        // only an icon refresh.
        if (24 == requestCode){
            if (accountIconView != null){
                accountIconView.refresh();
            }
        }
        if (26 == requestCode){
            if (accountIconView != null){
                accountIconView.refresh();
            }
        }
    }

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
        registerWxLoginReceiver();
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxEventBus.forFragment(this).bindLifecycle(getLifecycle());
        this.context = getContext();
        appContext = context.getApplicationContext();
        configManager = SettingsStore2.getInstance(this.appContext);
        accountManager = AppSettings.getInstance(this.appContext);
        this.menuState = new PersonalCenterItemFactory();
        snsGuideManager = new LoginGuideController(this,getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.personal_center_layout1, container, false);
        this.contentView = contentView;
        if (this.context == null){
            this.context = this.getContext();
        }
		this.rootView =  contentView.findViewById(R.id.root_rl);
		this.tipText = (GlobalTipText)contentView.findViewById(R.id.banner_tip);
        listView  = (StickyListHeadersListView)contentView.findViewById(R.id.personal_center_content);
		ViewUtils.disableOverScroll(listView);
		listView.setAreHeadersSticky(false);
        adapter = new PersonalCenterAdapter(this.context, this.menuState.buildItems(this.context));
        adapter.setItemClickListener(this);
		this.headerView = new PersonalCenterrHeaderView(this.context,null);
		// Passing false makes the header row non-selectable, so list clicks go to the adapter rows
		// only.
		this.listView.addHeaderView(headerView, null, false);
		this.popupView = contentView.findViewById(R.id.personal_account_pop_v);
        if (getActivity() instanceof BoxViewActivity){
            ((BoxViewActivity)getActivity()).onTabChanged(BoxViewType.itemVideo);
        }
        accountIconView = new PersonalAccountIconView(this.context,null);
        // Deferred with post so the first refresh runs after the view is attached rather than
        // during inflation.
        accountIconView.post(new Runnable() {
            @Override
            public void run() {
                if (accountIconView != null){
                    accountIconView.refresh();
                }
            }
        });
        listView.addHeaderView(accountIconView,null,false);
        tabsView = new PersonalTabsView(container.getContext());
        // The presenter receives visibility changes from onVisibilityChanged and per-type red-dot
        // state from isRead.
        lifecycleHelper.attach(tabsView, RxEventBus.fragmentIdentity(this));
        listView.addHeaderView(tabsView,null,false);
        // The footer is built here and added at once, along with the headers, before setAdapter,
        // as the ListView rule requires.
        this.initFooterView();
        this.listView.addFooterView(this.footerView);
        // Called for its side effect of recording the current SNS user, so later login broadcasts
        // compare against the state when the view was built.
        this.checkSnsLoginChange();
        this.switchAppSkin();
        // 初始化页面流程
        this.onHiddenChanged(false);
        this.listView.setAdapter(adapter);
		return contentView;
	}
    /**
     * Builds a blank full-width spacer whose height comes from the setting_bottom_separate
     * dimension; nothing is built while context is null.
     */
    private void initFooterView() {
        if (this.context == null){
            return;
        }
        footerView = new View(this.context);
        AbsListView.LayoutParams compoundPadding = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
        compoundPadding.height = this.getResources().getDimensionPixelSize(R.dimen.setting_bottom_separate);
        footerView.setLayoutParams(compoundPadding);
    }
    /**
     * Rebuilds the promotion header only when isSidebarChanged says so; only
     * BoxSidebarPromoteModel entries get an item view, other models in the list are skipped. The
     * list is kept for the next comparison.
     */
    private void initHeader(ArrayList<BoxSidebarBaseModel> sidebarModels) {
        if (isSidebarChanged(sidebarModels)){
            new StringBuilder().append("initHeader size: ").append(sidebarModels.size());
            headerView.removeAllViews();
            for (BoxSidebarBaseModel model:sidebarModels){
                if (model instanceof BoxSidebarPromoteModel){
                    headerView.addItemView(model,this);
                }
            }
            this.sidebarModels = sidebarModels;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.activity != null){
            this.activity.unregisterReceiver(offDownloadReceiver);
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(offDownloadReceiver);
        }
        if (this.dataTask != null){
        	this.dataTask.setCallback(null);
        }
        if (appContext != null){
            MessageBubbleManager2.getInstance(this.appContext).removeListener(this.messageBubbleListener);
        }

    }

    @Override
	public void onDetach() {
		super.onDetach();
        if (this.themeManager != null){
            this.themeManager.detach();
        }
        if (this.dataTask != null){
        	this.dataTask.cancel(true);
            this.dataTask = null;
        }
		if (this.mAlertDialog != null) {
			this.mAlertDialog.dismiss();
		}
        if(this.mSylatoProgressLoading !=null){
            this.mSylatoProgressLoading.dismiss();
        }
        if (this.popupWindow != null){
        	this.popupWindow.dismiss();
        }
        if (this.accountIconView != null){
            this.accountIconView.removeAllViews();
        }
        if (this.adapter != null){
            this.adapter.release();
        }

        if (this.headerView != null){
            this.headerView.removeAllViews();
        }
        if (this.tipText != null){
            this.tipText.reset();
        }
	    if (this.sidebarModels != null){
	        this.sidebarModels.clear();
        }
        this.unregisterWxLoginReceiver();
	}
    @Override
	public void switchAppSkin() {
		super.switchAppSkin();
		if ( this.activity == null || this.adapter == null) {
			return;
		}
		ThemeResourceHolder style = new ThemeResourceHolder(this
				.activity);
		this.ensureThemePresentAttach();
        this.themeManager.applyTheme();
        if ( this.accountIconView != null ){
            this.accountIconView.applyThemeColors();
        }
        adapter.setStyle(style);

        if (this.rootView != null){
        	this.rootView.setBackgroundResource(style.pageBackgroundColorRes);
        }
        if (this.footerView != null){
        	// In night mode the footer takes a fixed night color instead of the theme's section
        	// color.
        	if (app.executor.AppSettings.isNightModel(this.getContext())){
            	this.footerView.setBackgroundResource(R.color.featurepro_content_bg_night_color);
            }else{
            	this.footerView.setBackgroundResource(style.topicSectionBackgroundColorRes);
            }
        }
        if (this.tabsView != null){
            tabsView.updateTheme();
        }
	}
	@Override
	public void onPromoteLoaded(ArrayList<BoxSidebarBaseModel> sidebarModels,
			SnsUserModel snsUserModel, ChannelUrlModel channelUrlModel) {
        if(this.dataTask!=null && this.appContext!=null){
            this.initHeader(sidebarModels);
            this.channelUrl = channelUrlModel;
            this.refreshing = false;
            refreshPending = true;
            MessageBubbleManager2.getInstance(this.appContext).ensureItemShown(MessageBubbleType.PC_PROMOTION);
        }
	}

	@Override
	public void onPromotionClick(RecommendItemModel recommendItemModel) {
		if (this.getView() != null && this.activity != null) {
			ContentOpener.openItem(recommendItemModel, this.activity,this.channelUrl);
		}
	}
    /**
     * Channel URL returned by the last promo load and passed to ContentOpener on promotion clicks.
     */
    private ChannelUrlModel channelUrl;
    private ArrayList<BoxSidebarBaseModel> sidebarModels = null;
    /**
     * Null or empty input returns false, so the header keeps its old items. With no stored list,
     * or a size difference (stored 3, new 4), it returns true. Lists of equal size (3 and 3) reach
     * the final return false, so same-length lists leave the header as it is.
     */
    private boolean isSidebarChanged(ArrayList<BoxSidebarBaseModel> sidebarModels) {
        if (sidebarModels == null || sidebarModels.isEmpty() ){
            return false;
        }
        if (this.sidebarModels == null || this.sidebarModels.size() != sidebarModels.size()){
            return true;
        }

        for (BoxSidebarBaseModel newModel:sidebarModels){
            if (newModel instanceof BoxSidebarPromoteModel ){
                RecommendItemModel newitem =  ((BoxSidebarPromoteModel)newModel).getRecommendItemModel();
                for (BoxSidebarBaseModel oldModel:this.sidebarModels){
                    if (oldModel instanceof BoxSidebarPromoteModel ){
                        RecommendItemModel olditem =  ((BoxSidebarPromoteModel)oldModel).getRecommendItemModel();

                    }
                }
            }
        }
        return false;
    }


    @Override
	public void onPromoteStart() {
		this.refreshing = true;
	}

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (!isVisible) {
            lifecycleHelper.refresh();
        }
    }

    @Override
    public void onItemClick(PersonalCenterItemFactory.ItemId itemId, View v) {
        if (this.activity == null || this.menuState == null){
            return;
        }
        switch (itemId){
            case isSkinCenter:
                StatsManager.getInstance().logEvent(this.activity, "SkinMallClick","");
                Intent skinIntent = SkinCenterActivity.createIntent(this.activity);
                this.startActivity(skinIntent);
                ActivityTransitions.pushLeftIn(this.getActivity());
                break;
			case idOfReport:
				// Opens a fixed report page in the in-app browser.
				Intent tipIntent = new Intent(this.getContext(),WebBrowserBaseActivity.class);
		        tipIntent.putExtra("url","http://www.gdjubao.cn/jb/?harm_type=18");
		        this.activity.startActivity(tipIntent);
		        ActivityTransitions.pushLeftIn(this.activity);
                break;
            case idOfPushMessage:
                StatsManager.getInstance().logEvent(this.activity, "TouchProPushMessage", "toPushMessage");
                StatsManager.getInstance().logEvent(this.activity, "SettingPushClick", "SettingPushClick");
                openPersonalMessages(true);
                break;
			case isMessageCenter: {
				this.menuState.resetMessageCenterItem();
				this.adapter.notifyDataSetChanged();
				MessageBubbleManager2 api = MessageBubbleManager2.getInstance(this.activity);
				api.ensureItemShown(MessageBubbleType.PT_DISCUSSION_INTERACTION);
                MessageBubbleManager2.getInstance(this.activity).markParentReaded(MessageBubbleType.PT_DISCUSSION_INTERACTION);
				this.openMessageCenter();
				break;
			}
			case idOfMoreSettings:
				StatsManager.getInstance().logEvent(this.activity, "TouchProfileSettingBtn", "SettingButtonClick");
				// Each of the two one-time flags is disabled on the first click and the
				// More-settings row is rebuilt, so its hint disappears after that click.
				if(configManager.isNeverClickMoreSetting()) {
                    configManager.disableNeverClickMoreSetting();
					menuState.refreshMoreSettingsItem(this.activity);
					adapter.notifyDataSetChanged();
                }
				if(configManager.isShowNightModelPopup()) {
                    configManager.disableShowNightModelPopup();
					menuState.refreshMoreSettingsItem(this.activity);
					adapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(activity,SettingMoreActivity.class);
                activity.startActivity(intent);
                ActivityTransitions.pushLeftIn(this.activity);
				break;
			case idOfFeedback:
				this.menuState.resetFeedbackItem();
				MessageBubbleManager2.getInstance(this.activity).ensureItemShown(MessageBubbleType.PC_FEEDBACK);
				this.adapter.notifyDataSetChanged();
				StatsManager.getInstance().logEvent(this.activity, "FeedbackClick", "FeedbackClick");
				// Collects device information in the background; onResult receives the map and
				// opens the feedback screen.
				DeviceFeatureTask task = new DeviceFeatureTask(this.getActivity(),this);
				task.execute();
				break;
			case idOfMyFavor:
				StatsManager.getInstance().logEvent(this.activity, "TouchProfileCollectionBtn", "toMyFavor");
				this.openMyFavor();
				break;
            case isUserAuthentication:// 大 V 认证
                // Started with request 26 so onActivityResult refreshes the account icon when the
                // user returns.
                intent = AuthenticationActivity.newIntent(this.activity);
                this.startActivityForResult(intent, 26);
                ActivityTransitions.pushLeftIn(this.activity);
                break;
            case idOfActCenter: {
                this.menuState.setThemeBubble(false);
                this.adapter.notifyDataSetChanged();
                MessageBubbleManager2 api = MessageBubbleManager2.getInstance(this.activity);
                api.ensureItemShown(MessageBubbleType.PC_SYLATO_CLUB);
                MessageBubbleManager2.getInstance(this.activity).markParentReaded(MessageBubbleType.PC_SYLATO_CLUB);
                this.openSylatoClub();
                break;
            }
            case isSYLATOCoin:
                this.openCoinCenter();
                break;
			case idOfActivityScore: {
                this.menuState.setMessageBubble(false);
                this.adapter.notifyDataSetChanged();
				MessageBubbleManager2 api = MessageBubbleManager2.getInstance(this.activity);
				api.ensureItemShown(MessageBubbleType.PC_CREDIT_MALL);
                MessageBubbleManager2.getInstance(this.activity).markParentReaded(MessageBubbleType.PC_CREDIT_MALL);
                this.openCreditMall();
				break;
			}
            default:
        }
    }

    Handler handler = new Handler();

    @Override
	public void onLoginFailure(int requestCode) {

	}

    @Override
	public void onLoginFinish(int requestCode) {

	}

	@Override
	public void onLoginStart(int requestCode) {

	}

	@Override
	public void onLoginCancel(int requestCode) {

	}

	@Override
	public void onLoginResult(int requestCode, int resultCode,int loginRequestCode, String username, String screenname) {
		this.runPendingSync();
	}


	/**
	 * The public no-argument constructor lets the framework recreate the fragment on restore;
	 * newInstance uses it too.
	 */
	public PersonalCenterFragment(){

	}

    public static PersonalCenterFragment newInstance() {
        return new PersonalCenterFragment();
    }

    /**
     * Needs both the activity and the view. After opening, it sets the static
     * ActionName.defaultAction to the my-favor value.
     */
    private void openMyFavor(){
        if (this.activity == null || this.getView()== null){
            return;
        }
		ChannelOpener.openReadHistory(this.activity, true, OpenSource.OpenDefault);
        ActionName.defaultAction = ActionName.ENTER_MY_FAVOR_BLOCK;
    }

    @Override
    public void onPause() {
        super.onPause();
        needsRefresh = true;
        resumed = false;
    }

    /**
     * Fills snsUser lazily from SnsUserHelper; with no SNS user found it opens nothing.
     */
    private void openSnsProfile() {
        if (this.activity == null || this.getView()==null){
            return;
        }
        if (this.snsUser == null){
            this.snsUser = SnsUserHelper.getSnsUserModel(this.activity);
        }
        if (this.snsUser != null){
            SnsNavigator.openHomepage(this.activity, this.snsUser);
        }
    }
    /**
     * Logged-in users go to MineLifeActivity; otherwise SNS login starts with 12, the number
     * onActivityResult handles by calling openMyLife again.
     */
    private void openMyLife(){
        if (this.activity == null ){
            return;
        }

        boolean isLoggedIn = AppSettings.getInstance(this.getActivity()).isLoggedIn();
        if (isLoggedIn) {
            Intent intent = MineLifeActivity.createIntent(this.getActivity());
            this.startActivity(intent);
            ActivityTransitions.pushLeftIn(this.getActivity());
        } else {
            SnsLoginLauncher.startSnsLogin(this.activity, 8, 12);
        }
    }
    /**
     * The club URL comes from SnsApi common info and is passed through UrlUtils.buildWebCodeUrl
     * before it goes to the browser. Only this page also sends the "pos" extra.
     */
    private void openSylatoClub(){
        if (this.activity == null){
            return;
        }
        StatsManager.getInstance().logEvent(this.activity, "TouchProfileSylatoClubBtn","toSylatoClub");
        StatsManager.getInstance().logEvent(this.activity, "ActivityCenterClick","ActivityCenterClick");
        Intent intent = new Intent(this.activity,WebBrowserBaseActivity.class);
		String webUrl = UrlUtils.buildWebCodeUrl(SnsApi.getInstance().getCommonApi().getInfo().getSylato_club_url(), activity);
        
        intent.putExtra(WebBrowserBaseActivity.TITLE_KEY, this.activity.getString(R.string.personal_center_activity_title));
        intent.putExtra("def",false);
        intent.putExtra("url", webUrl);
        intent.putExtra("pos", "ActivityCenter");
        this.startActivity(intent);
        ActivityTransitions.pushLeftIn(this.activity);
    }
    /**
     * Same browser flow as openSylatoClub, but with a fixed endpoint instead of one from SnsApi,
     * and without the "pos" extra.
     */
    private void openCreditMall(){
        if (this.activity == null){
            return;
        }
        StatsManager.getInstance().logEvent(this.activity, "TouchProfileCreditMallBtn","toCreditMall");
        StatsManager.getInstance().logEvent(this.activity, "IntegralMallClick","IntegralMallClick");
        Intent intent = new Intent(this.activity,WebBrowserBaseActivity.class);
		String webUrl = UrlUtils.buildWebCodeUrl("http://api.example/credit/credit_mall.php", activity);
        intent.putExtra(WebBrowserBaseActivity.TITLE_KEY, this.activity.getString(R.string.personal_score_activity_title));
        intent.putExtra("def",false);
        intent.putExtra("url", webUrl);
        this.startActivity(intent);
        ActivityTransitions.pushLeftIn(this.activity);
    }
    /**
     * The coin URL, like the club URL, comes from SnsApi common info and passes through
     * buildWebCodeUrl.
     */
    private void openCoinCenter(){
        if (this.activity == null){
            return;
        }
        StatsManager.getInstance().logEvent(this.activity, "CoinCenterClick","");
        Intent intent = new Intent(this.activity,WebBrowserBaseActivity.class);
        String webUrl = UrlUtils.buildWebCodeUrl(SnsApi.getInstance().getCommonApi().getInfo().getSylato_coin_url(), activity);
        intent.putExtra(WebBrowserBaseActivity.TITLE_KEY, this.activity.getString(R.string.personal_coin_activity_title));
        intent.putExtra("def",false);
        intent.putExtra("url", webUrl);
        this.startActivity(intent);
        ActivityTransitions.pushLeftIn(this.getActivity());
    }
    /**
     * Logged out, it starts SNS login with 14, which onActivityResult maps back to this method
     * after login.
     */
    private void openMessageCenter(){
        if (this.activity == null){
            return;
        }
        StatsManager.getInstance().logEvent(this.activity, "TouchProfileMyMessageBtn","toMessageCenter");
        boolean isLoggedIn = AppSettings.getInstance(this.getActivity()).isLoggedIn();
        if ( isLoggedIn  ) {
            Intent messageCenterIntent = PersonalMessageCenterActivity.newIntent(this.getActivity(), this.getString(R.string.personal_center_message_center));
            this.startActivity(messageCenterIntent);
            ActivityTransitions.pushLeftIn(this.getActivity());
        }else{
            SnsLoginLauncher.startSnsLogin(this.activity, 8, 14);
        }
    }

    /**
     * Login-gated like openMessageCenter; 11 returns here through onActivityResult. The message
     * list is created with an empty string argument.
     */
    private void openPostMessages(){
        if (this.activity == null){
            return;
        }

        boolean isLoggedIn = AppSettings.getInstance(this.getActivity()).isLoggedIn();
        if (isLoggedIn) {
            Intent messageIntent = PostPersonalMessageListActivity.createIntent(this.getActivity(), "");
            this.startActivity(messageIntent);
            ActivityTransitions.pushLeftIn(this.getActivity());
        } else {
            SnsLoginLauncher.startSnsLogin(this.activity, 8, 11);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden){
    	super.onHiddenChanged(hidden);
        this.visible = !hidden;
    	if (this.context == null){
    		return;
    	}
        if (hidden){
            if (this.accountIconView != null){
                this.accountIconView.resetSignInView();
            }
            StatsManager.getInstance().onPageEnd(this.context, "MyView");

        }else{
            FragmentActivity activity = this.getActivity();
            if (activity instanceof BoxViewActivity){
                ((BoxViewActivity)activity).onTabChanged(BoxViewType.itemVideo);
            }
            this.refreshTheme();
            StatsManager.getInstance().onPageStart(this.context, "MyView");
		    MessageRefreshInfoModel model = MessageBubbleUtils.getRefreshInfo(MessageBubbleType.PC_PROMOTION, context);
            this.clearPendingRefresh();
            switch (model.getRefreshTag()){
            case 0:
            	break;
            case 1:
            	this.loadPersonalData(true);
            	if (this.tipText != null){
	            	this.refreshPending = true;
            	}
            	break;
            default:
               this.loadPersonalData(false);
               break;
            }
        }
    }




    /**
     * ensureThemePresentAttach guarantees themeManager is non-null before applyTheme is called.
     */
    private void refreshTheme(){
        this.ensureThemePresentAttach();
        this.themeManager.applyTheme();
    }

    /**
     * Creates the themer lazily so any theme path can call it more than once without duplicates.
     */
    public void ensureThemeManager(){
        if (this.themeManager == null){
            this.themeManager = new PersonalAccountThemer();
        }
    }

	@Override
	public void ensureThemePresentAttach(){
        this.ensureThemeManager();
        if (!this.themeManager.isActive() && this.accountIconView != null){
            this.themeManager.attach(this.getActivity(), new PersonalAccountIconView[]{this.accountIconView});
        }
        this.themeManager.loadTheme(this.getContext());
	}

    @Override
    public void onStart() {
        super.onStart();
		if (this.appContext == null) {
        	return;
        }
        MessageBubbleManager2 api = MessageBubbleManager2.getInstance(this.appContext);
        api.refreshForItem(MessageBubbleType.PC_FRIEND_FEED);
        api.refreshForItem(MessageBubbleType.PC_FRIEND_MESSAGE);
        api.refreshForItem(MessageBubbleType.PC_RECOMMENDATION);
        api.refreshForItem(MessageBubbleType.PT_DISCUSSION_INTERACTION);

    }

	@Override
	public void onResume() {
		super.onResume();
		if (this.appContext == null) {
        	return;
        }
        this.resumed =true;
        MessageBubbleManager2 api = MessageBubbleManager2.getInstance(this.appContext);
        api.refreshForItem(MessageBubbleType.PC_ACCOUNT_NAME_CHANGE);
	}

    /**
     * Handles only the first filtered action. checkSnsLoginChange runs first and updates snsUser;
     * a flag extra of 3 then overrides its result. 1 (logged in) or 3 reloads messages; 2 (logged
     * out) clears the message-center row and marks three bubble parents read; -1 does nothing
     * more. Each handled broadcast ends with an icon refresh. Example: old user present, new one
     * null gives 2.
     */
    BroadcastReceiver offDownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(intent.getAction()) && appContext!=null) {
            	int changeType = checkSnsLoginChange();
        		if (intent.getIntExtra("intent_action_dlosedid_flag_key", -1) == 3) {
        			changeType = 3;
        		}
            	 switch (changeType) {
            	 case 1:
            		MessageBubbleManager2.getInstance(appContext).refreshMessages();
            		break;
            	 case 2:
            		 //清空状态
            		 menuState.resetMessageCenterItem();
            		 adapter.notifyDataSetChanged();
            		 MessageBubbleManager2.getInstance(appContext).markParentReaded(MessageBubbleType.PC_FRIEND_FEED);
            		 MessageBubbleManager2.getInstance(appContext).markParentReaded(MessageBubbleType.PC_FRIEND_MESSAGE);
            		 MessageBubbleManager2.getInstance(appContext).markParentReaded(MessageBubbleType.PT_DISCUSSION_INTERACTION);
            		 break;
            	 case 3:
            		 MessageBubbleManager2.getInstance(appContext).refreshMessages();
            		 break;
            	 }
                if (accountIconView != null){
                    accountIconView.refresh();
                }
            }
        }
    };


	/**
	 * Set by onPromoteLoaded and by the refresh-tag-1 paths in onHiddenChanged and
	 * handleBubbleMessage.
	 */
	boolean refreshPending =false;

	@Override
	protected boolean handleBubbleMessage(MessageBubbleModel message,
			boolean focus,boolean currentFragment) {
		if (context == null || appContext ==null)
			return false;

    	MessageRefreshInfoModel model = MessageBubbleUtils.getRefreshInfo(MessageBubbleType.PC_PROMOTION, context);

        this.visible = true;
 
        MessageBubbleManager2.getInstance(appContext).refreshForItem(
        		MessageBubbleType.PC_ACCOUNT_NAME_CHANGE);
        switch (model.getRefreshTag()){
         case 0:
        	break;
        case 1:
        	this.loadPersonalData(true);
        	this.refreshPending = true;
        	break;
        default:
       break;
        }

		if (this.listView != null && focus){
        	this.listView.setSelectionFromTop(0,0);
        }
		return super.handleBubbleMessage(message, focus,currentFragment);
	}
	/**
	 * Bubble callbacks: each override reads the message's show type and, for the type it cares
	 * about, updates menuState or the tabs presenter and redraws the list.
	 */
	private MessageBubbleFilter messageBubbleListener =  new EmptyBubbleCallback(){

        @Override
        public boolean isSynced(MessageBubbleModel message) {
            if(message!=null && menuState!=null && adapter!=null){
                NoticeType ltype = NoticeType.fromValue(message.getShow_type());
                switch (ltype){
                    case isPoint:
                        MessageBubbleInfoModel pInfo = message.getTop_show_type_info();
                        if (pInfo == null){
                            menuState.setFeedbackSubtitle("");
                        }else{
                            menuState.setFeedbackSubtitle(pInfo.getText());
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
         	   return super.isSynced(message);
            }
            return false;
        }

        @Override
        public boolean isEditable(MessageBubbleModel message) {
            if(message!=null && context!=null && adapter!=null){
                new StringBuilder().append("PersonalCenter onNotifyPcAppRecommandation is run - pk: ").append(message.getPk());
                NoticeType ltype = NoticeType.fromValue(message.getShow_type());
                MessageBubbleInfoModel piModel = message.getShow_type_info();
                switch (ltype){
                    case isSubText:
                        if (piModel != null){
                            if ("Y".equals(piModel.getRed_spot_show())){
                                menuState.setThemeBubble(true);
                            }
                            AppSettings.getInstance(context).setSylatoClubExpiredTime(message.getExpired_time());
                            AppSettings.getInstance(context).setSylatoClubSubText(piModel.getText());
                            menuState.setThemeSubtitle(piModel.getText());
                            adapter.notifyDataSetChanged();
                        }
                        break;

                }
            }
            return true;
        }

        @Override
        public boolean isDeleted(MessageBubbleModel message) {
            if(message!=null){
                NoticeType ltype = NoticeType.fromValue(message.getShow_type());
                MessageBubbleInfoModel piModel = message.getTop_show_type_info();
                switch (ltype){
                    case isNumber:
                    case isFriendNotice:
                        if (piModel != null){
                            String logTag = PersonalCenterFragment.this.logTag;
                            new StringBuilder().append("onNotifyPtDiscussionInteraction: ").append(piModel.getText()).append("num: ").append(piModel.getNumber());
                            if(menuState!=null){
                                menuState.setMessageCenterNumber(piModel.getText());
                                if (adapter != null){
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                }
            }

        	return true;
        }

        @Override
        public boolean isExported(MessageBubbleModel message) {
            if (message!=null && context !=null){
                new StringBuilder().append("PersonalCenter onNotifyPcAppRecommandation is run - pk: ").append(message.getPk());
                NoticeType ltype = NoticeType.fromValue(message.getShow_type());
                MessageBubbleInfoModel piModel = message.getShow_type_info();
                switch (ltype){
                    case isSubText:
                        if (piModel != null){
                            if ("Y".equals(piModel.getRed_spot_show())){
                                menuState.setMessageBubble(true);
                            }
                            AppSettings.getInstance(context).setMallExpiredTime(message.getExpired_time());
                            AppSettings.getInstance(context).setCreditMallSubText(piModel.getText());
                            menuState.setMessageSubtitle(piModel.getText());
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }


            }
            return true;
        }

        @Override
        public boolean matchesTypeMap(HashMap<BoxViewType, MessageBubbleModel> messageMap) {
            //设置tab的个人气泡广播
            EventBus.getDefault().post(new ActionResult(ActionResult.ActionType.isSetPersonalTabMessageShown, null));
            return super.matchesTypeMap(messageMap);
        }

        @Override
        public boolean isLocal(MessageBubbleModel message) {
            return super.isLocal(message);
        }

        @Override
        public boolean isMuted(final MessageBubbleModel message) {
            super.isMuted(message);
            if(message!=null && adapter!=null){
                new StringBuilder().append("PersonalCenter onNotifyPcAppRecommandation is run - pk: ").append(message.getPk());
                NoticeType ltype = NoticeType.fromValue(message.getShow_type());
                switch (ltype){
                    case isPoint:
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
            return true;
        }

        @Override
        public boolean isRead(final MessageBubbleModel message) {
            if(TextUtils.isEmpty(message.getType())){
                return false;
            }
            MessageBubbleInfoModel iModel = message.getShow_type_info();
            if (iModel == null){
                return false;
            }
            boolean result = "Y".equals(iModel.getRed_spot_show());
            lifecycleHelper.updateItemState(message.getType(),result);
            return true;
        }
        @Override
        public boolean isSelectable(MessageBubbleModel message) {
            if (message!=null){
                NoticeType ltype = NoticeType.fromValue(message.getShow_type());
                MessageBubbleInfoModel piModel = message.getShow_type_info();
                switch (ltype){
                    case isSubText:
                        break;
                }

            }
            return super.isSelectable(message);
        }

	};

	/**
	 * selected becomes the task's force-refresh flag. While a load is running the call is dropped;
	 * otherwise a new task replaces dataTask and receives this fragment as its callback.
	 */
	private void loadPersonalData(boolean selected) {
		if (this.context == null)
			return;
        else {
            if (!this.refreshing) {
                this.dataTask = new PersonalCenterPromoTask(this.context);
                this.dataTask.setCallback(this);
                this.dataTask.setForceRefresh(selected);
                this.dataTask.execute();
            }

        }
	}

	/**
	 * 方法描述：查询sns登录状态是否改变
	 * @return 1未登录变为已登录，2已登录变为未登录
	 */
	int checkSnsLoginChange(){
		// Always replaces snsUser with the current value. Since only null-ness is compared, it
		// returns -1 when nothing changed and also when one logged-in user replaces another.
		SnsUserModel oldSns = this.snsUser; 
		this.snsUser = SnsUserHelper.getSnsUserModel(this.appContext);
		if (oldSns == null && this.snsUser != null){
			return 1;
		}else if (oldSns != null && this.snsUser == null){
			return 2;
		}
		return -1;
	}

    @Override
    public void onEventMainThread(ItemInfo item) {
        ImageLoadHelper.ensureTheme(this.getContext(), this, this.themeManager);
        this.switchAppSkin();
    }

    /**
     * Refreshes the account icon whenever an account-icon event is posted.
     */
    public void onEventMainThread(AccountIconEvent event){
        if ( this.accountIconView != null){
            this.accountIconView.refresh();
        }
    }
    /**
     * Handles only the "wx_sso_login_callback_action" action; when the flag extra equals
     * "person_login_wechat_falg" it starts an SSO bind with the received code and state.
     */
    protected BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wx_sso_login_callback_action".equals(intent.getAction())) {
                String code = intent.getStringExtra("wx_sso_code_key");
                String state = intent.getStringExtra("wx_sso_state_key");
                if (intent.getStringExtra("wx_login_flag").equals("person_login_wechat_falg")) {
                    SnsLoginLauncher.startSsoBind(PersonalCenterFragment.this.getContext(), 1, null, null, true, code, state);
                }
            }
        }
    };
    /**
     * Registered with LocalBroadcastManager from onAttach, so only local broadcasts reach this
     * receiver; onDetach removes it.
     */
    private void registerWxLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_sso_login_callback_action");
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.wxLoginReceiver, intentFilter);
    }

    protected void unregisterWxLoginReceiver() {
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.wxLoginReceiver);
    }
    @Override
    public void onResult(HashMap<String, String> deviceInfoMap) {
        if (this.activity != null && !this.activity.isFinishing()){
            Intent intent = DeviceFeatureTask.createIntent(this.getContext(),deviceInfoMap);
            this.activity.startActivity(intent);
            ActivityTransitions.pushLeftIn(this.activity);
        }
    }


    @Override
    public void onChecked(PersonalThemeRadioGroup personalThemeRadioGroup, int checkedId) {

    }


}
