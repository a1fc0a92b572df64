/*
 * Draws a compact host badge (avatar, single-line name and an optional flag icon) in a FrameLayout
 * whose children are placed side by side by left margins computed in onMeasure. bindUserInfo fills
 * the children and records whether a user exists; show and hide act only when one does. The flag
 * stays hidden until its image load completes. A click opens the stored home-page web URL through
 * ActionRouter when the context is an Activity.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ads.ActionRouter;
import imageutil.ImageLoaderHelper;
import app.util.BitmapUtils;

public class LiveHostHeadView extends FrameLayout implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private ImageView flagView;

    /**
     * Set by bindUserInfo, it keeps show from revealing a badge that has no user.
     */
    private boolean hasUser;
    private SnsUserModel userModel;
    /**
     * Set only in onFinishInflate; until then onMeasure returns without measuring anything.
     */
    private boolean measurable;
    private WebUrlModel snsHomePageInfo;
    /**
     * Reveals the flag only after a completed load, so a failed load leaves it hidden.
     */
    private ImageLoadingListener flagLoadingListener;

    public LiveHostHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.avatarView = new ImageView(context);
        this.avatarView.setImageResource(R.drawable.ic_circle_avatar);
        this.nameView = new TextView(context);
        this.nameView.setTextColor(getResources().getColor(R.color.white));
        this.nameView.setEllipsize(TextUtils.TruncateAt.END);
        this.nameView.setMaxEms(10);
        this.nameView.setSingleLine();
        this.nameView.setGravity(Gravity.CENTER_VERTICAL);
        this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sylato_max_text_size));

        this.flagView = new ImageView(context);
        this.flagView.setVisibility(View.GONE);

        addView(this.avatarView);
        addView(this.nameView);
        addView(this.flagView);

        LayoutParams avatarLayoutParams = (LayoutParams) this.avatarView.getLayoutParams();
        avatarLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The size is the radius plus 1dp, doubled: for example, a 20px radius with 1dp = 3px
        // gives a 46px square.
        int avatarSize = (getResources().getDimensionPixelSize(R.dimen.live_comment_head_icon_radius) + BitmapUtils.dpToPx(getContext(), 1f)) * 2;
        avatarLayoutParams.width = avatarLayoutParams.height = avatarSize;

        LayoutParams nameLayoutParams = (LayoutParams) this.nameView.getLayoutParams();
        nameLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        LayoutParams mFlagParams = (LayoutParams) this.flagView.getLayoutParams();
        mFlagParams.gravity = Gravity.CENTER_VERTICAL;
        // Uses the same formula with the flag radius.
        int flagSize = (getResources().getDimensionPixelSize(R.dimen.live_comment_head_flag_radius) + BitmapUtils.dpToPx(getContext(), 1f)) * 2;
        mFlagParams.width = mFlagParams.height = flagSize;

        this.setOnClickListener(this);
        this.flagLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LiveHostHeadView.this.flagView.setVisibility(View.VISIBLE);
            }
        };
    }

    public void hide() {
        if (hasUser) {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * A null user hides the whole badge and clears hasUser. For a real user, only the first flag
     * in the list is used, and the flag is hidden before loading so the previous user's flag never
     * shows.
     */
    public void bindUserInfo(SnsUserModel userModel, boolean showAvatar) {
        this.userModel = userModel;
        if (userModel == null) {
            hasUser = false;
            this.setVisibility(GONE);
        } else {
            hasUser = true;
            this.setVisibility(VISIBLE);
            if (showAvatar) {
                this.avatarView.setVisibility(VISIBLE);
                ImageLoaderHelper.displayCircleAvatar(getContext(), avatarView, this.userModel.getIcon(), R.dimen.live_comment_head_icon_radius, R.dimen.setting_user_header_space);
            } else {
                this.avatarView.setVisibility(GONE);
            }
            this.nameView.setText(userModel.getName());
            ArrayList<UserFlagModel> userFlags = userModel.getUserFlag();
            this.flagView.setVisibility(GONE);
            if (userFlags != null && userFlags.size() > 0) {
                UserFlagModel nUserFlagModel = userFlags.get(0);
                if (nUserFlagModel != null) {
                    String mUrl = nUserFlagModel.getPic();
                    if (!TextUtils.isEmpty(mUrl)) {
                        ImageLoaderHelper.displayImageWithListener(mUrl, this.flagView, LifeListItemView.createDisplayOptions(false).build(), getContext(), this.flagLoadingListener);
                    }
                }
            } else {
                this.flagView.setVisibility(GONE);
            }
        }
    }

    public void show() {
        if (hasUser) {
            this.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Acts only with an Activity context and home-page info set through setSnsHomePageInfo;
        // otherwise a click does nothing.
        if (getContext() instanceof Activity && snsHomePageInfo != null) {
            new ActionRouter(getContext()).openWebUrl(snsHomePageInfo.getUrl(), snsHomePageInfo.isNeedUserInfo(), snsHomePageInfo.getWeb_show_arg(), snsHomePageInfo.getLayoutStyle());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        measurable = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!measurable) {
            return;
        }
        int heightHint = MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int widthHint = MeasureSpec.getSize(widthMeasureSpec);
        int widthUsed = 0;
        int imgNameSpace = BitmapUtils.dpToPx(getContext(), 6.7f);
        if(avatarView.getVisibility() == VISIBLE) {
            measureChildWithMargins(avatarView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            widthUsed = widthUsed + avatarView.getMeasuredWidth() + imgNameSpace;
        }
        measureChildWithMargins(nameView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        LayoutParams nameParams = (LayoutParams) nameView.getLayoutParams();
        // The left margins set during measure are what position each child side by side when the
        // FrameLayout lays them out.
        nameParams.setMargins(widthUsed, 0, 0, 0);
        widthUsed += nameView.getMeasuredWidth();
        measureChildWithMargins(flagView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        LayoutParams flagParams = (LayoutParams)flagView.getLayoutParams();
        flagParams.setMargins(widthUsed, 0, 0, 0);
        if(flagView.getVisibility() == VISIBLE) {
            widthUsed = widthUsed + imgNameSpace + flagView.getMeasuredWidth();
        }
        int heightUsed = BitmapUtils.dpToPx(getContext(), 8.3f);
        String measureInfo = "widthHint:" + widthHint + ";widthUsed:" + widthUsed + ";height:" + (avatarView.getMeasuredHeight() + heightUsed * 2) + ";heightHint: " + heightHint + ";heightModel: " + heightModel;
        if(heightModel == MeasureSpec.EXACTLY) {
            heightUsed = heightHint;
        } else {
            heightUsed = heightUsed * 2 + avatarView.getMeasuredHeight();
        }
        this.setMeasuredDimension(widthUsed, heightUsed);
    }

    public void setUser(SnsUserModel user) {
        // Always shows the avatar.
        bindUserInfo(user, true);
    }

    public void setSnsHomePageInfo(WebUrlModel webUrlModel) {
        this.snsHomePageInfo = webUrlModel;
    }
}
