/*
 * Shows a centred horizontal row with a frame-animated sign-in icon followed by a small white text
 * label. The caller controls the icon through startAnimation, stopAnimation, hide and showIcon,
 * and can replace the label with setText.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import app.util.BitmapUtils;

public class SignInView extends FrameLayout {
    private ImageView icon;
    private SylatoTextView textView;
    private AnimationDrawable animation;
    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }
    private void initViews(Context context) {
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        //填充文本
        this.textView = new SylatoTextView(context);
        this.textView.setText(this.getResources().getString(R.string.personal_no_sign_in_content));
        this.textView.setTextSize(11.0F);
        this.textView.setGravity(Gravity.CENTER);
        this.textView.setTextColor(ContextCompat.getColor(context,R.color.white));

        // 填充签到动画图
        this.icon = new ImageView(context);
        // The drawable must be an AnimationDrawable for the cast to succeed; it is kept in a field
        // so start and stop can drive it later.
        this.animation = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.signin_animation);
        this.icon.setBackgroundDrawable(this.animation);
        final int height = this.getResources().getDimensionPixelOffset(R.dimen.personal_center_credits_height);
        // The icon keeps a 43:90 width-to-height ratio with integer division, e.g. a height of 100
        // px gives a width of 4300 / 90 = 47 px.
        final int width = height * 43 / 90;
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(width, height);
        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // A 6 dp right margin separates the icon from the text.
        imageLayoutParams.setMargins(0, 0, BitmapUtils.dpToPx(context, 6.0F), 0);
        mainLayout.addView(this.icon, imageLayoutParams);
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mainLayout.addView(this.textView, textViewLayoutParams);
        LayoutParams allParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        allParams.gravity = Gravity.CENTER;
        this.addView(mainLayout, allParams);
    }

    public void hide() {
        // Hiding stops the animation first and resets it to frame 0, so a later showIcon and
        // startAnimation begin from the first frame; only the icon is hidden and the text stays
        // visible.
        this.stopAnimation();
        if (this.icon != null) {
            ImageView imageView = this.icon;
            imageView.setVisibility(GONE);
        }
    }

    public void showIcon() {
        if (this.icon != null) {
            ImageView imageView = this.icon;
            imageView.setVisibility(VISIBLE);
        }
    }

    public void startAnimation() {
        if (this.animation != null) {
            AnimationDrawable aniDrawable = this.animation;
            aniDrawable.start();
        }
    }

    public void stopAnimation() {
        if (this.animation != null) {
            AnimationDrawable aniDrawable = this.animation;
            aniDrawable.stop();
            // Selects the first frame after stopping so the icon rests on frame 0 rather than on
            // whichever frame was showing.
            aniDrawable.selectDrawable(0);
        }
    }

    public void setText(@NonNull String text) {
        TextView textView = this.textView;
        if (textView == null) return;
        textView.setText(text);
    }
}
