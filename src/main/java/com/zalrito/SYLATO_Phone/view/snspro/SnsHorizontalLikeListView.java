/*
 * Shows a row of liker avatars beside a like count by inflating sns_like_click_info_list into this
 * RelativeLayout. initView turns off the appearing and disappearing animators on the avatar
 * container's LayoutTransition, leaving only its change animations. setItem_size must be called
 * before avatarParams exist; it builds shared square layout params with a 20-pixel left margin.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppLikeListAvatar;

import java.util.Stack;

/**
 * 横向的ListView头像。
 */
@TargetApi(11)
public class SnsHorizontalLikeListView extends RelativeLayout {
    LinearLayout avatarContainer;
    TextView likeNumText;
    Context context;
    LinearLayout.LayoutParams avatarParams;
    int itemSize;
    int avatarSize;
    int avatarMargin = 20;
    Stack<AppLikeListAvatar> avatars = new Stack<>();

    public SnsHorizontalLikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.sns_like_click_info_list, this);
        this.avatarContainer = ((LinearLayout) findViewById(R.id.man_clicked_like_avatar));
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setAnimator(LayoutTransition.APPEARING, null);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
        this.avatarContainer.setLayoutTransition(layoutTransition);
        likeNumText = (TextView) this.findViewById(R.id.like_num);
    }

    /**
     * itemSize is stored as given. The avatar size comes from the theme_like_list_avatar_size
     * dimension resource, not from the argument.
     */
    public void setItem_size(int itemSize) {
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.theme_like_list_avatar_size);
        this.itemSize = itemSize;
        avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        avatarParams.gravity = Gravity.CENTER_VERTICAL;
        avatarParams.leftMargin = avatarMargin;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
