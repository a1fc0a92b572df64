/*
 * Holds the views of one row in a list of users who liked a post. The constructor looks up the
 * avatar, name and intro views and installs a row click that hands the currently bound user to the
 * listener. bindUser fills the name through SpannableTextBuilder, writes the intro from the user's
 * create time, then loads the avatar with the circle avatar options. The listener is read at click
 * time, so setListener may be called before or after binding.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageOptions;
import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import imageutil.ImageLoaderHelper;

public class LikeUserViewHolder {
    public LikeUserViewHolder(Context context, View itemView) {
        this.context = context;
        bindViews(itemView);
    }

    Context context;
    ImageView avatarView;
    TextView nameView;
    TextView introduceView;
    SnsUserModel userModel;
    /**
     * Built on the first avatar load and reused for every later row bound to this holder.
     */
    DisplayImageOptions imageOptions;
    SnsUserListAdapter.UserItemListener listener;
    private int position;

    void loadAvatar() {
        if (imageOptions == null) {
            imageOptions = ImageOptions.circleAvatarOptions(context);
        }
        ImageLoaderHelper.displayImageWithListener(userModel.getIcon(), avatarView, imageOptions, context, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                super.onLoadingFailed(imageUri, view, reason);
            }
        });
    }


    void bindViews(View itemView) {
        avatarView = itemView.findViewById(R.id.avatar_iv);
        nameView = itemView.findViewById(R.id.name_tv);
        introduceView = itemView.findViewById(R.id.introduce_tv);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any user is bound, or with no listener set, is ignored.
                if (listener != null && userModel != null) {
                    listener.onItemClick(userModel);
                }
            }
        });
    }

    public void bindUser(SnsUserModel userModel, int position) {
        // An equal model is skipped so rebinding the same user does not reset the text or request
        // the avatar again; a null model leaves the previous user on screen.
        if (userModel == null || userModel.equals(this.userModel)) {
            return;
        }
        this.position = position;
        this.userModel = userModel;

        SpannableStringBuilder nickSSB = SpannableTextBuilder.getInstance().buildUserName(this.userModel, context, nameView);
        nameView.setText(nickSSB);

        String time = userModel.getCreateTime();
        // With no create time the intro reads the plain "now" string; otherwise it is the time,
        // two spaces, then the like suffix.
        if (TextUtils.isEmpty(time)) {
            introduceView.setText(context.getString(R.string.sns_like_feed_now));
        } else {
            introduceView.setVisibility(View.VISIBLE);
            introduceView.setText(time + "  " + context.getString(R.string.sns_like_feed));
        }

        loadAvatar();

    }


    public void setListener(SnsUserListAdapter.UserItemListener listener) {
        this.listener = listener;
    }


}
