/*
 * Inflates the three-picture article ad layout and exposes its close and logo icons, its title and
 * description texts, and the three picture views as one list for ad-binding code.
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

import java.util.ArrayList;
import java.util.List;

public class ArticleThreePicNativeAdView extends ConstraintLayout {
    private final ImageView closeIv;
    private final TextView titleTv;
    private final ImageView logoIv;
    private final TextView descTv;
    /**
     * Holds the picture views in layout order: first, second, third. getPicList returns this same
     * list, not a copy.
     */
    private final List<ImageView> picList = new ArrayList<>(3);

    public ArticleThreePicNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Forwards -1 as defStyleAttr to the three-argument constructor.
        this(context, attrs,-1);
    }

    public ArticleThreePicNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.native_ad_article_three_pic, this);

        closeIv = findViewById(R.id.native_ad_close_iv);
        titleTv = findViewById(R.id.native_ad_title_tv);
        logoIv = findViewById(R.id.native_ad_logo_iv);
        descTv = findViewById(R.id.native_ad_desc_tv);
        // Each lookup must follow the inflate call; an id missing from the layout adds null to the
        // list rather than shortening it.
        picList.add(findViewById(R.id.news_item_first_pic_iv));
        picList.add(findViewById(R.id.news_item_second_pic_iv));
        picList.add(findViewById(R.id.news_item_third_pic_iv));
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

    public List<ImageView> getPicList() {
        return picList;
    }

    public TextView getTitleTv() {
        return titleTv;
    }
}
