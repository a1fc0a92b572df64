/*
 * Stacks a tab strip, a subscribe panel and a one-pixel bottom line in one frame. On each measure
 * it decides how far the tab strip is pushed from the left. The subscribe panel has no gravity, so
 * it sits at the top left over the tab strip. When the panel is shown and the tabs' summed width
 * exceeds the room left beside it, the tab strip gets a left margin equal to the panel's width
 * less subscribeRightSpace. showSubscribe and hideSubscribe toggle the panel and request a layout
 * so that this margin is recomputed.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.TabLayout;

import app.util.BitmapUtils;

public class LiveTabLayoutView extends FrameLayout {
	private TabLayout tabLayout;
	private LiveSubscribeView subscribeView;
	private int subscribeRightSpace;
	private View bottomLine;
	public LiveTabLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		// Read once here. onMeasure uses it both to shrink the room allowed for the tabs and to
		// reduce the left margin.
		subscribeRightSpace = getResources().getDimensionPixelSize(R.dimen.live_tab_subscribe_right_space);
		this.tabLayout = new TabLayout(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		tabLayout.setLive(true);
		tabLayout.setLayoutParams(layoutParams);
		tabLayout.setTabSelectedTextColor(ContextCompat.getColor(context, R.color.theme_red_color));
		tabLayout.setSelectedIndicatorHeight(BitmapUtils.dpToPx(context,2.0F));

		tabLayout.setTabMode(0);
		tabLayout.setTabGravity(1);
		tabLayout.setAdjustWithTextWidth(true);

		tabLayout.setSelectedIndicatorMode(1);
		tabLayout.setIsSupportNightModel(false);
		tabLayout.setUnderlineColor(ContextCompat.getColor(getContext(),R.color.transparent));
		int tabpaddingLeft = getResources().getDimensionPixelSize(R.dimen.tablayout_tab_padding_left);
		int tabpaddingRight = getResources().getDimensionPixelSize(R.dimen.tablayout_tab_padding_right);
		tabLayout.setTabPadding(tabpaddingLeft,0,tabpaddingRight,0);
		addView(tabLayout);
		
		this.subscribeView = new LiveSubscribeView(context);
		FrameLayout.LayoutParams subscribeLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
		subscribeView.setLayoutParams(subscribeLayoutParams);
		subscribeView.setVisibility(GONE);
		addView(subscribeView);
		
		this.bottomLine = new View(context);
		bottomLine.setBackgroundResource(R.color.live_tab_bottom_color);
		// One pixel high and pinned to the bottom. The second measuring pass gives the tab strip
		// and the panel one pixel of height as already used.
		FrameLayout.LayoutParams bottomLineLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
		bottomLineLayoutParams.gravity = Gravity.BOTTOM;
		addView(bottomLine,bottomLineLayoutParams);
	}

	public void hideSubscribe() {
		subscribeView.setVisibility(GONE);
		requestLayout();
	}

	public void showSubscribe() {
		subscribeView.setVisibility(VISIBLE);
		// Also forces the panel's button visible, which hideSubscribe does not undo. requestLayout
		// makes onMeasure work out the margin again.
		subscribeView.getSubscribeButton().setVisibility(VISIBLE);
		requestLayout();
	}

	/**
	 * Set only in onFinishInflate, that is, after the view is inflated from XML. Until then
	 * onMeasure returns at once.
	 */
	private boolean laidOut;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		laidOut = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(!laidOut){
			return;
		}
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		measureChildWithMargins(bottomLine,widthMeasureSpec,0,heightMeasureSpec,0);
		// First pass, without any margin, so that the tabs' natural widths can be summed below.
		measureChildWithMargins(tabLayout,widthMeasureSpec,0,heightMeasureSpec,0);
		LinearLayout tabStrap = tabLayout.getTabStrip();
		int tabStrapWidth = 0;
		if(tabStrap!=null){
			for (int i = 0; i < tabStrap.getChildCount(); i++) {
				View child = tabStrap.getChildAt(i);
				if(child!=null){
					tabStrapWidth += child.getMeasuredWidth();
				}
			}
		}

		boolean isShowSubscribe  = subscribeView.getVisibility()==VISIBLE ? true : false;

		int subscribeImageMargin = 0;
		if(isShowSubscribe){
			// A height-used value of 1 leaves out the pixel taken by the bottom line.
			measureChildWithMargins(subscribeView,widthMeasureSpec,0,heightMeasureSpec,1);
			subscribeImageMargin =  subscribeView.getMeasuredWidth()-subscribeRightSpace;
		}
		// Example: width 1080, panel 200 and right space 20 give a max of 860. Tabs summing to 900
		// exceed it, so the margin is 200 − 20 = 180. Tabs summing to 800 get no margin. With the
		// panel hidden, subscribeImageMargin stays 0, so the margin is 0 whatever the widths are.
		int max = w - subscribeView.getMeasuredWidth() - subscribeRightSpace;
		int marginLeft = tabStrapWidth <= max ? 0 :subscribeImageMargin;

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("tabStrapWidth：").append(tabStrapWidth).append("；max:").append(max);

		LayoutParams tabLayoutParam = (LayoutParams) tabLayout.getLayoutParams();
		tabLayoutParam.setMargins(marginLeft,0,0,0);
		// Second pass, so the new margin is reflected in the tab strip's measured size.
		measureChildWithMargins(tabLayout,widthMeasureSpec,0,heightMeasureSpec,1);
		setMeasuredDimension(w,h);
	}

	public TextView getSubscribeButton() {
		return subscribeView.getSubscribeButton();
	}

	public TabLayout getTabLayout() {
		return tabLayout;
	}

}
