/*
 * Presents the startup cover for an activity, choosing a picture cover, an H5 web page cover or a
 * resources cover from the settings in a Bundle supplied by CoverResourceManager. Loading starts
 * only after two things have happened, in either order: the activity has attached and the manager
 * has delivered its initial Bundle. A later refresh replaces the Bundle and reloads directly. Two
 * RxJava per-second countdowns close the cover when they reach zero: one is drawn on the picture
 * view and one is passed to the resources helper. User actions such as an ad click, share or
 * preview cancel them. Exposure and click reports are sent with touch attribution macros filled
 * in, and EventBus events received between onStart and onStop set up the linkage animation.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cover.BoundsHolder;
import app.cover.LinkageAdGate;
import app.cover.LinkageAnimator;
import app.cover.LinkageCoordinator;
import linkage.LinkageResetEvent;
import linkage.SubPagesReadyEvent;
import app.cover.resource.ResourceLoadTask;
import app.cover.resource.ResourceSource;
import app.event.ArticleEntry;
import event.ShareSuccessEvent;
import app.touch2.ClickParams;
import app.touch2.TouchTracker;
import app.touch2.ViewTouchTracker;
import app.executor.ThreadPoolManager;
import app.analytics.StatsManager;
import app.ads.StatSender;
import ads.ActionRouter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverEasterEggModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverShowInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallStats;
import com.zalrito.SYLATO_Phone.view.cover.CoverActivity;
import com.zalrito.SYLATO_Phone.view.cover.CoverAdOpener;
import com.zalrito.SYLATO_Phone.view.cover.CoverH5ButtonView;
import com.zalrito.SYLATO_Phone.view.cover.CoverH5ContentView;
import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;
import com.zalrito.SYLATO_Phone.view.cover.CoverShareFragment;
import com.zalrito.SYLATO_Phone.view.cover.CoverStateListener;
import com.zalrito.SYLATO_Phone.view.cover.CoverToastView;
import com.zalrito.SYLATO_Phone.view.cover.CoverView;
import com.zalrito.SYLATO_Phone.view.cover.HtmlWebView;
import com.zalrito.SYLATO_Phone.view.cover.fit.FitResult;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import de.greenrobot.event.EventBus;

/**
 * 启动屏展示层
 */

