/*
 * Shows one live broadcast screen. On view creation it checks the network, then starts an initial
 * loader for the live article and a user-info loader, and onLoadFinished routes each result by its
 * LoadType code. A good initial result runs initLiveData once. That either hands the model to the
 * vertical presenter or fills the standard content view, then starts a periodic refresh timer and
 * an optional emoji loader. Refresh results pass through a weak-referenced Handler message before
 * they update the detail view. Lifecycle callbacks and the onEventMainThread handlers pause or
 * stop video and drive the share menu, and activity results drive subscribe, tap and comment-reply
 * flows.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleLiveModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CustomShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveDetailInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveEmojiUpdateResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.live.vertical.LiveImmersiveHelper;
import com.zalrito.SYLATO_Phone.view.live.vertical.VerticalLivePlayerView;
import com.zalrito.SYLATO_Phone.view.live.vertical.VerticalLivePresenter;
import com.zalrito.SYLATO_Phone.view.share.ShareDispatcher;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.config.AppSettings;
import app.event.NetworkChangeEvent;
import app.event.ArticleEntry;
import app.event.EnabledState;
import app.event.StringHolder;
import app.event.VisibleState;
import app.util.DialogHelper;
import app.util.IntervalTimer;
import app.util.NetworkUtils;
import imageutil.ImageLoaderHelper;
import app.ui.ActivityHelper;
import de.greenrobot.event.EventBus;
import solvarix.ShareBundleBuilder;

/**
 * The loader id is always a LoadType code, so this one callback set serves every load the fragment
 * starts.
 */
public class LiveFragment extends BaseFragment implements View.OnClickListener,LoaderManager.LoaderCallbacks<Object> {
    public LiveContentView contentView;
    private ImageView titleBackButton;
    private boolean fullScreen;
    private GlobalLoadingView loadingView;

    private ArticleLiveModel articleLiveModel;

    public static String KEY_ARTICLE_LIVE_MODEL = "key_articlelivemodel";
    /**
     * initLiveData puts the detail URL here and updateDetailInfo reads it back; startLoader passes
     * these arguments to each loader, so values stored here also reach LiveLoader.
     */
    public static String KEY_LIVE_DETAIL_INFO_API = "key_live_detail_info_api";
    public static String KEY_EMOJI_URL_API = "key_emoji_url_api";

    private Handler handler;

    /**
     * Created at most once in initLiveData and stopped in onDestroy.
     */
    private IntervalTimer periodicTimer;
    /**
     * Cleared on resume and set from VisibleState events; while true, onPause and the EnabledState
     * handler skip stopVideo.
     */
    private boolean inBackground;

    private String statUrl;

    /**
     * Guards initLiveData so its setup runs once; it is set only at the end, so an early return
     * leaves it false and the retry button can try again.
     */
    private boolean liveDataLoaded = false;

    private ShareDispatcher shareHelper;
    private BindingPhoneGuideHelper snsGuideHelper;

    /**
     * Kept from a request-code-1, result-code-3 activity result until handleReplyTag sends its
     * comment tag, which may happen later on a StringHolder event.
     */
    private Intent replyIntent;
    private VerticalLivePresenter verticalPresenter;
    /**
     * Set from the video's vertical flag in initLiveData; it decides whether refresh, emoji,
     * comment and subscribe work goes to the presenter or to contentView.
     */
    private boolean isVerticalLive = false;

    /**
     * Used both when the live is marked deleted and when the initial model has no detail info.
     */
    private void showLiveUnavailable() {
        contentView.stopVideo();
        loadingView.showDeleted();
    }

