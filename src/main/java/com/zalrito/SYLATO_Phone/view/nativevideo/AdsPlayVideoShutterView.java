/*
 * Draws the cover layer over an ad video, meaning the preview image, wait and retry icons, time
 * text, loading indicator, wifi tip and a translucent mask, each shown or hidden for the current
 * shutterStatus by updateLayoutStatus. The view starts in status 2 right after inflation. The
 * bound EmbedVideoModel decides whether the mask may show and supplies the cover-button statistics
 * URLs that onStatusReset reports while the status is 2. setPreviewImage loads the cover through
 * the image loader and records when it has finished, which status 4 uses to decide on the mask.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoShutterView;
import com.zalrito.SYLATO_Phone.video.VideoLoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import app.stat.StatisticsScheduler;

import app.util.ImageOptions;

import embed.video.NativeVideoHelper;

import imageutil.ImageLoaderHelper;

public class AdsPlayVideoShutterView extends PlayVideoShutterView {
    private EmbedVideoModel embedVideoModel;
    /**
     * Set only by the image load callback and cleared for each new preview URL; only status 4
     * reads it.
     */
    private boolean previewLoaded = false;
    private View shutterPreviewShape;
    /**
     * The inverse of the model's hide-mask flag; true until a model is bound.
     */
    private boolean showPreviewShape = true;

    public AdsPlayVideoShutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        RelativeLayout.inflate(getContext(), R.layout.native_play_shutter_layout, this);
        waitIv = (ImageView) findViewById(R.id.shutter_wait);
        retryIv = (ImageView) findViewById(R.id.shutter_retry);
        timeTv = (TextView) findViewById(R.id.shutter_time);
        loadingView = (VideoLoadingView) findViewById(R.id.shutter_progressBar);
        previewIv = (ImageView) findViewById(R.id.shutter_preview);
        wifiTipIv = (ImageView) findViewById(R.id.shutter_wifi_tip_iv);
        shutterPreviewShape = findViewById(R.id.shutter_preview_shape);
        // Starts in status 2 and applies the layout at once, so the cover shows before any model
        // is bound.
        this.shutterStatus = 2;
        updateLayoutStatus();

        if (retryIv != null) {
            retryIv.setImageResource(R.drawable.ic_native_video_retry);
        }
    }


    @Override
    protected void onStatusReset() {
        //需要上报的状态逻辑
        if (embedVideoModel != null && embedVideoModel.getCoverButton() != null && shutterStatus == 2) {

            // Reports only when a model with a cover button is bound and the status is 2.
            ButtonStatisticsModel mCoverButton = embedVideoModel.getCoverButton();
            if (mCoverButton == null) {
                return;
            }
            // The cover's own click URL is sent first; a missing open info or URL list stops only
            // the queueing that follows.
            NativeVideoHelper.reportSimpleEvent(getContext(), mCoverButton.getStatClickUrl());


            RecommendItemModel openInfo = mCoverButton.getOpenInfo();
            if (openInfo == null) {
                return;
            }
            List<String> statClickUrlArray = openInfo.getStatClickUrlArray();
            if (statClickUrlArray == null || statClickUrlArray.isEmpty()) {
                return;
            }

            // Each URL is queued on the shared scheduler, one entry per list item, duplicates
            // included.
            for (String coverUrl : statClickUrlArray) {
                StatisticsScheduler.getInstance(getContext()).scheduleDefault(coverUrl);
            }
        }
    }

    @Override
    protected void updateLayoutStatus() {
        // previewIv shows that initViews has run; before that there are no child views to update.
        if (previewIv == null) return;
        new StringBuilder().append("AdsPlayVideoShutterView needDelay updateLayoutStatus : ").append(this.shutterStatus);
        // Every case sets each child's visibility, the click handler and the mask, and all but
        // status 1 set the background; a status with no case leaves the views as they were.
        switch (this.shutterStatus) {
            case 2:

                waitIv.setVisibility(VISIBLE);
                previewIv.setVisibility(VISIBLE);
                setPreviewIvSource(2);
                timeTv.setVisibility(VISIBLE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(GONE);
                setOnClickListener(new ClickAction(32, this));
                setBackgroundResource(R.color.native_video_shutter_view_bg_color);
                setVisibility(VISIBLE);
                // The mask follows the model's setting at once, without waiting for the preview
                // image as status 4 does.
                shutterPreviewShape.setVisibility(showPreviewShape ? VISIBLE : View.GONE);
                break;
            case 1:
                waitIv.setVisibility(GONE);
                previewIv.setVisibility(GONE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(GONE);
                // Status 1 hides the whole view but keeps its previous background.
                setVisibility(GONE);
                setOnClickListener(null);
                shutterPreviewShape.setVisibility(View.GONE);
                break;
            case 8:
                setVisibility(VISIBLE);
                waitIv.setVisibility(GONE);
                previewIv.setVisibility(GONE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(true);
                wifiTipIv.setVisibility(GONE);
                setOnClickListener(null);
                // Only the loading indicator shows, on black, with no click handler.
                setBackgroundResource(R.color.black);
                shutterPreviewShape.setVisibility(View.GONE);
                break;
            case 16:
                waitIv.setVisibility(GONE);
                previewIv.setVisibility(GONE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(GONE);
                setOnClickListener(null);
                // Hides the view and also clears its background, unlike status 1.
                setBackgroundResource(0);
                setVisibility(GONE);
                shutterPreviewShape.setVisibility(View.GONE);
                break;
            case 4:
                waitIv.setVisibility(GONE);
                previewIv.setVisibility(VISIBLE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(VISIBLE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(GONE);
                setOnClickListener(new ClickAction(32, this));
                setBackgroundResource(R.color.native_video_shutter_view_bg_color);
                setVisibility(VISIBLE);
                // 遮罩仅在封面图加载完成后显示
                if (previewLoaded && showPreviewShape) {
                    shutterPreviewShape.setVisibility(VISIBLE);
                } else {
                    shutterPreviewShape.setVisibility(View.GONE);
                }
                break;
            case 32:
                waitIv.setVisibility(GONE);
                previewIv.setVisibility(GONE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(true);
                wifiTipIv.setVisibility(GONE);
                setOnClickListener(new PlayVideoShutterView.ClickAction());
                setBackgroundResource(R.color.play_controller_background);
                setVisibility(VISIBLE);
                shutterPreviewShape.setVisibility(View.GONE);
                break;
            case 128:
            case 512:
                waitIv.setVisibility(GONE);
                // 128 and 512 differ only in preview and background: 512 hides the preview and
                // clears the background, 128 shows both.
                if (this.shutterStatus == 512) {
                    previewIv.setVisibility(GONE);
                    setBackgroundResource(0);
                } else {
                    previewIv.setVisibility(VISIBLE);
                    setBackgroundResource(R.color.native_video_shutter_view_bg_color);
                }
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(VISIBLE);
                //保护点击回调，因可能有WIFI提示
                setOnClickListener(new PlayVideoShutterView.ClickAction(8192, this));
                setVisibility(VISIBLE);
                setPreviewIvSource(2);
                shutterPreviewShape.setVisibility(showPreviewShape ? VISIBLE : View.GONE);
                break;
            case 64:
                waitIv.setVisibility(GONE);
                previewIv.setVisibility(VISIBLE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(GONE);
                setOnClickListener(null);
                setBackgroundResource(R.color.native_video_shutter_view_bg_color);
                setVisibility(VISIBLE);
                setPreviewIvSource(64);
                shutterPreviewShape.setVisibility(View.GONE);
                break;
            case 256:
                waitIv.setVisibility(GONE);
                previewIv.setVisibility(VISIBLE);
                timeTv.setVisibility(GONE);
                retryIv.setVisibility(GONE);
                setLoadingVisible(false);
                wifiTipIv.setVisibility(GONE);
                // Uses the listener from setPreParePlayPositionClickListener as is; if none was
                // set, the view gets no click listener in this status.
                setOnClickListener(preparePlayClickListener);
                setBackgroundResource(0);
                setVisibility(VISIBLE);
                setPreviewIvSource(2);
                shutterPreviewShape.setVisibility(View.GONE);
                break;
        }
    }

    public void setEmbedVideoModel(EmbedVideoModel embedVideoModel) {
        this.embedVideoModel = embedVideoModel;
        // A null model is still stored but leaves the mask flag and layout unchanged.
        if (embedVideoModel != null) {
            // Running the layout again applies the new mask setting to the current status right
            // away.
            this.showPreviewShape = !embedVideoModel.isHideTranslucentMask();
            updateLayoutStatus();
        }
    }

    @Override
    public void setPreviewImage(String previewUrl) {
        // An empty URL or the one already shown is ignored, so no reload happens and previewLoaded
        // keeps its value.
        if (previewIv == null || TextUtils.isEmpty(previewUrl) || previewUrl.equals(this.previewUrl))
            return;
        this.previewUrl = previewUrl;
        // Cleared before loading so status 4 keeps the mask hidden until this URL's image has
        // finished.
        this.previewLoaded = false;

        DisplayImageOptions options = ImageOptions.createCircleBuilder().build();

        ImageLoaderHelper.displayImageWithListener(previewUrl, previewIv, options, getContext(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Does not redo the layout, so the status 4 mask appears at the next
                // updateLayoutStatus. The flag is cleared whenever a new URL is set.
                AdsPlayVideoShutterView.this.previewLoaded = true;
            }
        });
    }

    /**
     * Null until set, in which case status 256 leaves the view without a click listener.
     */
    private OnClickListener preparePlayClickListener;

    public void setPreParePlayPositionClickListener(OnClickListener preparePlayClickListener) {
        this.preparePlayClickListener = preparePlayClickListener;
    }
}
