/*
 * Inflates the text-only article ad layout into this ConstraintLayout and exposes its close and
 * logo icons and its title and description texts, so ad-binding code can fill and wire them.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

public class ArticleTextNativeAdView extends ConstraintLayout {
    private final ImageView closeIv;
    private final TextView titleTv;
    private final ImageView logoIv;
    private final TextView descTv;

    public ArticleTextNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Forwards -1 as defStyleAttr to the three-argument constructor.
        this(context, attrs,-1);
    }

    public ArticleTextNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, since the lookups below search the children it adds; a
        // missing id leaves its field null.
        inflate(context, R.layout.native_ad_article_text, this);

        closeIv = findViewById(R.id.native_ad_close_iv);
        titleTv = findViewById(R.id.native_ad_title_tv);
        logoIv = findViewById(R.id.native_ad_logo_iv);
        descTv = findViewById(R.id.native_ad_desc_tv);
    }

    public ImageView getAdLogo() {
        return logoIv;
    }

    public ImageView getCloseIv() {
        return closeIv;
    }

    public TextView getDescTv() {
        return descTv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }
}