    /**
     * Title, text and URL come from the model; the cover image URL is filled only for a video live
     * whose video has cover media, otherwise it stays null.
     */
    private void shareLiveArticle(ShareMenuItem menuItem) {
        String nShareTitle = articleLiveModel.getShareTitle();
        String nShareText = articleLiveModel.getShareText();
        String nShareUrl = articleLiveModel.getShareUrl();
        VideoModel mVideoModel;
        String nImageUrl = null;
        // The video is assigned inside the condition, so the cover is read only after both the
        // video-live check and the null check pass.
        if (articleLiveModel.isVideoLive() && (mVideoModel = articleLiveModel.getVideo()) != null && mVideoModel.getCover_media() != null) {
            nImageUrl = mVideoModel.getCover_media().getM_url();
        }
        switch (menuItem) {
            case isWeChat:
                ShareHelper.shareLiveModel(getActivity(), articleLiveModel);
                break;

            case isWeChatFriends:
                ShareHelper.shareLiveWeixin(getActivity(), articleLiveModel);
                break;
            case isSina:
                shareToSina();
                break;
            //qq与qq空间的视频分享
            case isTecentQQ:
                ActivityHelper.prepare(getActivity());
                ShareHelper.shareToWeChatDefault(getContext(), nShareTitle, nShareText, nShareUrl, nImageUrl, null);
                break;
            case isQQZone:
                ArrayList<String> d = new ArrayList<>();
                d.add(nImageUrl);
                ShareHelper.shareWithImagesDefault(getActivity(), nShareTitle, nShareText, nShareUrl, d, null);
                break;
            default:
                break;
        }
    }

    /**
     * Needs both a model and a Sina account. The share bundle clears title and image URL, takes
     * URL and text from the model and is editable. An account that ShareNavigator reports as bound
     * posts directly; any other account opens the share activity.
     */
    private void shareToSina() {
        SocialAccountModel sinaAccount = SocialAccountUtils.getSinaAccount(getActivity());
        if (articleLiveModel == null || sinaAccount == null) {
            return;
        }
        ShareBundleBuilder builder = new ShareBundleBuilder();
        builder.setTitle(null).setImageUrl(null).setShareUrl(articleLiveModel.getShareUrl())
                .setShareText(articleLiveModel.getShareText()).setEditable(true);
        VideoModel video = articleLiveModel.getVideo();
        if (articleLiveModel.isVideoLive() && video != null && video.getCover_media() != null) {
            // 使用已缓存的封面图
            File coverFile = ImageLoaderHelper.getDiskCache2().get(video.getCover_media().getM_url());
            // The file is checked for existence as well, since the cache lookup can return a path
            // whose file is no longer on disk.
            if (coverFile != null && coverFile.exists()) {
                builder.setImagePath(coverFile.getPath());
            }
        }
        Bundle shareBundle = builder.build();
        if (ShareNavigator.isBound(sinaAccount.getPk(), getContext())) {
            ShareHelper.shareLabelPost(getContext(), shareBundle, sinaAccount);
            return;
        }
        ShareHelper.startShareActivityDirect(getContext(), shareBundle, sinaAccount.getPk());
    }

