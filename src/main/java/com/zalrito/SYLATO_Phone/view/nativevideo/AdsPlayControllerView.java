/*
 * Draws the ad video's control bar and handles its taps itself: dispatchTouchEvent sends each
 * ACTION_UP position to handleTouchUp, which hit-tests the play, volume, full-screen and detail
 * views in that order, each grown by iconTouchMargin, and acts on the first match. The bound
 * EmbedVideoModel decides which buttons are visible and which statistics URLs are reported when
 * playback starts or the detail button is used. Volume state lives in volumeOpen, while
 * pendingVolumeOpen keeps the last choice made on the volume icon so applyPendingVolume can
 * restore it. show ignores its timeout, fadeIn does nothing and fadeOut hides the whole bar.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.video.PlayControllerView;
import com.zalrito.SYLATO_Phone.video.PlayVideoShutterView;
import com.zalrito.SYLATO_Phone.video.VideoIntCallback;
import com.zalrito.SYLATO_Phone.view.ad.MagicTransitionHelper;
import com.zalrito.SYLATO_Phone.view.components.RoundBubbleTextView;

import java.util.List;

import ads.ContentOpener;

import app.stat.StatisticsScheduler;

import embed.video.NativeVideoHelper;

public class AdsPlayControllerView extends PlayControllerView {
    private ImageView volumeIcon;
    /**
     * Current volume state, open by default; every change through setVolumeOpen is reported to
     * playVideoInnerCallbacks.
     */
    private boolean volumeOpen = true;
    /**
     * Written only by toggleVolume, so it holds the last state picked on the volume icon;
     * applyPendingVolume reapplies it.
     */
    private boolean pendingVolumeOpen = true;
    private RoundBubbleTextView detailTextView;
    private EmbedVideoModel embedVideoModel;
    private PlayVideoShutterView shutterView;

    private int iconTouchMargin = 0;// icon响应点击的外延边距

    public AdsPlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayProgressCallbacks(VideoIntCallback progressCallbacks) {
        this.progressListener = progressCallbacks;
    }

    @Override
    public void setFullScreenControl(FullScreenClickListener fullScreenControl){
        this.fullScreenControl = fullScreenControl;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    protected void fadeIn() {
    }

    @Override
    protected void fadeOut() {
        // Hides the whole bar; since fadeIn is empty, this class never fades it back in.
        setVisibility(GONE);
    }

    @Override
    public void show(int timeout) {
        // The given timeout is dropped and -1 is always passed to the base show.
        super.show(-1);
    }

    /**
     * 判断是否在矩形内
     */
    private boolean isTouchInsideRect(Rect rect, int x, int y) {
        if (rect == null) return false;
        // The rect is grown in place by the margin on each side; with a margin of 10, a hit rect
        // spanning 0 to 40 accepts taps from -10 to 50. handleTouchUp refills the rect with
        // getHitRect before each check, so the growth does not add up.
        rect.left -= iconTouchMargin;
        rect.right += iconTouchMargin;
        rect.top -= iconTouchMargin;
        rect.bottom += iconTouchMargin;
        return rect.contains(x, y);
    }

    /**
     * 根据响应点击位置做相应动作
     */
    private void handleTouchUp(int x, int y) {
        Rect rect = new Rect();
        // The check order sets priority: where grown rects overlap, play wins, then volume, full
        // screen and detail; a tap outside all four does nothing here.
        if (playImage != null) {
            playImage.getHitRect(rect);
            if (isTouchInsideRect(rect, x, y)) {
                togglePlay();
                return;
            }
        }
        if (volumeIcon != null) {
            volumeIcon.getHitRect(rect);
            if (isTouchInsideRect(rect, x, y)) {
                toggleVolume();
                return;
            }
        }
        if (this.fullScreenButton != null) {
            this.fullScreenButton.getHitRect(rect);
            if (isTouchInsideRect(rect, x, y)) {
                if (fullScreenControl != null) {
                    fullScreenControl.onFullScreenClicked();
                }
                return;
            }
        }
        if(detailTextView != null){
            detailTextView.getHitRect(rect);
            if(isTouchInsideRect(rect,x,y)){
                onDetailClicked();
                return;
            }
        }

    }


    private void onDetailClicked() {
        if(embedVideoModel == null){
            return;
        }
        // Playback is paused before the detail content opens; togglePlay is used because playback
        // is known to be running.
        if(isPlaying()){
            togglePlay();
        }
        ButtonStatisticsModel mDetailButton = embedVideoModel.getDetailButton();
        // With open info the content is opened, its click URL reported, full screen left and the
        // inner callbacks told; without it the model goes to MagicTransitionHelper with the
        // shutter view from setShutterView, which may still be null.
        if(mDetailButton != null && mDetailButton.getOpenInfo() != null){
            //打开内容
            ContentOpener.openItem(mDetailButton.getOpenInfo(),getContext(),null);
            NativeVideoHelper.reportSimpleEvent(getContext(),mDetailButton.getStatClickUrl());

            // The full-screen click handler is called only while in full screen, so here it acts
            // as a switch back to normal size.
            if(fullScreenControl != null && fullScreenControl.isFullScreen()){
                fullScreenControl.onFullScreenClicked();
            }

            //添加视频回调，通知视频执行动作
            if(playVideoInnerCallbacks != null){
                playVideoInnerCallbacks.onDetailOpened();
            }

        }else{
            MagicTransitionHelper.openMagicTransition(embedVideoModel, getContext(), null, null, shutterView);
        }
    }

    /**
     * 切换音量
     */
    private void toggleVolume() {
        // The new state is stored as pending so applyPendingVolume can bring back this choice
        // after something else changes volumeOpen.
        pendingVolumeOpen = !volumeOpen;
        setVolumeOpen(pendingVolumeOpen);
    }

    /**
     * 是否开启音量
     */
    private void setVolumeOpen(boolean open) {
        volumeOpen = open;
        if (playVideoInnerCallbacks != null) {
            playVideoInnerCallbacks.onVolumeClicked(volumeOpen);
        }
        updateVolumeIcon();
    }

    /**
     * 更新volume icon
     */
    private void updateVolumeIcon() {
        if (volumeIcon == null) return;
        new StringBuilder().append("updateVolumeIcon mIsVolumeOpen: ").append(volumeOpen);
        if (volumeOpen) {
            volumeIcon.setImageResource(R.drawable.ic_ads_video_volume_open);
        } else {
            volumeIcon.setImageResource(R.drawable.ic_ads_video_volume_close);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Taps are handled on the up event before normal dispatch, and the event still reaches the
        // children afterwards.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            handleTouchUp((int) ev.getX(), (int) ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initViews() {
        FrameLayout.inflate(getContext(), R.layout.ads_play_controller_layout, this);

        playImage = (ImageView) findViewById(R.id.ads_controller_play_iv);
        volumeIcon = (ImageView) findViewById(R.id.ads_controller_volume_iv);
        this.fullScreenButton = (ImageView) findViewById(R.id.ads_controller_fullscreen_iv);
        detailTextView = (RoundBubbleTextView) findViewById(R.id.ads_controller_detail_tv);
        detailTextView.setBgColor(getResources().getColor(R.color.native_video_detail_bg_color));
        detailTextView.setNeedCircle(false);
        detailTextView.setNeedLayoutBottomMargin(false);
        detailTextView.setCanAutoScaleWidth(true);
        handler = new ControllerHandler(this);
        // Starts open and sets the icon to match before any model or callback is bound.
        volumeOpen = true;
        updateVolumeIcon();
        iconTouchMargin = getResources().getDimensionPixelOffset(R.dimen.icon_touch_delegate_margin);
        //只为避免被底层带动点击
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void updatePlayButton() {
        if (playImage == null || player == null) {
            return;
        }
        // Shows pause only when the player will play and playback has not ended; after the end it
        // shows start even if play-when-ready is still set.
        if (player.getPlayWhenReady() && !endState) {
            playImage.setImageResource(R.drawable.ic_ads_video_pause);
        } else {
            playImage.setImageResource(R.drawable.ic_ads_video_start);
        }
    }

    @Override
    protected void onPlayingChanged(boolean playing) {
        if (embedVideoModel == null) {
            return;
        }
        ButtonStatisticsModel mPlayButton = embedVideoModel.getPlayButton();
        if (mPlayButton == null) {
            return;
        }
        // Reports only on a change to playing and only when the model has a play button; the cover
        // URLs follow only if the cover button, its open info and a non-empty URL list all exist.
        if (!playing) {
            return;
        }

        //上报播放按钮的统计
        NativeVideoHelper.reportSimpleEvent(getContext(),mPlayButton.getStatClickUrl());

        //上报封面按钮的统计
        ButtonStatisticsModel mCoverButton = embedVideoModel.getCoverButton();
        if (mCoverButton == null) {
            return;
        }
        RecommendItemModel openInfo = mCoverButton.getOpenInfo();
        if (openInfo == null) {
            return;
        }
        List<String> statClickUrlArray = openInfo.getStatClickUrlArray();
        if (statClickUrlArray == null || statClickUrlArray.isEmpty()) {
            return;
        }

        for (String coverUrl : statClickUrlArray) {
            // Each URL is queued on the shared StatisticsScheduler, so a URL listed twice is
            // queued twice.
            StatisticsScheduler.getInstance(getContext()).scheduleDefault(coverUrl);
        }
    }

    public void bindEmbedVideoModel(EmbedVideoModel embedVideoModel) {
        // A null model is ignored, leaving the previous model and button visibility in place.
        if (embedVideoModel == null) {
            return;
        }
        this.embedVideoModel = embedVideoModel;
        //只有有label那么才显示detail按钮
        ButtonStatisticsModel mDetailButton = embedVideoModel.getDetailButton();
        if (mDetailButton != null && !TextUtils.isEmpty(mDetailButton.getLabelText())) {
            detailTextView.setVisibility(VISIBLE);
            detailTextView.setText(mDetailButton.getLabelText());
        } else {
            detailTextView.setVisibility(GONE);
        }
        ButtonStatisticsModel mFullScreenButton = embedVideoModel.getFullScreenButton();
        // The full-screen button shows whenever the model has one, without the label check the
        // detail button needs.
        this.fullScreenButton.setVisibility(mFullScreenButton == null ? GONE : VISIBLE);
    }

    public void setVolumeState(boolean open){
        // Returns early when nothing changes, so callbacks fire only on a real change.
        if(volumeOpen == open){
            return;
        }
        volumeOpen = open;
        setVolumeOpen(open);
    }

    /**
     * 应用上一次的音量状态
     */
    public void applyPendingVolume(){
        // For example, if the icon was tapped to mute (pending false) and the volume was later set
        // open, this sets it back to closed and reports it.
        if(pendingVolumeOpen != volumeOpen){
            setVolumeState(pendingVolumeOpen);
        }
    }

    @Override
    public void updateFullScreenLayout(){
        // Shrink shows while in full screen and stretch otherwise; without a full-screen control
        // the icon is not changed.
        if ((this.fullScreenButton != null) && (this.fullScreenControl != null)) {
            if (this.fullScreenControl.isFullScreen()) {
                this.fullScreenButton.setImageResource(R.drawable.ic_ads_video_fullscreen_shrink);
            } else {
                this.fullScreenButton.setImageResource(R.drawable.ic_ads_video_fullscreen_stretch);
            }
        }
    }

    public void setShutterView(PlayVideoShutterView shutterView){
        this.shutterView = shutterView;
    }

    public boolean isVolumeOpen() {
        return volumeOpen;
    }
}
