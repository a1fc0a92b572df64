/*
 * Inflates the bottom-of-article ad layout into this ConstraintLayout and exposes its close, mute
 * and logo icons, description text and content frame for ad-binding code; unlike the big-picture
 * view it has no title. setMuteState switches the mute icon between the voice-off and voice-on
 * drawables.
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

public class ArticleBottomNativeAdView extends ConstraintLayout {
    private final ImageView closeIv;
    private final ImageView muteIv;
    private final ImageView logoIv;
    private final FrameLayout contentLayout;
    private final TextView descTv;
    private boolean muted = true;

    public ArticleBottomNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Forwards -1 as defStyleAttr to the three-argument constructor.
        this(context, attrs,-1);
    }

    public ArticleBottomNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to precede the findViewById calls, which only find children this call
        // attaches; an id absent from the layout leaves its field null.
        inflate(context, R.layout.native_ad_article_bottom, this);

        closeIv = findViewById(R.id.native_ad_close_iv);
        muteIv = findViewById(R.id.native_ad_mute_iv);
        logoIv = findViewById(R.id.native_ad_logo_iv);
        contentLayout = findViewById(R.id.native_ad_content_ll);
        descTv = findViewById(R.id.native_ad_desc_tv);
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

    public void setMuteState(boolean mute){
        muteIv.setImageResource(mute ? R.drawable.ad_gdt_video_voice_off : R.drawable.ad_gdt_video_voice_on);
        muted = mute;
    }
}
