package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveDetailInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.StreamInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.view.life.CanScrollViewPager;

import java.util.List;

/**
 * The video area of a live page (LiveContentView): a PlayVideoView playing the live stream
 * chosen by the live status, as VerticalLiveData chooses it — status "4" plays the announce
 * video, "3" the replay (falling back to the main video), anything else the stream itself.
 * A stream picked from the stream list (ValueHolder position >= 0) is switched to in place.
 */
public class VideoLiveView extends FrameLayout {

    /** 16:9, the ratio used until the server gives one. */
    public static final float DEFAULT_ASPECT_RATIO = 16f / 9f;

    /** Set by the native presenter while a live video plays. */
    public static volatile boolean isVideoPlaying = false;

    public static final int SCREEN_MODE_NORMAL = 0;
    public static final int SCREEN_MODE_FULL = 1;

    private final PlayVideoView playVideoView;
    private VideoModel videoModel;
    private LiveDetailInfoModel liveDetail;
    private String liveStat;
    private float aspectRatio = DEFAULT_ASPECT_RATIO;
    private int streamPosition = -1;
    private boolean fullScreen;
    private boolean started;

    public VideoLiveView(Context context) {
        this(context, null);
    }

    public VideoLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playVideoView = new PlayVideoView(context);
        addView(playVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PlayVideoView getPlayVideoView() {
        return playVideoView;
    }

    /** The live's main video and details; plays once the live status is known. */
    public void setVideoInfo(VideoModel videoModel, LiveDetailInfoModel liveDetail, float aspectRatio) {
        this.videoModel = videoModel;
        if (liveDetail != null) {
            this.liveDetail = liveDetail;
            this.liveStat = liveDetail.getLiveStat();
        }
        setRatio(aspectRatio);
        play();
    }

    /**
     * The live status and details; position picks a stream of the details' stream list, -1 the
     * default stream. The room's refresh brings the same status every 10 s: then the stream playing goes on.
     */
    public void setLiveInfo(String liveStat, LiveDetailInfoModel liveDetail, int position, float aspectRatio) {
        boolean playing = started && TextUtils.equals(liveStat, this.liveStat);
        this.liveStat = liveStat;
        this.liveDetail = liveDetail;
        if (playing) {
            return;
        }
        this.streamPosition = position;
        setRatio(aspectRatio);
        play();
    }

    /** A stream-list event: a position switches to that stream; -1 (a tap elsewhere) changes nothing. */
    public void updateValue(int value, float aspectRatio) {
        if (value < 0 || value == streamPosition) {
            return;
        }
        List<VideoModel> streams = getStreams();
        if (streams == null || value >= streams.size()) {
            return;
        }
        streamPosition = value;
        setRatio(aspectRatio);
        play();
    }

    private void setRatio(float ratio) {
        if (ratio > 0) {
            aspectRatio = ratio;
        }
    }

    private List<VideoModel> getStreams() {
        StreamInfoModel info = liveDetail != null ? liveDetail.getStreamInfo() : null;
        return info != null ? info.getStreams() : null;
    }

    /** The video of the chosen stream, else the default stream, else the main video. */
    private VideoModel currentVideo() {
        StreamInfoModel info = liveDetail != null ? liveDetail.getStreamInfo() : null;
        if (info != null) {
            List<VideoModel> streams = info.getStreams();
            if (streams != null && streamPosition >= 0 && streamPosition < streams.size()
                    && streams.get(streamPosition) != null) {
                return streams.get(streamPosition);
            }
            VideoModel def = info.getDefaultVideo();
            if (def != null) {
                return def;
            }
        }
        return videoModel;
    }

    private void play() {
        VideoModel video = currentVideo();
        if (video == null) {
            return;
        }
        String url;
        String type;
        boolean live = true;
        if ("4".equals(liveStat)) {
            url = video.getAnnounceUrl();
            type = video.getAnnounceType();
            live = false;
        } else if ("3".equals(liveStat)) {
            live = false;
            url = liveDetail != null ? liveDetail.getReplayUrl() : null;
            type = liveDetail != null ? liveDetail.getReplayType() : null;
            if (!URLUtil.isValidUrl(url) || type == null) {
                url = video.getUrl();
                type = video.getType();
            }
        } else {
            url = video.getUrl();
            type = video.getType();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ArticleMediaModel cover = video.getCover_media();
        PlayVideoModel.Builder builder = new PlayVideoModel.Builder()
                .setVideoId(url)
                .setTitle(video.getTitle())
                .setCoverUrl(cover != null ? cover.getUrl() : null)
                .setAspectRatio(aspectRatio)
                .setShareUrl(video.getId());
        // The stream format goes in as the mode, as ArticleVideoController.buildPlayModel does.
        if ("mp4".equals(type)) {
            builder.setMode(2);
        } else if ("m3u8".equals(type)) {
            builder.setMode(1);
        } else {
            builder.setMode(3);
        }
        // A stream switched to replaces the one playing.
        if (started) {
            onDestroy();
        }
        playVideoView.playVideoModel(builder.build(), live);
        if (live) {
            playVideoView.enableLiveMode();
            // The new controller's strip marks the stream that plays, not the streams' default one.
            LiveVideoStreamView strip = findViewById(R.id.live_controller_video_stream);
            if (strip != null) {
                ((LiveVideoStreamAdapter) strip.getAdapter()).setSelectedVideo(video);
            }
            playVideoView.setVideoStreamDatas(liveDetail != null ? liveDetail.getStreamInfo() : null);
        }
        playVideoView.setReplayLiveVideo("3".equals(liveStat));
        playVideoView.startPlay();
        started = true;
    }

    public boolean isPlaying() {
        return playVideoView.isPlaying();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        playVideoView.setFullScreen(fullScreen);
    }

    public int getScreenMode() {
        return fullScreen ? SCREEN_MODE_FULL : SCREEN_MODE_NORMAL;
    }

    /** Sizes the player for the mode: the whole view in full screen, the ratio otherwise. */
    public void updateScreenMode(int screenMode) {
        this.fullScreen = screenMode == SCREEN_MODE_FULL;
        playVideoView.setAspectRatio(fullScreen ? 0 : aspectRatio);
        requestLayout();
    }

    public void onEnterFullScreen() {
        playVideoView.setFullScreenState(true);
    }

    /** Back from full screen: the player leaves it and the page pager may be swiped again. */
    public void onExitFullScreen(CanScrollViewPager pager) {
        fullScreen = false;
        playVideoView.setFullScreenState(false);
        if (pager != null) {
            pager.setNoScroll(false);
        }
    }

    public void onResume() {
        if (started) {
            playVideoView.resumeFromPause();
        }
    }

    public void onPause() {
        if (started) {
            playVideoView.pauseWhenLeaving();
        }
    }

    public void onStop() {
        playVideoView.onPlayerStop();
    }

    public void onDestroy() {
        isVideoPlaying = false;
        playVideoView.releasePlayer();
        // Its views go with it, as PlayVideoView.setPlayPresenter removes them before attaching another.
        playVideoView.removeAllViews();
        started = false;
    }
}
