/*
 * Shows an embedded video at the top of a collapsing app bar, with a web page below it, both built
 * from the ArticleModel and the playback state passed in the arguments. onViewCreated runs
 * initViews, then initArguments, then adjustTitlePadding; initArguments loads the page through
 * loadOpenUrl and starts the player through playVideo and bindVideo. Auto play and pause decisions
 * are spread over the app-bar listener, onPause, onResume and the ValueHolder event handler, and
 * most of them read the shared flags appDownloading, videoStarted, playing and appBarCollapsed.
 * The hosting activity reads position, mute, playing and ended state back through the public
 * getters, and drives full screen through the PlaybackListener methods.
 */
package com.zalrito.SYLATO_Phone.modules.hotlistdsp.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.google.android.material.appbar.AppBarLayout;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.video.ListVideoCallbacks;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.zalrito.SYLATO_Phone.video.PlayNativeVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.video.PlayerControl;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.SylatoToolbar;
import com.sylato.support.imerssive.StatusBarUtil;

import ads.ActionRouter;

import app.util.UrlUtils;
import app.widget.AppBarStateListener;
import app.widget.PlaybackListener;
import app.widget.VideoViewHandler;

import embed.video.NativeVideoHelper;

import common2.ValueHolder;

public class DspVideoDetailFragment extends BaseFragment implements PlaybackListener {
    private WebView webView;
    private View webScrollView;
    private TextView titleView;
    private ImageView defaultIconView;

    private PlayVideoView playerView;
    private View emptyView;
    private ImageView backButton;
    private SylatoToolbar toolbar;
    private AppBarLayout appBarLayout;

    private WebViewClient webViewClient;

    private boolean appDownloading = false;
    private boolean videoStarted = false;
    private boolean videoEnded = false;
    /**
     * Whether the video should be running: it starts as true, is replaced by the "playing"
     * argument, and is set back to true by event value 0.
     */
    boolean playing = true;
    /**
     * Set by the app-bar listener; onResume checks it, so a collapsed bar keeps the video paused.
     */
    private boolean appBarCollapsed = false;

    /**
     * Arms the custom-scheme handler in the web client: it stays false until the first such
     * request.
     */
    private boolean vivoMarketClicked;

