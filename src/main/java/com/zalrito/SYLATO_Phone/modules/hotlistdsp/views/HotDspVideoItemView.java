/*
 * Shows one advertising video card in a hot list. It wraps a BaseListVideoItemView, fills its
 * title, meta line and embedded video from an ArticleModel, and sends taps to a detail activity,
 * an app download or a playback toggle. bindArticle drives setup through setTitle, setVideo (which
 * prepares the open info and calls setupVideo) and bindSpecialInfo. Touches are recorded by one
 * ViewTouchTracker, whose attribution data is merged into each click-tracking URL before it is
 * scheduled. The list calls onSizeChanged, onPositionChanged and onItemClicked to resume, pause or
 * restore playback through flags shared with the video callbacks.
 */
package com.zalrito.SYLATO_Phone.modules.hotlistdsp.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.ui.HotDspVideoDetailActivity;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.zalrito.SYLATO_Phone.video.PlayNativeVideoPresenter;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.ListVideoCallbacks;
import com.zalrito.SYLATO_Phone.video.PlayerControl;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallStats;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsPlayControllerView;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;
import com.zalrito.SYLATO_Phone.view.newsitem.NewsItemUtils;
import com.zalrito.SYLATO_Phone.view.recommend.BaseListVideoItemView;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendListener;

import dsp.DspPlayListener;
import app.widget.VideoViewHandler;

import app.util.FileHelper;

import app.executor.AppSettings;

import app.touch2.ClickParams;
import app.touch2.ViewTouchTracker;

import app.stat.StatisticsScheduler;

import download.DownloadService2;

import embed.video.NativeVideoHelper;

import java.util.List;

public class HotDspVideoItemView extends ConstraintLayout implements RecommendListener {
    /**
     * Id of the bound article; bindArticle sets it only when the article is non-null, so a null
     * bind keeps the previous value.
     */
    private String articlePk = "";
    /**
     * Position set by the list; visibility checks compare itemPosition + 1 against the start and
     * end item numbers passed in.
     */
    private int itemPosition;
    private StreamVideoView videoView;
    /**
     * Volume state reported by onItemClicked and restored on the ads controller when playback
     * restarts in onSizeChanged.
     */
    private boolean volumeOn = false;
    private View.OnClickListener videoClickListener;
    private VideoViewHandler videoViewHandler;
    private boolean presenterReset = false;
    /**
     * Stored by setReadInfoType only.
     */
    private int readInfoType;
    private View dividerView;
    private ArticleModel article;
    private BlockInfoModel blockInfo;
    private View.OnClickListener contentClickListener;
    private boolean isSpecialHighlight = false;
    private View topTitleView;
    private View subtitleLayout;
    private boolean visibilityFlag = false;
    /**
     * Set by onItemClicked and cleared by onSizeChanged after it restarts playback with startPlay
     * instead of resumePlay.
     */
    private boolean resumeAfterPause = false;
    /**
     * Tracks whether the video is on screen, switched by the onVideoShown and onVideoHidden
     * callbacks; onSizeChanged resumes playback only while it is true.
     */
    private boolean inView;
    /**
     * Starts true, so onPlayerReady does nothing until onItemClicked copies a false playing state
     * into it.
     */
    private boolean readyForResume = true;
    /**
     * Set by the onAdTapped callback or by onItemClicked, and passed on to the detail activity at
     * launch.
     */
    private boolean adTapped = false;
    /**
     * Fed by the touch listeners on the item and the video view; a click reads its attribution
     * data for the tracking URLs.
     */
    private ViewTouchTracker touchTracker;
    /**
     * Off by default; setupVideo schedules the delayed autoplay runnable only when
     * setAutoPlayAvailable turned this on.
     */
    private boolean autoPlayAvailable = false;

    @NonNull
    private BaseListVideoItemView itemView;

