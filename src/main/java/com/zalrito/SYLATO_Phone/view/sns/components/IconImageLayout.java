/*
 * Avatar cell inflated from feed_icon_item, holding a user's head image and an action badge that
 * starts hidden. setHeaderImage loads the user's icon with the common display options, using the
 * default avatar as a placeholder. setState shows the like, forward or comment badge for codes 1
 * to 3 and hides it for any other code. It has only the attribute-set constructor, so it is built
 * from XML layouts, unlike the code-built CircleIconImageLayout.
 */
package com.zalrito.SYLATO_Phone.view.sns.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsActionUserModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.util.ImageOptions;

import imageutil.ImageLoaderHelper;

public class IconImageLayout extends LinearLayout {
    private ImageView headImage;
    private ImageView stateImage;

    public IconImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    private void initView() {
        View root = LayoutInflater.from(this.getContext()).inflate(R.layout.feed_icon_item, this);
        this.headImage = root.findViewById(R.id.head_image);
        this.stateImage = root.findViewById(R.id.state_image);
        this.stateImage.setVisibility(View.GONE);
    }

    /**
     * model and model.getUser() must be non-null; the options are built again on each call.
     */
    void loadHeader(ImageView imageView, SnsActionUserModel model) {
        DisplayImageOptions options = ImageOptions.createDisplayOptions(this.getContext(), R.drawable.sns_default_avatar);
        ImageLoaderHelper.displayImageWithContext(model.getUser().getIcon(), imageView, options, this.getContext());
    }

    // 1 = like, 2 = forward, 3 = comment; anything else hides the badge.
    public void setState(int state) {
        if(state == 1) {
            this.stateImage.setImageResource(R.drawable.sns_icon_like);
            this.stateImage.setVisibility(View.VISIBLE);
        } else if(state == 2) {
            this.stateImage.setImageResource(R.drawable.sns_icon_forword);
            this.stateImage.setVisibility(View.VISIBLE);
        } else if(state == 3) {
            this.stateImage.setImageResource(R.drawable.sns_icon_comment);
            this.stateImage.setVisibility(View.VISIBLE);
        } else {
            this.stateImage.setVisibility(View.GONE);
        }

    }

    public void setHeaderImage(SnsActionUserModel model) {
        this.loadHeader(this.headImage, model);
    }
}
