/*
 * Inflates the big-picture article ad layout into this ConstraintLayout and hands out its close,
 * mute and logo icons, its title and description texts and its content frame, so ad-binding code
 * can fill and wire them. setMuteState keeps the mute icon in step with the chosen sound state.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

public class ArticleBigPicNativeAdView extends ConstraintLayout {
    private final ImageView closeIv;
    private final ImageView muteIv;
    private final ImageView logoIv;
    private final FrameLayout contentLayout;
    private final TextView descTv;
    private final TextView titleTv;
    private boolean muted = true;

    public ArticleBigPicNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor.
        this(context, attrs,-1);
    }

    public ArticleBigPicNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before the lookups below, which search the children it adds;
        // an id missing from the layout leaves its field null.
        inflate(context, R.layout.native_ad_article_big_pic, this);

        closeIv = findViewById(R.id.native_ad_close_iv);
        muteIv = findViewById(R.id.native_ad_mute_iv);
        logoIv = findViewById(R.id.native_ad_logo_iv);
        contentLayout = findViewById(R.id.native_ad_content_ll);
        descTv = findViewById(R.id.native_ad_desc_tv);
        titleTv = findViewById(R.id.native_ad_title_tv);
    }

    public ImageView getAdLogo() {
        return logoIv;
    }

    public ImageView getCloseIv() {
        return closeIv;
    }

    public View getContentView() {
        return contentLayout;
    }

    public TextView getDescTv() {
        return descTv;
    }

    public ImageView getMuteIv() {
        return muteIv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void setMuteState(boolean mute){
        // true shows the voice-off drawable, false the voice-on one.
        muteIv.setImageResource(mute ? R.drawable.ad_gdt_video_voice_off : R.drawable.ad_gdt_video_voice_on);
        muted = mute;
    }
}
