/*
 * Shows one feature column as a tile: a rounded logo whose height is two-thirds of its width, a
 * name that can show a "new" point marker, and an optional tag image drawn as a flag. initViews
 * builds the shared image options, applies a default 13 sp text size and the theme colour. bind
 * then sets the name, the point and the flag, and loads the logo. The logo and the flag load
 * through the same display options.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.FeatureInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.view.components.PointTextVIew;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.executor.AppSettings;
import imageutil.ImageLoaderHelper;

public class FeatureColumnItemView extends FrameLayout {
    private RoundedImageView imageView;
    private PointTextVIew nameView;
    private int textSize;
    private ImageView newFlag;
    private DisplayImageOptions displayOptions;

    public FeatureColumnItemView(@NonNull Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.feature_programa_item_view,this);
        // Built once per view and reused for every logo and flag load.
        displayOptions = LifeListItemView.createDisplayOptions(true)
                .build();
        imageView = findViewById(R.id.feature_square_item_image);
        // A ratio of 2/3 draws a 150 px wide logo 100 px tall.
        imageView.setHeightWidthScale(2.0f / 3.0f);
        nameView = findViewById(R.id.feature_square_item_name);
        // Must run after nameView is found, because setTextSize only stores the size while
        // nameView is null.
        this.textSize = 13;
        this.setTextSize(this.textSize);
        newFlag = findViewById(R.id.feature_square_item_new_flag);
        updateTextColor();
    }

    public void bind(@NonNull FeatureInfoModel featureInfoModel){
        // Without display options nothing is bound, not even the name.
        if(displayOptions == null){
            return;
        }
        if(nameView != null ){
            nameView.setText(featureInfoModel.getTitle());
        }
        // The point beside the name comes from isNew, while the separate flag image comes from the
        // tag info; a tile can show both.
        this.setIsNew(featureInfoModel.isNew());
        updateNewFlag(featureInfoModel.getTagInfo());
        this.loadImage(featureInfoModel.getLogo(),imageView);
    }

    public void updateTextColor(){
        if (AppSettings.isNightModel(getContext())) {
            if(nameView != null ){
                nameView.setTextColor(ContextCompat.getColor(getContext(),R.color.sylato_white_title_color_night));
            }
        } else {
            if(nameView != null ){
                nameView.setTextColor(ContextCompat.getColor(getContext(),R.color.sylato_title_color));
            }
        }
    }

    public void setIsNew(boolean isNew){
        if(this.nameView != null){
            this.nameView.setShowPoint(isNew);
        }
    }

    public void setTextSize(int size){
        this.textSize = size;
        if (this.nameView != null) {
            this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,this.textSize);
        }
    }

    private void loadImage(@NonNull String url,@NonNull ImageView imageView){
        ImageLoaderHelper.displayImageWithContext(url,imageView,this.displayOptions,getContext());
    }


    private void updateNewFlag(TagInfoModel tagInfoModel) {
        // A missing tag or an empty image URL hides the flag; otherwise it is shown before its
        // image arrives.
        if (tagInfoModel == null || TextUtils.isEmpty(tagInfoModel.getImage_url())) {
            newFlag.setVisibility(GONE);
        } else {
            newFlag.setVisibility(VISIBLE);
            loadImage(tagInfoModel.getImage_url(), newFlag);
        }
    }
}
