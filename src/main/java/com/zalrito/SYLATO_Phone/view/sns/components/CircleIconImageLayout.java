/*
 * Compound avatar cell that inflates feed_icon_item2, holding a user's head image and a small
 * action badge. setHeaderImage loads the user's icon through the image loader with a round
 * displayer in personal-circle shape, showing the default avatar while loading and when the URI is
 * empty. setState picks the badge drawable for a known action code, or hides it. Both constructors
 * build the views through initView, so it can be created in code as well as from XML.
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
import com.zalrito.SYLATO_Phone.view.sns.RoundImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.util.ImageOptions;

import imageutil.ImageLoaderHelper;

public class CircleIconImageLayout extends LinearLayout {
    private ImageView headImage;
    private ImageView stateImage;

    public CircleIconImageLayout(Context context) {
        super(context);
        this.initView();
    }

    public CircleIconImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    private void initView() {
        View root = LayoutInflater.from(this.getContext()).inflate(R.layout.feed_icon_item2, this);
        this.headImage = root.findViewById(R.id.head_image);
        this.stateImage = root.findViewById(R.id.state_image);
        // The badge stays hidden until setState is given a known action code.
        this.stateImage.setVisibility(View.GONE);
    }

    /**
     * model and model.getUser() must be non-null; a new displayer and options set are built on
     * every call.
     */
    void loadHeader(ImageView imageView, SnsActionUserModel model) {
        RoundImageDisplayer displayer = new RoundImageDisplayer(this.getContext());
        displayer.setShape(RoundImageDisplayer.ShapeType.isPersonalCircle);
        displayer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        DisplayImageOptions options = ImageOptions.createCircleBuilder().showStubImage(R.drawable.sns_default_avatar).showImageForEmptyUri(R.drawable.sns_default_avatar).displayer(displayer).build();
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