    /**
     * Preconditions are a context, a model with a video, and non-null arguments; failing any of
     * them returns without marking the data loaded.
     */
    private void initLiveData() {
        if (liveDataLoaded || context == null) {
            return;
        }
        if (articleLiveModel == null || articleLiveModel.getVideo() == null || this.getArguments() == null) {
            return;
        }

        contentView.setLoadInitFinish(true);
        // Stored before any refresh loader starts, because every loader receives these same
        // arguments.
        this.getArguments().putString(KEY_LIVE_DETAIL_INFO_API, articleLiveModel.getDetailUrl());
        this.statUrl = articleLiveModel.getStatUrl();
        LiveEmojiConfigModel liveEmojiConfigModel = articleLiveModel.getEmojiConfig();
        isVerticalLive = articleLiveModel.getVideo().isVertical();
        VerticalLivePresenter.logDebug("initLiveData isVerticalLive: " + isVerticalLive);
        if (isVerticalLive) {
            // In the vertical path the presenter drives the screen, and none of the contentView
            // setup below runs.
            LiveImmersiveHelper.switchToPlayer(contentView, verticalPresenter.playerView);
            verticalPresenter.startLive(articleLiveModel);
        } else {
            contentView.setIsVideoLive(articleLiveModel.isVideoLive());
            contentView.setHostSnsUserInfo(articleLiveModel.getSnsInfo());
            contentView.setSnsHomePageInfo(articleLiveModel.getSnsHomePageInfo());
            if (articleLiveModel.isVideoLive()) {
                contentView.setFullLiveView(false);
                contentView.setVideoInfo(articleLiveModel.getVideo(), articleLiveModel.getDetailInfo());
            } else if (articleLiveModel.isImageLive()) {
                contentView.setBannerView(articleLiveModel.getPromote());
                contentView.setTitle(articleLiveModel.getTitle());
            }
            contentView.setTabInfos(articleLiveModel.getTab(), getChildFragmentManager());
            contentView.refreshLiveDetail(articleLiveModel.getDetailInfo(), articleLiveModel.getDetailUrl());
            if (getActivity() != null && articleLiveModel.isVideoLive()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); //恢复旋转
            }
            contentView.setEmojiConfig(liveEmojiConfigModel);
        }