    /**
     * Both listeners must exist before initViews runs, because initViews registers
     * contentClickListener on the item view and the video click listener.
     */
    public HotDspVideoItemView(Context context) {
        super(context);
        contentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (article != null && videoView != null) {
                    // Playback position, volume and playing state are read before any toggle
                    // below, so the detail activity receives the state from before the tap.
                    long currentDuration = videoView.getCurrentPlayDuration();
                    boolean isVolumeOpen = !videoView.isMuted();
                    boolean isPlaying = videoView.isPlaying();
                    // Special info, its embedded video and the detail button must be non-null
                    // here. The web_url checked is the copy that setVideo placed in the open info,
                    // so the detail page opens only when that copy is non-empty.
                    if (article.getSpecial_info().getEmbedVideoModel().getDetailButton().getOpenInfo() != null && !TextUtils.isEmpty(article.getSpecial_info().getEmbedVideoModel().getDetailButton().getOpenInfo().getSpecialInfoModel().getWeb_url())) {
                        HotDspVideoDetailActivity.launch(getContext(), article, currentDuration, isVolumeOpen, isPlaying, adTapped, false);
                    }
                    // A tap on a playing video also toggles it through the controller; a missing
                    // presenter or controller returns early and skips the click report.
                    if (videoView != null && videoView.isPlaying()) {
                        PlayerControl<PlayVideoModel> presenter = videoView.getPresenter();
                        if (presenter == null) {
                            return;
                        }

                        PlayControllerView controller = presenter.getControllerView();
                        if (controller == null) {
                            return;
                        }
                        controller.togglePlay();
                    }

                    // The item view's width goes to setRetryCount and its height to setMaxRetry,
                    // and both are then substituted into the click URLs by reportClickStats.
                    DspInstallStats dspInstallStats = touchTracker.getAttribution();
                    dspInstallStats.setRetryCount(itemView.getWidth());
                    dspInstallStats.setMaxRetry(itemView.getHeight());
                    reportClickStats(article, dspInstallStats);
                }
            }
        };
        // Starts playback if it is stopped, then runs the same handling as a tap on the card.
        videoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    if (!videoView.isPlaying()) {
                        videoView.startPlay();
                    }

                    contentClickListener.onClick(view);
                }
            }
        };
        initViews();
    }

    /**
     * Same setup as the single-argument constructor, for inflation from XML attributes.
     */
    public HotDspVideoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        contentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (article != null && videoView != null) {
                    long currentDuration = videoView.getCurrentPlayDuration();
                    boolean isVolumeOpen = !videoView.isMuted();
                    boolean isPlaying = videoView.isPlaying();
                    if (article.getSpecial_info().getEmbedVideoModel().getDetailButton().getOpenInfo() != null && !TextUtils.isEmpty(article.getSpecial_info().getEmbedVideoModel().getDetailButton().getOpenInfo().getSpecialInfoModel().getWeb_url())) {
                        HotDspVideoDetailActivity.launch(getContext(), article, currentDuration, isVolumeOpen, isPlaying, adTapped, false);
                    }
                    if (videoView != null && videoView.isPlaying()) {
                        PlayerControl<PlayVideoModel> presenter = videoView.getPresenter();
                        if (presenter == null) {
                            return;
                        }

                        PlayControllerView controller = presenter.getControllerView();
                        if (controller == null) {
                            return;
                        }
                        controller.togglePlay();
                    }

                    DspInstallStats dspInstallStats = touchTracker.getAttribution();
                    dspInstallStats.setRetryCount(itemView.getWidth());
                    dspInstallStats.setMaxRetry(itemView.getHeight());
                    reportClickStats(article, dspInstallStats);
                }
            }
        };
        videoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    if (!videoView.isPlaying()) {
                        videoView.startPlay();
                    }

                    contentClickListener.onClick(view);
                }
            }
        };
        initViews();
    }

    /**
     * Same setup as the other constructors, with a default style attribute.
     */
    public HotDspVideoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (article != null && videoView != null) {
                    long currentDuration = videoView.getCurrentPlayDuration();
                    boolean isVolumeOpen = !videoView.isMuted();
                    boolean isPlaying = videoView.isPlaying();
                    if (article.getSpecial_info().getEmbedVideoModel().getDetailButton().getOpenInfo() != null && !TextUtils.isEmpty(article.getSpecial_info().getEmbedVideoModel().getDetailButton().getOpenInfo().getSpecialInfoModel().getWeb_url())) {
                        HotDspVideoDetailActivity.launch(getContext(), article, currentDuration, isVolumeOpen, isPlaying, adTapped, false);
                    }
                    if (videoView != null && videoView.isPlaying()) {
                        PlayerControl<PlayVideoModel> presenter = videoView.getPresenter();
                        if (presenter == null) {
                            return;
                        }

                        PlayControllerView controller = presenter.getControllerView();
                        if (controller == null) {
                            return;
                        }
                        controller.togglePlay();
                    }

                    DspInstallStats dspInstallStats = touchTracker.getAttribution();
                    dspInstallStats.setRetryCount(itemView.getWidth());
                    dspInstallStats.setMaxRetry(itemView.getHeight());
                    reportClickStats(article, dspInstallStats);
                }
            }
        };
        videoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    if (!videoView.isPlaying()) {
                        videoView.startPlay();
                    }

                    contentClickListener.onClick(view);
                }
            }
        };
        initViews();
    }

    private void initViews() {
        // The wrapped item view fills this layout, and the divider, subtitle, title and video
        // child views are taken from it.
        itemView = new BaseListVideoItemView(getContext());
        itemView.setId(R.id.hot_list_dsp_video_advert_video_view_id);
        dividerView = itemView.getDividerView();
        subtitleLayout = itemView.getSubtitleLayout();
        topTitleView = itemView.getTopTitle();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(itemView, layoutParams);
        itemView.setOnClickListener(contentClickListener);
        touchTracker = new ViewTouchTracker(getContext());
        // Returning false lets the event continue to the click listener, so the tracker only
        // records the touch for attribution.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchTracker.onTouch(v, event);
                return false;
            }
        });
        videoView = itemView.getVideoView();
        if (videoView != null) {
            // Clicks reported by the DSP video player go through contentClickListener, so they
            // launch and report the same way as a card tap.
            videoView.setDspVideoPlayListener(new DspPlayListener() {
                @Override
                public void onVideoClicked() {
                    contentClickListener.onClick(videoView);
                }
            });
        }
        // This runs after videoView is read from the item view, and it uses videoView without a
        // null check.
        initListVideoCallbacks();
    }

    /**
     * 视频区域回调
     */
    private void initListVideoCallbacks() {
        // These callbacks update the shared flags that the list-driven methods below read.
        ListVideoCallbacks listVideoCallbacks = new ListVideoCallbacks() {
            @Override
            public void onAdTapped() {
                adTapped = true;
            }

            @Override
            public void onVideoShown() {
                inView = true;
            }

            @Override
            public void onVideoCompleted() {

            }

            @Override
            public void onDetailButtonClicked() {
                if (article == null) {
                    return;
                }

                SpecialInfoModel specialInfoModel = article.getSpecial_info();
                if (specialInfoModel == null) {
                    return;
                }

                EmbedVideoModel embedVideo = specialInfoModel.getEmbedVideoModel();
                if (embedVideo == null) {
                    return;
                }

                ButtonStatisticsModel detailButtonParam = embedVideo.getDetailButton();
                if (detailButtonParam == null) {
                    return;
                }

                RecommendItemModel detailOpenInfo = detailButtonParam.getOpenInfo();
                String openInfoType = detailOpenInfo != null ? detailOpenInfo.getType() : null;
                // A null open info or type becomes an empty string, which matches neither case, so
                // nothing is launched but the click is still reported.
                switch (openInfoType != null ? openInfoType : "") {
                    case "app":
                        // For type "app", startAppDownload fetches the app package from the open
                        // info's down_url.
                        startAppDownload(article);
                        break;
                    case "web":
                        if (videoView == null) {
                            return;
                        }

                        long currentDuration = videoView.getCurrentPlayDuration();
                        boolean isVolumeOpen = !videoView.isMuted();
                        boolean isPlaying = videoView.isPlaying();
                        // The final true marks a launch from the detail button; card taps pass
                        // false.
                        HotDspVideoDetailActivity.launch(getContext(), article, currentDuration, isVolumeOpen, isPlaying, adTapped, true);
                        break;
                }

                // Reached after the "app" case, the "web" case or no match; only a null videoView
                // in the "web" case returns before reporting.
                DspInstallStats dspInstallStats = touchTracker.getAttribution();
                dspInstallStats.setRetryCount(itemView.getWidth());
                dspInstallStats.setMaxRetry(itemView.getHeight());
                reportClickStats(article, dspInstallStats);
            }

            @Override
            public void onPlayerReady() {
                // readyForResume is false only after onItemClicked received a not-playing state.
                // The handler then gets message 0 after 30 ms, and the flag resets so this runs
                // once per such state.
                if (!readyForResume) {
                    if (videoViewHandler == null) {
                        // The handler is created lazily and kept, so later triggers reuse it.
                        videoViewHandler = new VideoViewHandler(videoView);
                    }
                    videoViewHandler.sendEmptyMessageDelayed(0, 30L);
                    readyForResume = true;
                }
            }

            @Override
            public void onVideoHidden() {
                inView = false;
            }

            @Override
            public void onVideoError() {

            }
        };

        videoView.setListVideoCallbacks(listVideoCallbacks);
    }

    /**
     * 进行上报点击穿透stats
     */
    private void reportClickStats(@NonNull ArticleModel article, DspInstallStats dspInstallStats) {
        // Missing special info or DSP stat info means no report is sent.
        SpecialInfoModel specialInfoModel = article.getSpecial_info();
        if (specialInfoModel == null) {
            return;
        }

        DSPStatModel dspStatModel = specialInfoModel.getDspStatInfo();
        if (dspStatModel == null) {
            return;
        }

        List<String> urlArray = dspStatModel.getStatClickUrlArray();
        if (urlArray.isEmpty()) {
            return;
        }

        // ClickParams is cleared and refilled for every URL, so each URL is filled only from this
        // click's attribution data. Empty entries are skipped. With a null dspInstallStats the URL
        // is scheduled unchanged.
        for (String url : urlArray) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            if (dspInstallStats != null) {
                ClickParams.clear();
                ClickParams.fillParams(dspInstallStats);
                url = ClickParams.applyReplacements(url);
            }
            StatisticsScheduler.getInstance(getContext()).scheduleDefault(url);
        }
    }

    /**
     * The article and block are replaced on every bind. The listeners below are installed again
     * even when the article is null.
     */
    public void bindArticle(ArticleModel article, BlockInfoModel blockInfo) {
        this.article = article;
        this.blockInfo = blockInfo;
        if (article != null) {
            articlePk = article.getPk();

            setTitle(article);

            setVideo(article);

            bindSpecialInfo(article, blockInfo);
        }

        if (videoView != null) {
            videoView.setOnClickListener(videoClickListener);

            // Records touches on the video itself, which is needed because the video view may take
            // the touch before the item view's listener sees it.
            videoView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    touchTracker.onTouch(view, motionEvent);
                    return false;
                }
            });
        }
    }

    /**
     * 文章的标题
     */
    private void setTitle(ArticleModel article) {
        // bindArticle calls this only with a non-null article, so the hide branch applies only to
        // other callers.
        if (article == null) {
            itemView.hideTitle();
            return;
        }

        // Ads always use the thumbnail title. Other articles use their title and fall back to the
        // thumbnail title when it is empty.
        String title = article.isIs_ad() ?
                article.getThumbnail_title() :
                (TextUtils.isEmpty(article.getTitle()) ? article.getThumbnail_title() : article.getTitle());

        itemView.setTitle(title);
    }

    /**
     * 设置视频区域
     */
    private void setVideo(ArticleModel article) {
        // A null special info leaves the previous video in place.
        SpecialInfoModel specialInfoModel = article.getSpecial_info();
        if (specialInfoModel == null) {
            return;
        }

        // Any exception, such as a missing embedded video, detail button or open info, is printed
        // and the video is not set up.
        try {
            EmbedVideoModel embedVideoModel = specialInfoModel.getEmbedVideoModel();
            // 在OpenInfo里增加是否是Dsp视频的标记
            RecommendItemModel openInfo = embedVideoModel.getDetailButton().getOpenInfo();
            // The open info is changed in place and marked as a DSP video.
            openInfo.setDspVideo(true);
            // openInfo里显式添加deeplink、web_url、dsp统计信息
            SpecialInfoModel specialInfo = new SpecialInfoModel();
            specialInfo.setDeepLink(specialInfoModel.getDeepLink());
            specialInfo.setWeb_url(specialInfoModel.getWeb_url());
            specialInfo.setDspStatInfo(specialInfoModel.getDspStatInfo());
            openInfo.setSpecialInfoModel(specialInfo);

            setupVideo(embedVideoModel, article.getPk());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the video only when it differs from the current one. A new pk or a missing presenter
     * releases the old player, builds a PlayVideoModel and starts it.
     */
    public void setupVideo(@NonNull EmbedVideoModel embedVideoModel, String pk) {
        // When a presenter exists and the playing id already equals pk, this returns at once, so a
        // rebind of the same article keeps its position.
        if (itemView.getVideoView().getPresenter() != null && TextUtils.equals(itemView.getVideoView().getPlayVideoId(), pk)) {
            return;
        }

        presenterReset = false;
        itemView.getVideoView().releasePlayer();

        ButtonStatisticsModel playButton = embedVideoModel.getPlayButton();
        PlayVideoModel videoModel = null;
        PlayVideoModel.Builder builder = NativeVideoHelper.createPlayVideoBuilder(embedVideoModel);
        if (builder != null) {
            // The play button's tracking lists and URLs overwrite the matching builder fields that
            // NativeVideoHelper set from the embedded video.
            if (playButton != null) {
                builder.setVideoUrl(playButton.getStatPlayDurationUrl())
                        .setPlayType(playButton.getStatClickUrl())
                        .setShareUrl(playButton.getStatPlayDurationUrl())
                        .setUrlListFirst(playButton.getPlayStartTrackers())
                        .setUrlListSecond(playButton.getPlayFinishTrackers())
                        .setTagsFirst(playButton.getPlay25PsTrackers())
                        .setExtraInfo(playButton.getPlay75PsTrackers())
                        .setTagsSecond(playButton.getPlay50PsTrackers())
                ;
            }

            videoModel = builder.build();
        }

        // A null builder leaves videoModel null, so after the release above nothing is played.
        if (videoModel != null) {
            itemView.getVideoView().setEmbedVideoModel(embedVideoModel);
            itemView.getVideoView().setPlayVideoId(pk);
            itemView.getVideoView().playVideo(videoModel);
            if (autoPlayAvailable) {
                Runnable autoplayRunnable = itemView.getAutoplayRunnable();
                // Removing the stored runnable from an earlier bind stops a stale autoplay from
                // firing on this video.
                if (autoplayRunnable != null) {
                    itemView.getVideoView().removeCallbacks(autoplayRunnable);
                }
                autoplayRunnable = createAutoplayRunnable(itemView.getVideoView(), embedVideoModel.getPlayButton());
                itemView.setAutoplayRunnable(autoplayRunnable);
                // The new runnable is stored on the item view so the next setupVideo can cancel
                // it, and it runs after itemView.autoplayDelayMs.
                itemView.getVideoView().postDelayed(autoplayRunnable, itemView.autoplayDelayMs);
            }
        }
    }

    /**
     * The runnable reports the given video view as visible to NativeVideoHelper when it runs.
     */
    public Runnable createAutoplayRunnable(@NonNull final StreamVideoView streamVideoView, ButtonStatisticsModel buttonStatisticsModel) {
        return new Runnable() {
            @Override
            public void run() {
                NativeVideoHelper.onVisibilityChanged(null, streamVideoView, true);
            }
        };
    }

    private void startAppDownload(@NonNull ArticleModel article) {
        try {
            // Any missing link in this chain throws, and the catch below prints it; an empty
            // down_url starts no download.
            String down_url = article.getSpecial_info().getEmbedVideoModel().getDetailButton().getOpenInfo().getApp().getDown_url();
            if (!TextUtils.isEmpty(down_url)) {
                // The file name comes from the URL through FileHelper.
                String fileName = FileHelper.getFileName(down_url);
                DownloadService2.startDownload(getContext(), down_url, fileName, false, 3, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is stored so applyTheme can pick the right colour again after a theme change. Night
     * mode and highlight together choose one of four colours.
     */
    protected void setSpecialTextColor(boolean isSpecialHighlight) {
        this.isSpecialHighlight = isSpecialHighlight;
        TextView specialView = itemView.getSpecialView();
        if (AppSettings.isNightModel(getContext())) {
            if (isSpecialHighlight) {
                specialView.setTextColor(getResources().getColor(R.color.alverix_list_special_text_night));
            } else {
                specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            }
        } else {
            if (isSpecialHighlight) {
                specialView.setTextColor(getResources().getColor(R.color.alverix_list_special_text));
            } else {
                specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            }
        }
    }

    /**
     * Picks the text for the special slot of the meta line, and the highlight colour, from the
     * article's special info.
     */
    private void bindSpecialInfo(ArticleModel article, BlockInfoModel blockInfo) {
        if (article == null) {
            itemView.hideMetaViews();
            return;
        }
        String autherName = article.getAuther_name();
        int votedCount = article.getComment_counts();

        SpecialInfoModel specialInfo = article.getSpecial_info();

        // The icon size and URL are passed as they are to bindItem, whatever text is chosen.
        int imgWidth = specialInfo.getIconWidth();
        int imgHeight = specialInfo.getIconHeight();
        String iconUrl = specialInfo.getIcon_url();

        String special = null;
        boolean isHighlight = false;
        int listType = 1;
        // Order of choice: a distance when both latitude and longitude are present, then act tips,
        // then the icon string, and last the article date. Only the first three turn on the
        // highlight.
        if (!TextUtils.isEmpty(specialInfo.getLatitude()) && !TextUtils.isEmpty(specialInfo.getLongitude())) {
            special = NewsItemUtils.formatDistance(specialInfo.getLatitude(), specialInfo.getLongitude(), getContext().getApplicationContext());
            isHighlight = true;
        } else if (!TextUtils.isEmpty(specialInfo.getActTips())) {
            special = specialInfo.getActTips();
            isHighlight = true;
        } else if (!TextUtils.isEmpty(specialInfo.getIcon_str())) {
            special = specialInfo.getIcon_str();
            isHighlight = true;
        } else {
            // With no special text, the date is shown unless the article hides list dates.
            // listType becomes the block's hidden_time, and stays 1 without a block.
            if (!article.getHideListDate()) {
                special = article.getDate();
            }
            if (blockInfo != null) {
                listType = blockInfo.getHidden_time();
            }
        }
        setSpecialTextColor(isHighlight);
        itemView.bindItem(autherName, votedCount, special, listType, iconUrl, imgWidth, imgHeight);
    }

    /**
     * The divider must have LinearLayout.LayoutParams, or the cast throws. Only the stored params
     * object is changed.
     */
    public void clearDividerMargin() {
        if (dividerView == null) {
            return;
        }
        ((LinearLayout.LayoutParams) dividerView.getLayoutParams()).leftMargin = 0;
        ((LinearLayout.LayoutParams) dividerView.getLayoutParams()).rightMargin = 0;
    }

    /**
     * Sets both side margins to the card title margin from resources.
     */
    public void applyDividerMargin() {
        if (dividerView == null) {
            return;
        }
        int cardMargin = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_title_margin);
        ((LinearLayout.LayoutParams) dividerView.getLayoutParams()).leftMargin = cardMargin;
        ((LinearLayout.LayoutParams) dividerView.getLayoutParams()).rightMargin = cardMargin;
    }

    /**
     * Triggers the same visibility call the autoplay runnable makes, but right away.
     */
    public void triggerAutoplay() {
        if (videoView != null) {
            NativeVideoHelper.onVisibilityChanged(null, videoView, true);
        }
    }

    @Override
    public void onSizeChanged(int startItem, int endItem) {
        // Acts only when itemPosition + 1 is outside the range. With itemPosition 4 and range
        // 1..3, 5 is outside and playback is handled; with range 3..6 nothing happens.
        if (itemPosition + 1 >= startItem && itemPosition + 1 <= endItem) {

        } else {
            if (videoView == null) {
                return;
            }
            if (!visibilityFlag) {
                visibilityFlag = true;
            }
            // Playback restarts only for a stopped video that the callbacks marked as shown.
            if ((!videoView.isPlaying()) && inView) {
                if (resumeAfterPause) {
                    // After onItemClicked, playback starts fresh from the position set on the
                    // presenter, and the volume state from the detail page is applied to an ads
                    // controller.
                    videoView.startPlay();
                    resumeAfterPause = false;
                    PlayControllerView controllerView = videoView.getPresenter().getControllerView();
                    if (controllerView instanceof AdsPlayControllerView) {
                        ((AdsPlayControllerView) controllerView).setVolumeState(volumeOn);
                    }
                } else {
                    // Without a pending restore the video simply resumes.
                    videoView.resumePlay();
                }
            }
            // onShown is sent whenever this branch runs, even when playback was not changed.
            videoView.onShown();
        }
    }

    @Override
    public void onPositionChanged(int startItem, int endItem) {
        // Uses the same position test as onSizeChanged: with itemPosition 4 and range 1..3 the
        // video is paused, stopped and marked hidden.
        if (itemPosition + 1 >= startItem && itemPosition + 1 <= endItem) {
        } else {
            if (videoView == null) {
                return;
            }
            if (visibilityFlag) {
                visibilityFlag = false;
            }
            if (videoView.isPlaying()) {
                videoView.pausePlay();
            }
            videoView.onPlayerStop();
            videoView.onHidden();
        }
    }

    /**
     * The item view's theme is applied first, then the remembered highlight is applied again so
     * the special text uses the palette for the current night-mode setting.
     */
    public void applyTheme() {
        itemView.applyTheme();
        setSpecialTextColor(isSpecialHighlight);
    }

    @Override
    public void onItemClicked(int startItem, int endItem, long time, String pk, boolean isVolumeOpen, boolean isPlaying, boolean adTapped) {
        new StringBuilder().append("setVideoStatus  ").append(time);
        // Uses the same position test as onSizeChanged, and ignores reports whose pk differs from
        // the current video id; pk must be non-null.
        if (itemPosition + 1 >= startItem && itemPosition + 1 <= endItem) {

        } else {
            if (videoView == null || !pk.equals(videoView.getPlayVideoId())) {
                return;
            }
            this.adTapped = adTapped;
            PlayerControl<PlayVideoModel> presenter = videoView.getPresenter();
            // The values are stored only for a PlayNativeVideoPresenter. The presenter jumps to
            // time, and the flags wait for onSizeChanged and onPlayerReady to resume playback and
            // restore volume.
            if (presenter instanceof PlayNativeVideoPresenter) {
                ((PlayNativeVideoPresenter) presenter).setCurrentPosition(time);
                resumeAfterPause = true;
                readyForResume = isPlaying;
                this.volumeOn = isVolumeOpen;
            }
        }
    }

    /**
     * The position is also passed to the item view.
     */
    public void setItemPosition(int cTabPosition) {
        this.itemPosition = cTabPosition;
        itemView.setItemPosition(cTabPosition);
    }

    /**
     * Sets the same visibility flag that onSizeChanged sets.
     */
    public void markPaused() {
        if (!visibilityFlag) {
            visibilityFlag = true;
        }
    }

    public int getItemPosition() {
        return itemPosition;
    }

    /**
     * 设置自动播放的标记
     * @param autoPlayAvailable
     */
    public void setAutoPlayAvailable(boolean autoPlayAvailable) {
        this.autoPlayAvailable = autoPlayAvailable;
    }

    public void setReadInfoType(int readInfoType) {
        this.readInfoType = readInfoType;
    }
}
