/*
 * Overlay holding a skip icon and a share icon whose corner, or bottom-centre spot, is chosen by a
 * CoverAdOpener.ButtonPosition string, defaulting to right-top. The whole view starts GONE and
 * share starts hidden. updateState and the visibility setters change state and request layout, and
 * onMeasure then recomputes each button's gravity and margins from that state and the buttons'
 * measured widths. Taps on either icon go to the ButtonClickListener, if one is set.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylato.support.imerssive.CutoutUtils;

import cn.zalrito.future.R;

public class CoverH5ButtonView extends FrameLayout implements View.OnClickListener {
    private ImageView skipButton;
    private ImageView shareButton;
    /**
     * Inset from whichever side edge the buttons align to, used on the left as well as the right.
     */
    private int marginRight;
    /**
     * Gap between the two buttons when both are shown.
     */
    private int buttonSpacing;
    private String position;
    /**
     * May be null, in which case taps are ignored.
     */
    private ButtonClickListener clickListener;

    public CoverH5ButtonView(Context context) {
        super(context);
        initViews(context);
    }
    public CoverH5ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        position = CoverAdOpener.ButtonPosition.RIGHT_TOP.getValue();
        skipButton = new ImageView(context);
        shareButton = new ImageView(context);
        shareButton.setVisibility(GONE);
        marginRight = getResources().getDimensionPixelSize(R.dimen.cover_button_content_margin_right);
        buttonSpacing = getResources().getDimensionPixelSize(R.dimen.cover_button_content_space);
        // Top padding includes the display cutout height so the icons sit below a notch; the same
        // value is used as bottom padding, which makes each icon's touch area taller.
        int marginTop = getResources().getDimensionPixelSize(R.dimen.cover_button_content_margin_top) + CutoutUtils.getCutoutHeight(context);
        skipButton.setPadding(0,marginTop,0,marginTop);
        shareButton.setPadding(0,marginTop,0,marginTop);
        skipButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        skipButton.setImageResource(R.drawable.cover_cancel);
        shareButton.setImageResource(R.drawable.cover_share);
        skipButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        LayoutParams skipLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams shareLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(skipButton,skipLayout);
        addView(shareButton,shareLayout);

        // The whole overlay stays hidden until a caller makes it visible.
        setVisibility(GONE);
    }

    /**
     * 设置view的状态，布局位置、跳过按钮的样式
     * @param  position 按钮布局位置
     * @param  cancelType 0 使用广告关闭图标，1 使用普通关闭图标
     */
    public void updateState(String position,String cancelType) {
        // An empty or EMPTY position hides skip and keeps the previous position; a valid position
        // does not make skip visible again.
        if(!TextUtils.isEmpty(position)&&!CoverAdOpener.ButtonPosition.EMPTY.getValue().equals(position)) {// 新配置
            this.position = position;
        }else {//没有button位置时不展示跳过按钮
            skipButton.setVisibility(GONE);
        }
        // Any cancelType other than "0" or "1" keeps the current icon.
        if("0".equals(cancelType)) {
            skipButton.setImageResource(R.drawable.cover_cancel_ad);
        } else if("1".equals(cancelType)) {
            skipButton.setImageResource(R.drawable.cover_cancel);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The sizes offered by the parent are used directly, so the view fills the space it is
        // given.
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec);

        boolean isSkipViewVisible = skipButton.getVisibility() == VISIBLE;
        boolean isShareViewVisible = shareButton.getVisibility() == VISIBLE;
        // Only visible buttons are measured; a hidden button's measured width is used only in the
        // bottom-centre case.
        if(isSkipViewVisible) {
            measureChildWithMargins(skipButton, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if(isShareViewVisible) {
            measureChildWithMargins(shareButton, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        FrameLayout.LayoutParams skipLayoutParams = (LayoutParams) skipButton.getLayoutParams();
        FrameLayout.LayoutParams shareLayoutParams = (LayoutParams) shareButton.getLayoutParams();

        int topMargin = 0;

        skipLayoutParams.gravity = Gravity.RIGHT;
        skipLayoutParams.setMargins(0,topMargin,marginRight,0);
        shareLayoutParams.gravity = Gravity.RIGHT;
        // Right-top default: share sits left of skip, so with marginRight 20, skip width 60 and
        // spacing 10, share gets a right margin of 90; if skip is hidden it gets 20.
        shareLayoutParams.setMargins(0,topMargin,marginRight + (isSkipViewVisible?skipButton.getMeasuredWidth()+buttonSpacing:0),0);

        if(CoverAdOpener.ButtonPosition.RIGHT_BOTTOM.getValue().equals(position)) {
            // Right-bottom uses the same margins as the default, with bottom alignment.
            skipLayoutParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;
            shareLayoutParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;
            skipLayoutParams.setMargins(0,topMargin,marginRight,0);
            shareLayoutParams.setMargins(0,topMargin,marginRight + (isSkipViewVisible?skipButton.getMeasuredWidth()+buttonSpacing:0),0);
        } else if(CoverAdOpener.ButtonPosition.LEFT_BOTTOM.getValue().equals(position)) {
            // With no horizontal gravity, FrameLayout places the child at the left; share is at
            // the edge and skip is pushed right by share's width plus the spacing.
            skipLayoutParams.gravity = Gravity.BOTTOM;
            shareLayoutParams.gravity = Gravity.BOTTOM;
            skipLayoutParams.setMargins(marginRight + (isShareViewVisible?shareButton.getMeasuredWidth()+buttonSpacing:0),topMargin,0,0);
            shareLayoutParams.setMargins(marginRight,topMargin,0,0);
        } else if(CoverAdOpener.ButtonPosition.LEFT_TOP.getValue().equals(position)) {
            skipLayoutParams.gravity = Gravity.TOP|Gravity.LEFT;
            shareLayoutParams.gravity = Gravity.TOP|Gravity.LEFT;
            skipLayoutParams.setMargins(marginRight + (isShareViewVisible?shareButton.getMeasuredWidth()+buttonSpacing:0),topMargin,0,0);
            shareLayoutParams.setMargins(marginRight,topMargin,0,0);
        } else if(CoverAdOpener.ButtonPosition.CENTER_BOTTOM.getValue().equals(position)) {
            skipLayoutParams.gravity = Gravity.BOTTOM;
            shareLayoutParams.gravity = Gravity.BOTTOM;
            boolean bNeedExcuteBitmap2 = isShareViewVisible&&isSkipViewVisible;
            // With both buttons visible, skip starts spacing/2 right of centre and share ends
            // spacing/2 left of it; for width 1080, spacing 20 and share width 60, skip's left
            // margin is 550 and share's is 470. Otherwise each button is centred on its own width.
            int leftMargin = bNeedExcuteBitmap2 ?(contentWidth/2) + buttonSpacing /2:(contentWidth/2) - skipButton.getMeasuredWidth()/2;
            skipLayoutParams.setMargins(leftMargin,topMargin,0,0);
            int leftMargin2;
            if(bNeedExcuteBitmap2) {
                leftMargin2 = contentWidth/2 - buttonSpacing /2 - shareButton.getMeasuredWidth();
            } else {
                leftMargin2 = contentWidth/2 - shareButton.getMeasuredWidth()/2;
            }
            shareLayoutParams.setMargins(leftMargin2,topMargin,0,0);
        }
        // The layout params set here are read by FrameLayout's layout pass that follows this
        // measure.
        skipButton.setLayoutParams(skipLayoutParams);
        shareButton.setLayoutParams(shareLayoutParams);
        setMeasuredDimension(contentWidth, contentHeight);
    }

    public void setShareButtonVisible(boolean isVisible) {
        shareButton.setVisibility(isVisible?VISIBLE:GONE);
        // Requests layout so onMeasure recomputes the other button's offset.
        requestLayout();
    }


    public void setSkipButtonVisible(boolean isVisible) {
        skipButton.setVisibility(isVisible?VISIBLE:GONE);
        requestLayout();
    }

    /**
     * Receives taps on the two icons.
     */
    public interface ButtonClickListener {
        void onSkipClick();
        void onShareClick();
    }

    @Override
    public void onClick(View v) {
        if(clickListener == null) return;

        // Buttons are matched by identity against the two child views.
        if(v == skipButton) {
            clickListener.onSkipClick();
        } else if(v == shareButton) {
            clickListener.onShareClick();
        }
    }

    public void setCallback(ButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