    /**
     * Filled only by the deep_link branch of loadOpenUrl; the web client needs it to be non-null
     * before it routes a scheme request.
     */
    private SpecialInfoModel specialInfo = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_dsp_video_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        // initViews must come first, because initArguments and adjustTitlePadding use the views it
        // looks up, and playback relies on the callbacks it registers.
        initViews(context, view);
        initArguments(context);
        adjustTitlePadding(context);
    }

    /**
     * Centres the title on the screen rather than within the space the toolbar leaves it, once the
     * first layout has given it a width and position. The listener removes itself, so the padding
     * is applied only once. Example: on a 1080 px screen, a title 600 px wide at x 120 gets (1080
     * - 600) / 2 - 120 = 120, so its content starts at x 240, where a centred 600 px block would
     * begin.
     */
    private void adjustTitlePadding(@NonNull final Context context) {
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                titleView.getLocationInWindow(location);
                int titleWidth = titleView.getWidth();
                int screenWidth = StatusBarUtil.getScreenWidth(context);
                int padding = (screenWidth - titleWidth) / 2 - location[0];
                titleView.setPadding(padding, 0, 0, 0);
            }
        });
    }

    private void initViews(@NonNull Context context, @NonNull View view) {
        playerView = view.findViewById(R.id.hot_dsp_video_view);
        // Registered before emptyView is assigned, but it only fires on the first layout pass,
        // after initViews has finished. The spacer then gets the player's height, in a new layout pass.
        playerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                playerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                emptyView.getLayoutParams().height = playerView.getHeight();
                emptyView.requestLayout();
            }
        });
        emptyView = view.findViewById(R.id.dsp_empty_view);
        backButton = view.findViewById(R.id.dsp_back_btn);
        appBarLayout = view.findViewById(R.id.app_bar);
        toolbar = view.findViewById(R.id.dsp_detail_toolbar);
        titleView = view.findViewById(R.id.dsp_detail_title);
        webView = view.findViewById(R.id.dsp_detail_web_view);
        webScrollView = view.findViewById(R.id.dsp_detail_web_scroll);
        defaultIconView = view.findViewById(R.id.web_default_icon);

        toolbar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
        toolbar.setNavigationIcon(R.drawable.dsp_video_title_bar_back_icon);
        toolbar.setTitleTextAppearance(context, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
        titleView.setTextColor(BoxStyleAttrs.colorToolbarTitleText);
        titleView.setTextAppearance(context, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
        // Expanding the bar may resume playback and hides the toolbar; collapsing shows the
        // toolbar and may pause; any other state counts as not collapsed. Both the play and the
        // pause are skipped while an app download is running or once the video has reported
        // starting.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout layout, AppBarStateListener.State state) {
                switch (state) {
                    case EXPANDED:
                        if (playerView != null && !playerView.isPlaying()) {
                            // 正在下载app时，暂停由用户手动控制
                            if (!appDownloading && !videoStarted && playing) {
                                // togglePlayPause is reached here only after isPlaying() returned
                                // false, so it acts as a resume.
                                playerView.togglePlayPause();
                            }
                        }
                        appBarCollapsed = false;
                        toolbar.setVisibility(View.INVISIBLE);
                        break;
                    case COLLAPSED:
                        appBarCollapsed = true;
                        toolbar.setVisibility(View.VISIBLE);

                        if (playerView != null && playerView.isPlaying() &&
                                !appDownloading && !videoStarted) {
                            playerView.onPlayerPausedByUser();
                        }
                        break;
                    default:
                        appBarCollapsed = false;
                        toolbar.setVisibility(View.INVISIBLE);
                        break;
                }
            }

        });
        // Requests with the custom market scheme are consumed here, so the WebView never loads
        // them; every other URL falls through to ArticleContentWebViewClient.
        webViewClient = new ArticleContentWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL without a scheme yields null, which TextUtils.equals compares without
                // throwing and treats as no match.
                String scheme = Uri.parse(url).getScheme();
                if (TextUtils.equals("vivomarket", scheme)) {
                    // the first vivomarket request only arms the flag; later ones open the special info
                    if (vivoMarketClicked && specialInfo != null) {
                        ActionRouter actionRouter = new ActionRouter(DspVideoDetailFragment.this.getContext());
                        actionRouter.handleSpecialInfo(specialInfo);
                    } else {
                        vivoMarketClicked = true;
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        };
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(backClickListener);
        backButton.setOnClickListener(backClickListener);

        setupVideoCallbacks();
    }

    /**
     * A null or empty URL hides the WebView and shows the default icon instead.
     */
    private void loadWebUrl(String openUrl) {
        if (!TextUtils.isEmpty(openUrl)) {
            webView.loadUrl(openUrl);
        } else {
            webView.setVisibility(View.GONE);
            defaultIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the URL for the lower page from the detail button's open info. Each getter in the
     * chain, and the type itself, is dereferenced without a check, so any null raises an exception
     * that the catch block logs, and then nothing is loaded, not even the default icon. An unknown
     * type leaves openUrl null, which loadWebUrl turns into the default icon.
     */
    private void loadOpenUrl(@NonNull Context context, @NonNull ArticleModel article) {
        String openUrl = null;
        try {
            ButtonStatisticsModel buttonStatisticsModel = article.getSpecial_info().getEmbedVideoModel().getDetailButton();
            RecommendItemModel recommendItemModel = buttonStatisticsModel.getOpenInfo();
            String openType = recommendItemModel.getType();
            switch (openType) {
                case "web": {
                    WebUrlModel webUrlModel = recommendItemModel.getWeb();
                    String originalWebUrl = webUrlModel.getUrl();
                    openUrl = UrlUtils.buildWebUrl(originalWebUrl, context, webUrlModel.isNeedUserInfo());
                    break;
                }
                case "app": {
                    // The app type shows the article's own web URL, not a URL from the button.
                    openUrl = article.getWeburl();
                    break;
                }
                case "deep_link": {
                    SpecialInfoModel specialInfo = recommendItemModel.getSpecialInfoModel();
                    // The local variable shadows the field; it is copied onto the field even when
                    // null, so later scheme requests in the web client see the latest value.
                    this.specialInfo = specialInfo;
                    if (specialInfo != null) {
                        openUrl = UrlUtils.buildWebUrl(specialInfo.getWeb_url(), context, specialInfo.isNeedUserInfo());
                    }
                    break;
                }
            }
            loadWebUrl(openUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the article and playback state handed over by the activity. With no bundle, the
     * defaults are position 0, sound on and not ended, and playing keeps its initial true; without
     * an article nothing is loaded or played.
     */
    private void initArguments(@NonNull Context context) {
        Bundle bundle = getArguments();
        ArticleModel article = null;
        long duration = 0;
        boolean mute = false;
        boolean playEnd = false;

        if (bundle != null) {
            article = (ArticleModel) bundle.getSerializable("articleModel");
            duration = bundle.getLong("duration");
            mute = bundle.getBoolean("mute");
            playEnd = bundle.getBoolean("playEnd");
            playing = bundle.getBoolean("playing");
        }
        if (article != null) {
            loadOpenUrl(context, article);
            // playVideo seeks to duration unless playEnd is true; the title is set only after the
            // page and the player have been started.
            playVideo(article, duration, mute, playEnd);

            titleView.setText(article.getTitle());
            //如果界面原本是暂停状态时，点击全屏不要播放之前的视频
            if (!playing && !playEnd) {
                // Created once and reused; message 0 is posted to a VideoViewHandler bound to the
                // player, with a 50 ms delay.
                if (handler == null) {
                    handler = new VideoViewHandler(playerView);
                }
                handler.sendEmptyMessageDelayed(0, 50);
            }
        }
    }

    private VideoViewHandler handler;

    /**
     * Clears the detail button's label, binds the video, restores the position and sets the sound.
     * Any exception, such as one from a missing special info, is logged and leaves the player as
     * far as it got.
     */
    private void playVideo(@NonNull ArticleModel article, long duration, boolean mute, boolean playEnd) {
        try {
            EmbedVideoModel embedVideoModel = article.getSpecial_info().getEmbedVideoModel();
            ButtonStatisticsModel buttonStatisticsModel = embedVideoModel.getDetailButton();
            buttonStatisticsModel.setLabelText("");

            bindVideo(embedVideoModel, article.getPk());
            if (playerView != null) {
                PlayerControl<PlayVideoModel> playerControl = playerView.getPresenter();

                if (playerControl instanceof PlayNativeVideoPresenter && !playEnd) {
                    PlayNativeVideoPresenter presenter = (PlayNativeVideoPresenter) playerControl;
                    // Resumes at the position carried over from the previous screen, but only when
                    // that playback had not ended.
                    presenter.setCurrentPosition(duration);
                }
                playerView.startPlay();
                playerView.setShowVideoRoundMask(false);
                // Audio focus is requested only when sound is on; onVolumeClicked then receives
                // the inverse of mute.
                if (!mute) {
                    playerView.requestAudioFocus();
                }
                playerControl.onVolumeClicked(!mute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onVideoStarted and onVideoCompleted are tracked. Once set, videoStarted is never cleared
     * here, so the app-bar and onResume auto play/pause stop applying; videoEnded feeds "playEnd".
     */
    private void setupVideoCallbacks() {
        ListVideoCallbacks listVideoCallbacks = new ListVideoCallbacks() {
            @Override
            public void onVideoStarted() {
                videoStarted = true;
            }

            @Override
            public void onVideoCompleted() {
                videoEnded = true;
            }

            @Override
            public void onVideoPrepared() {

            }

            @Override
            public void onVideoPaused() {

            }

            @Override
            public void onVideoResumed() {

            }

            @Override
            public void onVideoStopped() {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onVideoBuffering() {

            }
        };
        playerView.setListVideoCallbacks(listVideoCallbacks);
    }

    @Override
    public void onPlaybackChanged(boolean isFullScreen) {
        // Full screen hides the app bar, the web page and the back button and leaves the player
        // view's visibility untouched; leaving full screen shows all three again.
        int visibility = isFullScreen ? View.GONE : View.VISIBLE;
        appBarLayout.setVisibility(visibility);
        webScrollView.setVisibility(visibility);
        backButton.setVisibility(visibility);
    }

    /**
     * Shared by the toolbar navigation icon and the separate back button; finishing the activity
     * makes it return this fragment's playback state.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    };

    @Override
    public void onPlaybackStopped() {
        PlayerControl<PlayVideoModel> presenter = playerView.getPresenter();
        if (presenter == null) {
            return;
        }
        PlayControllerView playControllerView = presenter.getControllerView();
        if (playControllerView == null) {
            return;
        }

        PlayControllerView.FullScreenClickListener fullScreenControl = playControllerView.getFullScreenControl();
        if (fullScreenControl == null) {
            return;
        }

        fullScreenControl.onFullScreenClicked();
    }

    /**
     * Returns 0 when the view is missing; the activity returns this value as the result's duration
     * extra.
     */
    public long getCurrentPlayDuration() {
        if (playerView != null) {
            return playerView.getCurrentPlayDuration();
        }
        return 0;
    }

    public boolean isMuted() {
        if (playerView != null) {
            return playerView.isMuted();
        }
        return false;
    }

    public boolean isVideoPlaying() {
        if (playerView != null) {
            return playerView.isPlaying();
        }
        return false;
    }

    public boolean isVideoEnded() {
        return videoEnded;
    }

    /**
     * Returns early for a null model, and also when the view has no presenter yet but already
     * carries this article id. Otherwise any existing player is released before the new model is
     * built and played.
     */
    void bindVideo(EmbedVideoModel embedVideoModel, String articleId) {
        if (embedVideoModel == null) {
            return;
        }
        if (playerView.getPresenter() == null && TextUtils.equals(playerView.getPlayVideoId(), articleId)) {
            return;
        }
        playerView.releasePlayer();

        PlayVideoModel videoModel = NativeVideoHelper.buildPlayVideoModel(embedVideoModel);
        // setup before play
        playerView.setPlayVideoId(articleId);
        // play after setup
        playerView.playVideo(videoModel);
    }

    @Override
    public void onDestroyView() {
        // Releases the player and destroys the WebView before the base class tears the view down.
        if (playerView != null) {
            playerView.releasePlayer();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }


    /**
     * Value 0 ends the download state and re-enables auto play, value 1 starts it, and any other
     * value is ignored; the flag gates auto play and pause in the app-bar listener and onResume.
     */
    public void onEventMainThread(ValueHolder event) {
        switch (event.getValue()) {
            case 0:
                appDownloading = false;
                playing = true;
                break;
            case 1:
                appDownloading = true;
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses a running video whenever the fragment pauses, without checking any flags.
        if (playerView != null && playerView.isPlaying()) {
            playerView.onPlayerPausedByUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerView != null) {
            // Resumes only when the bar is not collapsed, no download is running and the video has
            // not reported starting.
            if (!playerView.isPlaying() && !appBarCollapsed && !appDownloading && !videoStarted) {
                playerView.togglePlayPause();
            }
        }
    }

}
