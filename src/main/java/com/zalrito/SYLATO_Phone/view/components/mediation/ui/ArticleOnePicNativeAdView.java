/*
 * Inflates the one-picture article ad layout and exposes its close and logo icons, title and
 * description texts, and the picture. The constructor sizes the picture from the column width
 * reported by AlveRixLayoutUtil, fixing its height at two thirds of that width.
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

import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixLayoutUtil;

public class ArticleOnePicNativeAdView extends ConstraintLayout {
    private final ImageView closeIv;
    private final TextView titleTv;
    private final ImageView logoIv;
    private final TextView descTv;
    private RoundedImageView picIv;

    public ArticleOnePicNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Forwards -1 as defStyleAttr to the three-argument constructor.
        this(context, attrs,-1);
    }

    public ArticleOnePicNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.native_ad_article_one_pic, this);

        closeIv = findViewById(R.id.native_ad_close_iv);
        titleTv = findViewById(R.id.native_ad_title_tv);
        logoIv = findViewById(R.id.native_ad_logo_iv);
        descTv = findViewById(R.id.native_ad_desc_tv);
        picIv = findViewById(R.id.news_item_first_pic_iv);

        // The picture's existing layout params are resized: a 300-pixel column gives 300 by 200,
        // since 300 × 0.6666667 truncates to 200 in the int cast. The same two-thirds ratio is
        // also handed to the picture view first.
        int width = AlveRixLayoutUtil.getColumnWidth(context);
        picIv.setNeedFixedHeightWidthRadio(true);
        picIv.setHeightWidthScale(0.66666667F);
        picIv.getLayoutParams().width = width;
        picIv.getLayoutParams().height = (int) (width * 0.6666667F);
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

    public ImageView getPicIv() {
        return picIv;
    }
}