public final class CoverPresenter implements
        CoverResourceManager.InitCallback,
        CoverResourceManager.RefreshCallback,
        CoverStateListener,
        CoverH5ButtonView.ButtonClickListener,
        HtmlWebView.HtmlWebViewCallback,
        CoverResourcesHelper.CoverResourcesListener,
        ResourceSource,
        LinkageAnimator.AnimationEndListener {
    /**
     * Seconds used for both the picture close timer and the resources auto-close countdown.
     */
    private static final int DEFAULT_COUNT_DOWN = 5;
    /**
     * Bit flags held in initMask; ALL_READY (0x3) is the starting mask, and each readiness signal
     * clears its own bit.
     */
    private static final int FLAG_CONFIG_READY = 0x1;
    private static final int FLAG_ACTIVITY_ATTACH = 0x2;
    private static final int ALL_READY = FLAG_CONFIG_READY | FLAG_ACTIVITY_ATTACH;

    /**
     * Guards initMask so the two readiness signals cannot interleave their read-modify-write and
     * both miss, or both trigger, loadCover.
     */
    private final Object lock = new Object();
    private CoverActivity activity;
    private FrameLayout rootView;
    private CoverH5ContentView h5Content;
    private CoverView coverView;
    private CoverH5ButtonView h5ButtonView;
    private CoverResourcesLayout resourcesLayout;
    private CoverResourceManager resourceManager;
    /**
     * Countdown shown on the picture cover; it is non-null while running, which also stops
     * startCloseTimer from starting a second one.
     */
    private io.reactivex.disposables.Disposable closeSubscription;
    private CoverResourcesHelper resourcesHelper;
    /**
     * Starts with both bits set; tryInitializeCover XORs one bit away per signal and loads the
     * cover when the mask reaches zero.
     */
    private int initMask = ALL_READY;
    private LinkageAnimator linkageAnimator = new LinkageAnimator();
    private LinkageCoordinator linkageCoordinator = new LinkageCoordinator();
    /**
     * Auto-close countdown for resources covers, for failed picture requests and for onQuitAd; it
     * is non-null while running, which blocks a second start.
     */
    private io.reactivex.disposables.Disposable autoCloseSubscription;
    /**
     * Read from the launch intent in onCreate, default 1; the value 3 logs a pull-down event,
     * makes the picture enter downwards and suppresses both countdowns.
     */
    private int fromFlag = 1;
    /**
     * Settings for the current cover. It is null until onInit and again after onDetach, and either
     * case makes isStateMissing true.
     */
    private Bundle bundle;
    private CoverToastView toastView;
    /**
     * Set only when pauseWebIfH5 actually paused or blanked the page, so resumeWebIfH5 restores it
     * once and skips a resume with no matching pause.
     */
    private boolean webPaused = false;
    private HtmlWebView htmlWebView;
    /**
     * Lets only the first handled ad click open the ad and send click reports.
     */
    private AtomicBoolean adClicked = new AtomicBoolean(false);
    /**
     * Created only when a picture cover loads; while null, attributeUrls returns report URLs
     * unchanged and the ad opener gets no attribution.
     */
    @Nullable
    private TouchTracker touchTracker;

    public void onAttach(@NonNull CoverActivity coverActivity) {
        this.activity = coverActivity;
        this.rootView = coverActivity.findViewById(R.id.cover_root_view);
        this.h5Content = coverActivity.findViewById(R.id.cover_h5_ad);
        this.htmlWebView = h5Content.getHtmlWebView();
        this.h5ButtonView = h5Content.getCoverH5ButtonView();
        this.coverView = coverActivity.findViewById(R.id.cover_pic);
        this.resourcesLayout = coverActivity.findViewById(R.id.cover_resources_layout);

        // The views must be cached before this call, because if the Bundle has already arrived it
        // runs loadCover at once, and every loader reads these fields.
        tryInitializeCover(FLAG_ACTIVITY_ATTACH, "onAttach mFromFlag: " + fromFlag);

        if (fromFlag == 3) {
            StatsManager.getInstance().logEvent(coverActivity, "PullDownCover", "PullDownCover");
        }
    }

    /**
     * Releases the manager, helper, views and web view, disposes both countdowns and drops the
     * Bundle and activity; afterwards every method guarded by isStateMissing returns early.
     */
    public void onDetach() {
        CoverResourceManager.log("onDetachCoverLayout------> ");
        LinkageAdGate.setHasLinkageAdLimit(false, "onDetachCoverLayout");
        if (resourceManager != null) {
            resourceManager.release();
        }

        if (bundle != null) {
            bundle.clear();
            bundle = null;
        }

        if (resourcesHelper != null) {
            resourcesHelper.release();
        }

        if (coverView != null) {
            coverView.release();
            coverView = null;
        }

        if (h5Content != null) {
            h5Content.reset();
            h5Content = null;
        }

        if (htmlWebView != null) {
            htmlWebView.destroy();
            htmlWebView = null;
        }

        if (closeSubscription != null) {
            closeSubscription.dispose();
            closeSubscription = null;
        }

        if (autoCloseSubscription != null) {
            autoCloseSubscription.dispose();
            autoCloseSubscription = null;
        }

        activity = null;
        rootView = null;
        linkageCoordinator = null;
        if (linkageAnimator != null) {
            linkageAnimator.cancelAnimations();
            linkageAnimator = null;
        }
        if (bundle != null) {
            bundle.clear();
            bundle = null;
        }
    }

    /**
     * Reads where the cover was launched from, passes it to a new manager and asks for the initial
     * settings, which arrive later through onInit.
     */
    public void onCreate(@NonNull CoverActivity coverActivity) {
        if (coverActivity.getIntent() != null) {
            fromFlag = coverActivity.getIntent().getIntExtra("where_are_cover_from_flag", 1);
        }
        resourceManager = new CoverResourceManager();
        resourceManager.setCoverType(fromFlag);
        resourceManager.setRefreshCallback(this);
        resourceManager.requestCoverInit(this);
    }

    public void onStart() {
        CoverResourceManager.log("CoverPresenter onStart ");
        // Restores an H5 page that onStop paused, and resumes resources playback.
        resumeWebIfH5();
        if (resourcesHelper != null) {
            resourcesHelper.resume();
        }
        // The isRegistered check keeps repeated onStart calls from registering twice; onStop
        // mirrors it when unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onStop() {
        CoverResourceManager.log("CoverPresenter onStop ");
        // Pauses or blanks an H5 page and pauses resources playback while the cover is not
        // visible.
        pauseWebIfH5();
        if (resourcesHelper != null) {
            resourcesHelper.pause();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onOpenThirdApp(String url) {
        if (isStateMissing()) return;

        // Routes the command URL; a WeChat open keeps the cover on screen, and any other result,
        // including a null model, closes it.
        ActionRouter router = new ActionRouter(activity);
        ADOpenModel openModel = router.openFromCommandUrl(url, null);
        if (openModel != null && "wechat".equals(openModel.getOpen_type())) {
            // for WxOpenApp ,we should not close cover;
            return;
        }
        activity.closeCover(true);
    }

    @Override
    public void onSkipClick() {
        if (isStateMissing()) return;

        StatsManager.getInstance().logEvent(activity, "CoverCloseClick", "CoverCloseClick");
        activity.closeCover(true);
    }

    @Override
    public void onPreviewClick() {
        // Both countdowns stop so the cover stays up while the preview is handled.
        cancelTimers();
        if (isStateMissing()) return;

        int resourceType = bundle.getInt("i_resources_type_key", -1);
        final String resourceUrl = bundle.getString("s_resources_url_key");
        // For resource type 3 with a URL, a ResourceLoadTask runs on the fixed thread pool so the
        // load stays off the main thread; other types do nothing more.
        if (resourceType == 3 && !TextUtils.isEmpty(resourceUrl)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ResourceLoadTask loadTask = new ResourceLoadTask(resourceType, resourceUrl, false);
                    loadTask.call();
                }
            };
            ThreadPoolManager.getInstance().executeOnFixedPool(runnable);
        }
    }

    @Override
    public void onInit(@NonNull Bundle bundle) {
        // Stores the initial settings and clears the config bit; if the activity is already
        // attached, this loads the cover right away.
        this.bundle = bundle;
        tryInitializeCover(FLAG_CONFIG_READY, "onInitCoverData");
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
        if (isStateMissing()) return;

        // The countdowns are disposed before closing so no later tick calls back into a closing
        // cover.
        cancelTimers();
        activity.closeCover(fullScreen);
    }

    @Override
    public void onRefresh(@NonNull Bundle bundle) {
        // Bypasses initMask, so the reload runs whatever the readiness bits are and is limited
        // only by isStateMissing.
        this.bundle = bundle;
        loadCover();
    }

    @Override
    public void onLinkageReady() {
        if (resourcesHelper != null) {
            // Reports linkage data, then stops both countdowns so neither closes the cover while
            // the linkage runs.
            resourcesHelper.reportLinkageData();
        }
        cancelTimers();
    }

    /**
     * Receives closeTime minus the tick index from startCloseTimer. With closeTime 5 the ticks
     * deliver 5, 4, 3, 2, 1, 0, so the view shows each value and the cover closes on the sixth
     * tick, about six seconds in.
     */
    private void onCloseTick(Long seconds) throws Exception {
        coverView.setCloseTime(seconds.intValue());
        if (seconds <= 0) {
            if (closeSubscription != null) {
                closeSubscription.dispose();
                closeSubscription = null;
            }
            onFullScreenChanged(true);
        }
    }

    private void loadCover() {
        if (isStateMissing()) return;

        int resourcesType = bundle.getInt("i_resources_type_key", -1);
        CoverResourceManager.log("CoverPresenter loadCover resourceType: " + resourcesType);
        // Chooses the layout from i_resources_type_key: 0 and 5 show the picture, 1 the H5 page,
        // and 2, 3, 4 and 6 the resources layout. Any other value changes no views but still
        // reaches the exposure report.
        switch (resourcesType) {
            case 0:
            case 5: {
                // picture cover
                h5Content.setVisibility(View.GONE);
                // Loading about:blank replaces any page left from an earlier H5 load so it does
                // not keep running while hidden.
                htmlWebView.loadUrl("about:blank");
                htmlWebView.setVisibility(View.GONE);
                h5ButtonView.setVisibility(View.GONE);
                coverView.setVisibility(View.VISIBLE);
                resourcesLayout.setVisibility(View.GONE);
                loadPicCover();
                break;
            }
            case 1: {
                // h5 cover
                h5Content.setVisibility(View.VISIBLE);
                htmlWebView.setVisibility(View.VISIBLE);
                h5ButtonView.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
                resourcesLayout.setVisibility(View.GONE);
                loadH5Cover();
                break;
            }
            case 2:
            case 3:
            case 4:
            case 6: {
                // resources cover
                h5Content.setVisibility(View.GONE);
                htmlWebView.loadUrl("about:blank");
                htmlWebView.setVisibility(View.GONE);
                h5ButtonView.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                resourcesLayout.setVisibility(View.VISIBLE);
                loadResourcesCover();

                // Types 2 and 4 always get the five-second auto-close; types 3 and 6 get it only
                // when the helper reports that linkage can be shown.
                boolean shouldAutoClose = resourcesHelper != null && resourcesHelper.canShowLinkage();
                CoverResourceManager.log("loadResourcesCover shouldAutoClose: " + shouldAutoClose + " mFromFlag: " + fromFlag);
                // start timer for auto close
                if (resourcesType == 2
                        || resourcesType == 4
                        || shouldAutoClose) {
                    startAutoClose(CoverPresenter.DEFAULT_COUNT_DOWN);
                }
                break;
            }
        }
        // Runs after every branch, so exposure is reported once per load, including reloads from
        // onRefresh.
        onExposedCoverAd();
    }

    private void loadH5Cover() {
        if (isStateMissing()) return;

        // Listeners are wired and the web view initialised before any URL loads, so callbacks from
        // the first page reach this presenter.
        h5Content.setCoverEventListener(this);
        h5ButtonView.setCallback(this);
        htmlWebView.setCallBack(this);
        htmlWebView.initWeb();

        // Defaults when keys are absent: slide-up allowed, skip text type "0", buttons at the top
        // right, share button shown.
        boolean canSlideUp = bundle.getBoolean("b_can_slide_up_key", true);
        String skipBtnTextType = bundle.getString("s_skip_btn_text_type_key", "0");
        String skipBtnPosition = bundle.getString("s_skip_and_tip_gravity_key", CoverAdOpener.ButtonPosition.RIGHT_TOP.getValue());
        boolean shouldShowShareBtn = bundle.getBoolean("b_should_show_share_btn_key", true);

        h5ButtonView.updateState(skipBtnPosition, skipBtnTextType);
        h5ButtonView.setShareButtonVisible(shouldShowShareBtn);
        h5Content.setCanCollapse(canSlideUp);

        String h5Path = bundle.getString("s_h5_startup_page_path_key");
        // Without a start page the buttons are still configured, but nothing is loaded into the
        // web view.
        if (TextUtils.isEmpty(h5Path)) {
            return;
        }

        CoverResourceManager.log("loadH5Cover ----> h5Path: " + h5Path
                + "\ncanSlideUp: " + canSlideUp
                + " skipBtnTextType: " + skipBtnTextType
                + " skipBtnPosition: " + skipBtnPosition
                + " shouldShowShareBtn: " + shouldShowShareBtn);
        htmlWebView.loadUrl(h5Path);
    }

    private void loadPicCover() {
        if (isStateMissing()) return;

        Bitmap currentBitmap = bundle.getParcelable("p_pic_resources_cache_bitmap_key");
        String cuttable;
        String statutoryTipTxt = bundle.getString("s_statutory_jump_tip_txt_key");
        CoverResourceManager.log("cover-loadPicCover statutoryTipTxt: " + statutoryTipTxt);
        coverView.setStatutoryTipTxt(statutoryTipTxt);
        // A usable cached bitmap brings its own cuttable area and fit result; otherwise the
        // default background is drawn with no fit result and the cuttable area "-1,-1,-1,-1".
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            cuttable = bundle.getString("s_pic_res_cuttable_area_key");
            FitResult fitResult = bundle.getParcelable("p_pic_cover_fit_result_key");
            coverView.setFitResult(fitResult);
        } else {
            currentBitmap = CoverUtils.getDefaultBackground(activity);
            coverView.setFitResult(null);
            cuttable = "-1,-1,-1,-1";
        }
        boolean toDown = fromFlag == 3;
        coverView.setAdResource(currentBitmap, toDown, cuttable);

        String coverBgColor = bundle.getString("s_cover_bg_color_key");
        coverView.setBgColor(coverBgColor);

        boolean shouldShowShareBtn = bundle.getBoolean("b_should_show_share_btn_key", true);
        int shareBtnBgResource = R.drawable.cover_share_bg;
        BitmapDrawable shareBg = null;
        // The share background is decoded only when the button is shown; otherwise shareBg stays
        // null.
        if (shouldShowShareBtn) {
            Bitmap shareBitmap = CoverUtils.decodeBitmap(activity, null, shareBtnBgResource, true);
            shareBg = new BitmapDrawable(activity.getResources(), shareBitmap);
        }
        boolean isCoverRequestFail = bundle.getBoolean("b_cover_resource_fail_key", false);
        boolean isCurrentDefaultCover = bundle.getBoolean("b_use_default_pic_key", false);
        // A failed request closes the cover about one second later through startAutoClose(0), and
        // it skips the visible close timer at the end of this method.
        if (isCoverRequestFail) {
            startAutoClose(0);
        }

        String type = bundle.getString("s_skip_btn_text_type_key", "1");
        // Skip-ad text applies only to type "0" on a real ad. For example, a failed request with
        // type "0" still gets the share-style background.
        boolean isSkipAdText = TextUtils.equals(type, "0") && !isCoverRequestFail && !isCurrentDefaultCover;
        CoverResourceManager.log("isCoverRequestFail: " + isCoverRequestFail + " useDefaultPic: " + isCurrentDefaultCover + " isSkipAdText: " + isSkipAdText);
        int showBgResource = isSkipAdText ? R.drawable.cover_cancel_ad_bg : shareBtnBgResource;
        Bitmap showBitmap = CoverUtils.decodeBitmap(activity, null, showBgResource, true);
        BitmapDrawable showBg = new BitmapDrawable(activity.getResources(), showBitmap);

        String skipBtnPosition = bundle.getString("s_skip_and_tip_gravity_key", CoverAdOpener.ButtonPosition.RIGHT_TOP.getValue());
        int screenWidth = activity.getScreenWidth();
        int screenHeight = activity.getScreenHeight();
        coverView.setAdButtons(showBg, shareBg, skipBtnPosition, isSkipAdText, screenWidth, screenHeight);

        int picDisplayType = bundle.getInt("i_compat_old_pic_display_type_key", -1);
        coverView.setAdDisplayType(picDisplayType);

        String buttonStyle = bundle.getString("s_pic_click_area_type_key", "3");
        coverView.setAdButtonType(buttonStyle);

        boolean shouldShowCloseTip = bundle.getBoolean("b_should_show_close_tip_key", false);
        if (shouldShowCloseTip) {
            coverView.showAdCloseHint();
        }

        boolean hasDownload = false;
        boolean hasLogo = false;
        boolean hasSkip = false;
        // Without a show model all three flags stay false, hiding logo, download and skip; with a
        // model, only the value "Y" hides an item.
        CoverShowInfoModel showModel = bundle.getParcelable("p_compat_old_pic_show_obj_key");
        if (showModel != null) {
            hasDownload = !TextUtils.equals("Y", showModel.getHide_download_btn());
            hasLogo = !TextUtils.equals("Y", showModel.getHide_logo());
            hasSkip = !TextUtils.equals("Y", showModel.getHide_skip_btn());
        }
        coverView.setDisplayOptions(hasLogo, hasDownload, hasSkip);
        coverView.setOnCoverEventListener(this);
        // A new tracker per load records touches on the picture view; attributeUrls and the ad
        // opener later read its attribution.
        touchTracker = new ViewTouchTracker(activity.getApplicationContext());
        coverView.setDspMacroListener((ViewTouchTracker) touchTracker);

        if (!isCoverRequestFail) {
            startCloseTimer(CoverPresenter.DEFAULT_COUNT_DOWN);
        }
    }

    private void loadResourcesCover() {
        if (isStateMissing()) return;

        // One helper is reused across reloads; it is rewired to this presenter each time before
        // playback starts with the current settings and origin.
        if (resourcesHelper == null) {
            resourcesHelper = new CoverResourcesHelper(resourcesLayout);
        }
        resourcesHelper.setCoverController(this);
        resourcesHelper.setListener(this);
        resourcesHelper.setLinkageProvider(this);
        resourcesHelper.play(bundle, fromFlag);

        String url = bundle.getString("s_linkage_ad_video_url_key");
        CoverResourceManager.log("try preload secondVideoUrl: " + url);
        // Asks the preloader to fetch the linkage video URL while the first resource plays.
        CoverResourcePreloader.getInstance().preloadSecondVideo(url);
    }

    /**
     * Reports the exposure of the current cover ad.
     */
    private void onExposedCoverAd() {
        if (isStateMissing()) return;

        // Default covers report no exposure.
        boolean isCurrentDefaultCover = bundle.getBoolean("b_use_default_pic_key", false);
        CoverResourceManager.log("onExposedCoverAd isCurrentDefaultCover: " + isCurrentDefaultCover);
        if (isCurrentDefaultCover) {
            return;
        }

        final String adResourcesUrl = bundle.getString("s_resources_url_key");
        final int resType = bundle.getInt("i_resources_type_key");
        final CoverAdPlayModel adPlayModel = bundle.getParcelable("p_cover_ad_play_obj_key");
        // Type 4 may lack a resource URL, but every type needs the play model.
        if ((resType != 4 && TextUtils.isEmpty(adResourcesUrl)) || adPlayModel == null) {
            CoverResourceManager.log("onExposedCoverAd ----> error adResourcesUrl: " + adResourcesUrl);
            return;
        }
        String adId = adPlayModel.getAd_id();
        if (!TextUtils.isEmpty(adId)) {
            // Records a show for the ad id in the cover preferences.
            CoverPreferences.getInstance(activity).recordShow(adId);
        }
        CoverResourceManager.log("onExposedCoverAd in adResourcesUrl: " + adResourcesUrl);

        QQGdtAdModel qqGdtAdModel = adPlayModel.getQqGdtAdModel();
        if (qqGdtAdModel != null) {
            String exposedLink = qqGdtAdModel.getShowStatUrl();
            if (!TextUtils.isEmpty(exposedLink)) {
                StatSender.sendStat(exposedLink, null);
            }
        }

        String statReadUrl = adPlayModel.getStat_read_url();
        // Show URLs pass through attributeUrls so touch attribution macros are filled before
        // sending.
        ArrayList<String> statReadUrlArray = attributeUrls(adPlayModel.getStatShowUrlArray());
        CoverUtils.sendShowReports(activity, statReadUrl, statReadUrlArray);
    }

    private void pauseWebIfH5() {
        if (isStateMissing()) return;

        int resType = bundle.getInt("i_resources_type_key", -1);
        if (resType != 1) {
            //资源不是h5时，跳出
            return;
        }
        webPaused = true;
        // With destroy-when-hide the page is replaced by a blank one; otherwise the page and
        // WebView timers are paused, and pauseTimers acts on every WebView in the process.
        // resumeWebIfH5 makes the same choice.
        boolean shouldDestroyWhenHide = bundle.getBoolean("b_h5_should_destroy_when_hide_key", false);
        if (shouldDestroyWhenHide) {
            htmlWebView.loadUrl("about:blank");
        } else {
            htmlWebView.onPause();
            htmlWebView.pauseTimers();
        }
    }

    private void resumeWebIfH5() {
        if (isStateMissing()) return;

        int resType = bundle.getInt("i_resources_type_key", -1);
        if (resType != 1) {
            //资源不是h5时，跳出
            return;
        }
        if (!webPaused) {
            //没有暂停，不需要回复
            return;
        }
        webPaused = false;

        boolean shouldDestroyWhenHide = bundle.getBoolean("b_h5_should_destroy_when_hide_key", false);
        String h5Path = bundle.getString("s_h5_startup_page_path_key");
        if (TextUtils.isEmpty(h5Path)) {
            return;
        }

        CoverResourceManager.log("resumeWebIfH5 ---> h5Path: " + h5Path);
        // A blanked page is reloaded from its start path, so its earlier in-page state is not
        // restored.
        if (shouldDestroyWhenHide) {
            htmlWebView.loadUrl(h5Path);
        } else {
            htmlWebView.onResume();
            htmlWebView.resumeTimers();
        }
    }

    private void showEasterEgg() {
        if (isStateMissing()) return;

        if (toastView == null) {
            toastView = new CoverToastView(activity);
        }

        // The tip text comes from the festival model or CoverUtils; an unparsable color leaves the
        // toast's current colors, and the text is still shown.
        CoverEasterEggModel model = bundle.getParcelable("p_festival_eggs_obj_key");
        String text = CoverUtils.getCoverTip(model, activity);
        try {
            if (model != null) {
                int bgColor = Color.parseColor(model.getBgColor());
                int fgColor = Color.parseColor(model.getTextColor());
                toastView.setColors(bgColor, fgColor);
            }
        } catch (Exception e) {
            // ignore an unparsable color
        }
        toastView.show(text);
    }

    private void showShareDialog() {
        if (isStateMissing()) return;

        CoverShareInfoModel shareInfoModel = bundle.getParcelable("p_share_info_obj_key");
        int resourceType = bundle.getInt("i_resources_type_key", -1);
        String shareBtnClickUrl = bundle.getString("s_share_btn_click_stat_url_key");
        String coverPicUrl = null;
        // Only a plain picture cover (type 0) passes its image URL to the share fragment.
        if (resourceType == 0) {
            coverPicUrl = bundle.getString("s_resources_url_key");
        }
        // Countdowns stop before the dialog opens so the cover does not close underneath it.
        cancelTimers();
        CoverResourceManager.log("showShareDialog coverPicUrl: " + coverPicUrl);
        try {
            CoverShareFragment fragment = CoverShareFragment.newInstance(shareInfoModel,
                    false,
                    coverPicUrl,
                    ArticleEntry.EntrySource.fromCoverActivity.name());
            fragment.setStatParam(shareBtnClickUrl);
            // showAllowingStateLoss lets the dialog open even after the activity saved its state;
            // any exception is swallowed, which also skips the share click event.
            fragment.showAllowingStateLoss(activity.getSupportFragmentManager(), "share_menu_tab");
            StatsManager.getInstance().logEvent(activity, "CoverShareClick", "CoverShareClick");
        } catch (Exception e) {
            // ignore
        }
    }

    private ArrayList<String> attributeUrls(@Nullable ArrayList<String> urls) {
        // Returns the same list when there is no tracker, no attribution or no URLs; otherwise it
        // builds a new list with each URL's macros replaced.
        if (touchTracker == null) {
            return urls;
        }
        DspInstallStats attribution = touchTracker.getAttribution();
        if (attribution == null) return urls;
        if (urls == null || urls.isEmpty()) return urls;
        // ClickParams is used through static calls, so it is cleared before filling and again
        // afterwards, keeping these values out of other callers.
        ClickParams.clear();
        ClickParams.fillParams(attribution);
        ArrayList<String> replaced = new ArrayList<>();
        for (String url : urls) {
            String newUrl = ClickParams.applyReplacements(url);
            replaced.add(newUrl);
        }
        ClickParams.clear();
        return replaced;
    }

    /**
     * 两个数据同时完成
     *
     * @param flag 要反转的标记
     * @param desc 描述
     */
    private void tryInitializeCover(int flag, @NonNull String desc) {
        synchronized (lock) {
            // Example: attach gives 3^2=1, then the config signal gives 1^1=0 and loads. The same
            // flag twice in a row sets its bit back, and the load then waits for another toggle.
            initMask = initMask ^ flag;
            if (initMask == 0) {
                loadCover();
            }
        }
    }

    @Override
    public void onShareClick() {
        showShareDialog();
    }

    @Override
    public void onPageStarted2() {
    }

    @Override
    public LinkageAnimator getResourceInfo() {
        // Hands out the shared animator; it is null after onDetach.
        return linkageAnimator;
    }

    @Override
    public void close() {
        // Closes the cover in full screen.
        onFullScreenChanged(true);
    }

    @Override
    public void onShow() {
        // Showing the cover displays the festival tip toast.
        showEasterEgg();
    }

    @Override
    public void onDismiss() {
        // Dismissal closes the cover without full screen.
        onFullScreenChanged(false);
    }

    private void startAutoClose(final int countDownDuration) {
        // Pull-down covers never auto-close, and a running countdown is left untouched, so the
        // first requested duration wins.
        if (fromFlag == 3) {
            return;
        }
        if (autoCloseSubscription != null) {
            return;
        }
        if (isStateMissing()) {
            return;
        }
        // Scheduling errors are caught and printed, leaving no countdown in place.
        try {
            autoCloseSubscription = io.reactivex.Flowable
                    .interval(1L, TimeUnit.SECONDS)//每秒发送一次
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Long>() {
                        @Override
                        public void accept(Long current) {
                            // interval emits 0, 1, 2 and so on. Duration 5 passes 5 down to 1 to
                            // the helper and closes on the sixth tick; duration 0 closes on the
                            // first tick, about one second in.
                            long countDownNum = countDownDuration - current;
                            CoverResourceManager.log("autoCloseGifOrVideoCover countDownNum: " + countDownNum + " countingDownDuration: " + countDownDuration);
                            if (countDownNum <= 0) {
                                if (autoCloseSubscription != null) {
                                    autoCloseSubscription.dispose();
                                    autoCloseSubscription = null;
                                }
                                onFullScreenChanged(true);
                            } else {
                                if (resourcesHelper != null) {
                                    resourcesHelper.setCountDown(countDownNum);
                                }
                            }
                        }
                    });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public LinkageCoordinator getResourceConfig() {
        // Hands out the shared coordinator; it is null after onDetach.
        return linkageCoordinator;
    }

    @Override
    public void onPageFinished3() {
    }

    private void startCloseTimer(final int closeTime) {
        if (isStateMissing() || (fromFlag == 3)) {
            return;
        }
        if (closeSubscription != null) {
            return;
        }

        // Default covers show no close countdown.
        boolean isCurrentDefaultCover = bundle.getBoolean("b_use_default_pic_key", false);
        if (isCurrentDefaultCover) {
            return;
        }

        try {
            // The first value is drawn at once because interval waits one second before its first
            // tick.
            coverView.setCloseTime(closeTime);
            closeSubscription = io.reactivex.Flowable
                    .interval(1L, TimeUnit.SECONDS)//每秒发送一次
                    .map(l -> closeTime - l)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        onCloseTick(aLong);
                    });
        } catch (Exception e) {
            // ignore
        }
    }

    private void cancelTimers() {
        if (isStateMissing()) return;

        // Shows 0 on the picture timer and -1 on the resources countdown before disposing both;
        // with state missing, nothing is reset or cancelled.
        coverView.setCloseTime(0);
        if (resourcesHelper != null) {
            resourcesHelper.setCountDown(-1);
        }
        if (closeSubscription != null) {
            closeSubscription.dispose();
            closeSubscription = null;
        }
        if (autoCloseSubscription != null) {
            autoCloseSubscription.dispose();
            autoCloseSubscription = null;
        }
    }

    @Override
    public boolean isFullScreen() {
        // Handles a click on the cover ad. It returns true when the click is not handled (missing
        // state, URL or model, an earlier handled click, or an opener that did not show the ad)
        // and false once the ad is opened and reported.
        if (isStateMissing()) return true;
        CoverResourceManager.log("onClickAd ----> in");
        String adResourcesUrl = bundle.getString("s_resources_url_key");
        int resType = bundle.getInt("i_resources_type_key");
        CoverAdPlayModel adPlayModel = bundle.getParcelable("p_cover_ad_play_obj_key");
        if ((resType != 4 && TextUtils.isEmpty(adResourcesUrl)) || adPlayModel == null) {
            CoverResourceManager.log("onClickAd ----> error adResourcesUrl: " + adResourcesUrl);
            return true;
        }

        String adId = adPlayModel.getAd_id();
        if (!TextUtils.isEmpty(adId)) {
            // The click is recorded per ad id before checking whether it will be handled, so
            // repeated clicks are all recorded.
            CoverPreferences.getInstance(activity).recordClick(adId);
        }
        CoverAdOpener adOpener = new CoverAdOpener(adPlayModel, activity);
        if (touchTracker != null) {
            adOpener.setDspAttribution(touchTracker.getAttribution());
        }
        if (!adClicked.get()) {
            // For types 4 and 6 the click counts as handled without calling showAd, because the ||
            // stops at the first true operand.
            if (resType == 4 || resType == 6 || adOpener.showAd()) {
                CoverResourceManager.log("onClickAd ----> showAd");
                adClicked.set(true);
                QQGdtAdModel qqGdtAdModel = adPlayModel.getQqGdtAdModel();
                if (qqGdtAdModel != null) {
                    String clickLink = qqGdtAdModel.getClickStatUrl();
                    if (!TextUtils.isEmpty(clickLink)) {
                        StatSender.sendStat(clickLink, null);
                    }
                }

                String statReadUrl = adPlayModel.getStat_click_url();
                ArrayList<String> statClickUrlArray = attributeUrls(adPlayModel.getStatClickUrlArray());
                CoverUtils.sendPullCheckReports(activity, statReadUrl, statClickUrlArray);
                if (adOpener.isConfirmShown()) {
                    // The opener's confirm dialog closes the cover; no countdown closes it first.
                    cancelTimers();
                } else {
                    onFullScreenChanged(true);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void onFinished() {
        // Closes without full screen, then posts a LinkageResetEvent to other subscribers.
        onDismiss();
        EventBus.getDefault().post(new LinkageResetEvent());
    }

    public void onEventMainThread(ShareSuccessEvent event) {
        if (isStateMissing()) return;

        CoverAdPlayModel adModel = bundle.getParcelable("p_cover_ad_play_obj_key");
        if (adModel == null) {
            return;
        }
        String shareSuccessUrl = adModel.getShareSuccessUrl();
        if (!TextUtils.isEmpty(shareSuccessUrl)) {
            throw new NullPointerException();
        }
    }

    @Override
    public void onLoadStart() {
        // Starts the five-second auto-close; this does nothing for pull-down covers or when a
        // countdown is already running.
        startAutoClose(CoverPresenter.DEFAULT_COUNT_DOWN);
    }

    public void onEventMainThread(SubPagesReadyEvent event) {
        // Forwards sub-page readiness to the coordinator unless onDetach has already dropped it.
        if (linkageCoordinator != null) {
            linkageCoordinator.onSubPagesReady();
        }
    }

    public void onEventMainThread(BoundsHolder event) {
        if (event == null) {
            return;
        }
        // Sets this presenter as the animation end listener and takes the target bounds from the
        // event; the animated views are set only when the resources helper exists.
        if (linkageAnimator != null) {
            linkageAnimator.setListener(this);
            linkageAnimator.setTargetRect(event.bounds);
            if (resourcesHelper != null) {
                linkageAnimator.setViews(resourcesHelper.getLogoView(),
                        resourcesHelper.getMuteView(),
                        resourcesHelper.getSourceTipView(),
                        resourcesHelper.getSeparatorView(),
                        resourcesHelper.getSkipView());
            }
        }
    }

    public void onShareRequest() {
        showShareDialog();
    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onQuitAd() {
        // Requests closing after about one second, unless an auto-close countdown is already
        // running, which then keeps its own timing.
        startAutoClose(0);
    }

    private boolean isStateMissing() {
        // True until both onInit and onAttach have supplied their parts, and again after onDetach;
        // every method that checks it returns early.
        return bundle == null || activity == null || rootView == null;
    }
}
