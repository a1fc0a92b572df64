/*
 * Wraps one image and a single tag label for a flock item picture. The tag has three uses: a
 * largest-picture label, a GIF label and a "+count" label. Whichever setter runs last decides the
 * text, and only setGifTagVisible(false) hides the tag.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

/**
 * function: Flock详情中部分图片需要特殊处理
 */

public class FlockItemImageView extends ConstraintLayout {
    private ImageView imageView;
    private TextView tagView;

    public FlockItemImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlockItemImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        ViewGroup.inflate(context,R.layout.flock_item_image_layout,this);
        imageView = findViewById(R.id.flock_item_image);
        tagView = findViewById(R.id.flock_item_image_tag);
    }
    public void showLargestPicTag(){
        if (tagView == null) {return;}
        final String tag = getResources().getString(R.string.flock_item_largest_pic_tag);
        tagView.setText(tag);
        tagView.setVisibility(VISIBLE);
    }

    @NonNull
    public ImageView getImageView(){
        // Never returns null. If the layout had no image view, a new unattached ImageView comes
        // back, and images set on it are not displayed.
        return imageView == null ? new ImageView(getContext())  : imageView;
    }

    public void setGifTagVisible(boolean isGif) {
        if (tagView == null){return;}
        if (!isGif){
            tagView.setVisibility(GONE);
        }else {
            final String gif = getResources().getString(R.string.flock_item_gif_tag);
            tagView.setText(gif);
            tagView.setVisibility(VISIBLE);
        }
    }

    public void setCount(String count) {
        if (tagView == null){return;}
        // String concatenation gives "+3" for "3" and "+null" for a null count.
        final String content = "+" + count;
        tagView.setText(content);
        tagView.setVisibility(VISIBLE);
    }

}