        // The null check keeps a second initLiveData call, such as one from retry, from starting
        // another timer; each tick goes to onRefreshTick.
        if (periodicTimer == null) {
            periodicTimer = new IntervalTimer();
            periodicTimer.start(0L, 10000L,
                    this::onRefreshTick
            );
        }
        // The emoji loader starts only when the config gives a non-empty API, and the URL goes
        // into the arguments first so the loader can read it.
        if (liveEmojiConfigModel != null && !TextUtils.isEmpty(liveEmojiConfigModel.getEmojiApi())) {
            this.getArguments().putString(KEY_EMOJI_URL_API, liveEmojiConfigModel.getEmojiApi());
            startLoader(LiveLoader.LoadType.isLoadEmoji);
        }
        loadingView.hideWithAnimation();
        liveDataLoaded = true;
    }

    /**
     * Offline ticks are dropped rather than queued; the next tick tries again.
     */
    private void onRefreshTick(Long tick) {
        if (NetworkUtils.isNetworkConnected(context)) {
            startLoader(LiveLoader.LoadType.isRefreshLoader);
        }
    }

    /**
     * With no model the initial load failed or never ran, so it is fetched again; with a model
     * present, initLiveData returned early and is simply rerun.
     */
    private void onRetryClick(View v) {
        if(articleLiveModel == null) {
            loadInitialData();
            return;
        }
        initLiveData();
    }

    /**
     * A null bundle becomes an empty one, so the getArguments() calls in initLiveData and
     * updateDetailInfo find a bundle.
     */
    public static LiveFragment newInstance(Bundle bundle) {
        LiveFragment nFragment = new LiveFragment();
        nFragment.setArguments(bundle == null ? new Bundle() : bundle);
        return nFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the view exists, so it is ready when the first refresh result posts
        // a message.
        handler = new LiveFragmentHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.live_fragment_layout, container, false);
        contentView = mView.findViewById(R.id.live_main_content_view);
        Lifecycle lifecycle = getViewLifecycleOwner().getLifecycle();
        VerticalLivePlayerView playerContainer = mView.findViewById(R.id.vertical_live_container);
        // The presenter is tied to the view lifecycle, not the fragment's, so it follows view
        // teardown and recreation.
        verticalPresenter = VerticalLivePresenter.create(playerContainer, lifecycle, this);
        if (getContext() != null) {
            LiveImmersiveHelper.setStatusBarColor(getContext(), Color.WHITE);
        }
        titleBackButton = mView.findViewById(R.id.live_title_back);
        titleBackButton.setOnClickListener(this);
        mView.findViewById(R.id.live_comment_share_button).setOnClickListener(this::onCommentShareClick);
        mView.findViewById(R.id.live_bottom_share_content).setOnClickListener(this::onBottomShareClick);
        loadingView = mView.findViewById(R.id.live_global_loading);
        loadingView.setRetryButtonOnClickListener(this::onRetryClick);
        // loadInitialData uses loadingView, so it must come after loadingView is looked up above.
        loadInitialData();
        snsGuideHelper = new BindingPhoneGuideHelper();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != snsGuideHelper) {
            snsGuideHelper.release();
        }
        if (null != replyIntent) {
            replyIntent = null;
        }

        if (contentView != null) {
            contentView.stopVideo();
        }
        if (periodicTimer != null) {
            periodicTimer.stop();
        }
        if (contentView != null) {
            contentView.release();
        }
    }

    public void onEventMainThread(@Nullable StringHolder holder) {
        if (null == holder) {
            return;
        }
        // Only holders whose text is exactly "LiveFragment", the same tag passed to the
        // phone-binding guide, trigger a pending reply.
        if (TextUtils.equals(holder.text, "LiveFragment")) {
            handleReplyTag();
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Results that arrive after the fragment is detached are ignored.
        if (getActivity() == null) {
            return;
        }
        LiveLoader.LoadType nLoadType = LiveLoader.LoadType.fromCode(loader.getId());
        switch (nLoadType) {
            case isInitLoader:
                if (data == null && loadingView != null) {
                    loadingView.showNetError();
                    return;
                }

                if (data instanceof ArticleLiveModel) {
                    articleLiveModel = (ArticleLiveModel) data;
                    LiveDetailInfoModel liveDetailInfoModel = articleLiveModel.getDetailInfo();
                    // A missing detail model is treated the same as a deleted live.
                    if (liveDetailInfoModel == null || liveDetailInfoModel.isLiveDelete()) {
                        showLiveUnavailable();
                        return;
                    }
                    initLiveData();
                }

                break;
            case isRefreshLoader:
                if (data instanceof LiveDetailInfoModel) {
                    // 竖屏直播，下拉刷新的处理
                    if(isVerticalLive) {
                        verticalPresenter.onLiveDetailUpdated((LiveDetailInfoModel)data);
                        return;
                    }

                    LiveDetailInfoModel nInfoModel = (LiveDetailInfoModel) data;
                    if (nInfoModel.isLiveDelete()) {
                        showLiveUnavailable();
                        return;
                    }
                    // A refresh that succeeds while the loading view is still showing, for example
                    // after an error, hides it and calls destroyVideo.
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.hideWithAnimation();
                        contentView.destroyVideo();
                    }

                    // The handler matches both the what code 0x101 and the "live_stat_info_model"
                    // key, so they must change together.
                    Message nMessage = handler.obtainMessage();
                    nMessage.what = 0x101;
                    Bundle nParamsBundle = new Bundle();
                    nParamsBundle.putParcelable("live_stat_info_model", nInfoModel);
                    nMessage.setData(nParamsBundle);
                    handler.sendMessage(nMessage);
                }
                break;
            case isLoadUserInfo:
                if (data instanceof SnsUserModel) {
                    contentView.setSnsUserInfo((SnsUserModel) data);
                }
                break;
            case isLoadEmoji:
                if (data instanceof AppLiveEmojiUpdateResult) {
                    ArrayList<LiveEmojiInfoModel> mEmojiInfoModels = ((AppLiveEmojiUpdateResult) data).getEmojiInfo();
                    // An empty or missing list returns early and leaves the emojis already shown
                    // as they are.
                    if (mEmojiInfoModels == null || mEmojiInfoModels.isEmpty()) {
                        return;
                    }
                    if (isVerticalLive && verticalPresenter != null) {
                        verticalPresenter.updateEmojiConfig(mEmojiInfoModels);
                    } else if (contentView != null) {
                        contentView.showEmojiList(mEmojiInfoModels);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentView != null && EventBus.getDefault().isRegistered(contentView)) {
            EventBus.getDefault().unregister(contentView);
        }
        if (contentView != null) {
            contentView.saveVideoPlayingState();
        }
        if (contentView != null && !inBackground) {
            contentView.stopVideo();
        }
        setLoopEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
        if (contentView != null && !EventBus.getDefault().isRegistered(contentView)) {
            EventBus.getDefault().register(contentView);
        }
        setLoopEnabled(contentView != null);
        if (contentView != null) {
            contentView.requestSubscribeStatus();
        }
    }

    public void onEventMainThread(VisibleState visibleState) {
        if (ActivityLifeUtils.isActivityAlive(this.getContext())) {
            return;
        }
        // This value is what onPause and the EnabledState handler later read.
        inBackground = visibleState.isVisible();
    }

    public void onEventMainThread(EnabledState enabledState) {
        if (ActivityLifeUtils.isActivityAlive(this.getContext())) {
            return;
        }
        if (contentView != null) {
            // Enabled calls destroyVideo; disabled calls only stopVideo, and only when not in
            // background.
            if (enabledState.isEnabled()) {
                contentView.destroyVideo();
            } else if (!inBackground) {
                contentView.stopVideo();
            }
        }
    }

    public void onEventMainThread(NetworkChangeEvent event) {
        if (ActivityLifeUtils.isActivityAlive(this.getContext())) {
            return;
        }
        if (contentView != null) {
            contentView.pauseVideo();
        }
    }

    public void onEventMainThread(ArticleEntry event) {
        if (getActivity() == null) {
            return;
        }
        // showShareMenu tags its menu with this source, so only picks from this screen's menu are
        // handled.
        if (event.source != ArticleEntry.EntrySource.fromLiveActivity) {
            return;
        }
        // When offline, a toast is shown and the menu is closed without sharing.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, getActivity());
            CommonShareMenuFragment.dismissMenu(getActivity().getSupportFragmentManager());
            return;
        }

        if(articleLiveModel == null) {
            return;
        }
        ShareMenuItem nShareMenuItem = event.owner;

        CustomShareInfoModel customShareInfo = articleLiveModel.getCustomShareInfo();
        // Custom share info from the server takes priority over the built-in per-platform sharing
        // in shareLiveArticle.
        if(customShareInfo != null) {
            this.shareHelper = new ShareDispatcher(getContext(), customShareInfo);
            shareHelper.share(nShareMenuItem);
        } else {
            shareLiveArticle(nShareMenuItem);
        }
        CommonShareMenuFragment.dismissMenu(getActivity().getSupportFragmentManager());
    }

    private void onCommentShareClick(View view) {
        showShareMenu();
    }

    private void onBottomShareClick(View view) {
        showShareMenu();
    }


    public String getStatUrl() {
        return this.statUrl;
    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }
        if (fullScreen) {
            EventBus.getDefault().post(new FullScreenEvent(16, null));
        } else {
            getActivity().finish();
        }
    }

    public void updateDetailInfo(LiveDetailInfoModel liveDetailInfoModel) {
        if (contentView != null) {
            // Reads the detail API URL that initLiveData stored in the arguments.
            contentView.updateLiveDetail(liveDetailInfoModel, this.getArguments().getString(KEY_LIVE_DETAIL_INFO_API), false);
        }
    }

    public void showShareMenu() {
        FragmentActivity nActivity = getActivity();
        if (nActivity == null) {
            return;
        }
        CommonShareMenuFragment nFragment = CommonShareMenuFragment.newInstance(ArticleEntry.EntrySource.fromLiveActivity.name());
        CommonShareMenuFragment.showMenu(nActivity.getSupportFragmentManager(), nFragment);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The flag is updated only when contentView exists, so it stays in step with what the view was
     * told.
     */
    public void setFullScreen(boolean fullScreen) {
        if (contentView != null) {
            this.fullScreen = fullScreen;
            contentView.setFullScreen(fullScreen);
        }
    }

    @MainThread
    private void startLoader(LiveLoader.LoadType loadType) {
        if (getActivity() != null) {
            if (getLoaderManager().getLoader(loadType.code) == null) {
                getLoaderManager().initLoader(loadType.code, LiveFragment.this.getArguments(), LiveFragment.this);
            } else {
                getLoaderManager().restartLoader(loadType.code, LiveFragment.this.getArguments(), LiveFragment.this);
            }
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // One LiveLoader class serves every id and is built from the arguments given to
        // startLoader.
        return new LiveLoader(getActivity(), args);
    }

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment in memory.
     */
    private static class LiveFragmentHandler extends Handler {
        WeakReference<LiveFragment> fragmentRef;

        LiveFragmentHandler(LiveFragment liveFragment) {
            fragmentRef = new WeakReference<>(liveFragment);

        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x101) {
                LiveFragment liveFragment = fragmentRef.get();
                // The message is dropped if the fragment was collected or its view is gone.
                if (liveFragment == null || liveFragment.contentView == null) {
                    return;
                }
                Parcelable nParcelable = msg.getData().getParcelable("live_stat_info_model");
                if (nParcelable == null) {
                    return;
                }
                LiveDetailInfoModel liveDetailInfoModel = (LiveDetailInfoModel) nParcelable;
                if (null != liveDetailInfoModel) {
                    liveFragment.updateDetailInfo(liveDetailInfoModel);
                }
            }
        }
    }

    private void loadInitialData() {
        // When offline it shows the network error, whose retry button calls back into this method;
        // when online it shows loading and starts the initial and user-info loaders side by side.
        if (!NetworkUtils.isNetworkConnected(context)) {
            // 没有网络
            loadingView.showNetError();
            return;
        }
        loadingView.showLoading();
        startLoader(LiveLoader.LoadType.isInitLoader);
        startLoader(LiveLoader.LoadType.isLoadUserInfo);

    }

    /**
     * Turned on from onResume only when contentView exists, and off in onPause.
     */
    private void setLoopEnabled(boolean enabled) {
        if (contentView != null) {
            contentView.setLoopShow(enabled);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void handleReplyTag() {
        if (null == replyIntent) {
            return;
        }
        // The comment tag travels in the "replay_comment_tag" extra; vertical lives send it
        // through the presenter, all others through contentView.
        if(isVerticalLive) {
            String tag = replyIntent.getStringExtra("replay_comment_tag");
            verticalPresenter.sendComment(tag);
        } else if (null != contentView) {
            contentView.sendComment(replyIntent.getStringExtra("replay_comment_tag"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18) {
            if(isVerticalLive) {
                if(verticalPresenter != null) {
                    if(verticalPresenter.getNonLivingHelper() != null) {
                        verticalPresenter.getNonLivingHelper().changeSubscribeState(false);
                    }
                    return;
                }
            }
            contentView.subscribeHost();
        } else if (requestCode == 19) {
            if (!AppSettings.getInstance(getContext()).isLoggedIn()) {
                return;
            }
            contentView.onTap();
        } else if (requestCode == 1) {
            if (contentView == null) {
                return;
            }
            if (resultCode == 3) {
                if (null == data) {
                    return;
                }
                // Stored before the login check, so the reply stays pending while the user logs in
                // or binds a phone.
                replyIntent = data;
                if (!AppSettings.getInstance(context).isLoggedIn()) {
                    DialogHelper.showResToast(R.string.live_need_login, Gravity.BOTTOM, getActivity());
                    return;
                }
                // When the phone-binding guide is shown, the reply is sent later by the
                // StringHolder handler instead of here.
                if (BindingPhoneGuideHelper.shouldShowGuide(getContext())) {
                    this.snsGuideHelper.start(getContext(), null, null, "LiveFragment");
                } else {
                    handleReplyTag();
                }
            } else if (resultCode == 2) {
                contentView.onCommentCancel();
            }
        }
    }
}
