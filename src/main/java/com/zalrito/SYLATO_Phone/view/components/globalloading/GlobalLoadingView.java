/*
 * A full-area status layer that switches among a spinner, result images, a retry hint and an
 * action button. Each show method first calls resetState to undo a pending fade, sets state, makes
 * the layer visible and sets the children's visibility; the spinner runs only in showLoading.
 * state decides whether the stored retry listener is attached to the whole layer. updateBackground
 * picks day or night colors from AppSettings and the nightMode flag.
 */
package com.zalrito.SYLATO_Phone.view.components.globalloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.nineoldandroids.animation.Animator;

import app.executor.AppSettings;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.ViewHelper;

public class GlobalLoadingView extends RelativeLayout{
	ImageView resultImage;
	CycleLoadingView cycleLoading;
	TextView loadText;
	ImageView retryImage;
	ImageView actionImage;
	final int errorState = -1;
	final int emptyState = -2;
	final int loadingState = 0;
	final int idleState = 1;
	final int customState = 2;
	/**
	 * Holds one of the constants above; subclasses may add their own values, which the switch in
	 * setRetryButtonOnClickListener treats as default.
	 */
	int state = idleState;
	OnClickListener retryListener;
	ViewPropertyAnimator fadeAnimator;
	/**
	 * -1 means unset; updateBackground uses these only when above 0 and otherwise falls back to
	 * the built-in colors.
	 */
	int bgColorRes = -1;
	int nightBgColorRes = -1;
	private boolean nightMode = true;
	/**
	 * When true, clearing the whole-layer listener also makes the layer non-clickable, so touches
	 * reach views underneath.
	 */
	private boolean banClickable = false;

	public GlobalLoadingView(Context context) {
		this(context, null);
	}

	public GlobalLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View mainView = inflater.inflate(R.layout.globalloading_layout, this);
		this.initViews(mainView);
	}

	protected void resetState(){
		if(this.fadeAnimator != null){
			this.fadeAnimator.cancel();
		}
		// A fade from hideWithAnimation leaves alpha at 0, so without this a later show would be
		// visible but fully transparent.
		ViewHelper.setAlpha(this, 1.0f);
	}

	public boolean isLoading(){
		return state == loadingState;
	}

	public void showEmptyNoRetry(){
		this.showEmptyView(false);
	}
	
	public void showEmptyView(boolean showRetry){
		// -1 is not above 0, so the default empty image is used and actionImage stays INVISIBLE.
		showResultView(showRetry, -1);
	}

	public void setLoadText(String val) {
		loadText.setText(val);
		loadText.setVisibility(VISIBLE);
	}
	/**
	 * 隐藏当前GlobalLoadingView(使用alpha动画)
	 */
	public void hideWithAnimation() {//隐藏
		// state becomes idle at once, so isLoading turns false before the 100 ms fade finishes.
		state = idleState;
		cycleLoading.stopAnimation();
		this.fadeAnimator = ViewPropertyAnimator.animate(this).setDuration(100).alpha(0f).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// The layer stays at alpha 0 until the next show method's resetState restores it.
				setVisibility(INVISIBLE);
				retryImage.setVisibility(GONE);
				loadText.setVisibility(GONE);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * Hides the layer at once without changing state or the spinner, so isLoading keeps its
	 * previous answer.
	 */
	public void hideViews() {
		setVisibility(INVISIBLE);
		retryImage.setVisibility(GONE);
		actionImage.setVisibility(INVISIBLE);
	}

	protected void initViews(View mainView) {
		//默认为INVISIBLE
		this.setVisibility(INVISIBLE);
		this.resultImage = (ImageView) mainView.findViewById(R.id.loading_result_img);
		this.resultImage.setVisibility(INVISIBLE);
		this.loadText = (TextView) mainView.findViewById(R.id.loading_text);
		this.cycleLoading = (CycleLoadingView) mainView.findViewById(R.id.clock_loading);
		this.cycleLoading.setVisibility(INVISIBLE);
		this.retryImage = (ImageView) mainView.findViewById(R.id.loading_retry_img);
		this.retryImage.setVisibility(INVISIBLE);
		this.actionImage = (ImageView) mainView.findViewById(R.id.loading_action_img);
		this.actionImage.setVisibility(INVISIBLE);
		updateBackground();
	}

	public void setBackgroundColors(int lightBgColorRes, int nightBgColorRes){
		this.bgColorRes = lightBgColorRes;
		this.nightBgColorRes = nightBgColorRes;
		updateBackground();
	}

	public void showOffline() {
		this.resetState();
		this.state = errorState;
		this.setVisibility(VISIBLE);
		this.resultImage.setImageResource(R.drawable.global_loading_error_offline);
		this.retryImage.setVisibility(GONE);
		this.resultImage.setVisibility(VISIBLE);
		this.cycleLoading.stopAnimation();
		this.cycleLoading.setVisibility(INVISIBLE);
		this.actionImage.setVisibility(INVISIBLE);
		// Tapping anywhere on the layer runs the stored retry listener, or nothing if none was
		// set.
		this.setGlobalLoadingClickListener(retryListener);
	}

	public void showDeleted(){
		this.resetState();
		this.state = emptyState;
		this.setVisibility(VISIBLE);
		this.resultImage.setImageResource(R.drawable.live_delete);
		this.retryImage.setVisibility(GONE);
		this.resultImage.setVisibility(VISIBLE);
		this.actionImage.setVisibility(INVISIBLE);
		this.cycleLoading.stopAnimation();
		this.cycleLoading.setVisibility(INVISIBLE);
		this.setGlobalLoadingClickListener(null);
	}

	public void showLoading(){
		this.resetState();
		this.state = loadingState;
		this.setVisibility(VISIBLE);
		this.retryImage.setVisibility(GONE);
		this.resultImage.setVisibility(INVISIBLE);
		this.actionImage.setVisibility(INVISIBLE);
		this.cycleLoading.setVisibility(VISIBLE);
		this.cycleLoading.startAnimation();
		this.setGlobalLoadingClickListener(null);
	}

	public void showNetError(){
		this.resetState();
		this.state = errorState;
		this.setVisibility(VISIBLE);
		this.resultImage.setImageResource(R.drawable.global_loading_error_net);
		this.retryImage.setVisibility(VISIBLE);
		this.resultImage.setVisibility(VISIBLE);
		this.cycleLoading.stopAnimation();
		this.cycleLoading.setVisibility(INVISIBLE);
		this.actionImage.setVisibility(INVISIBLE);
		// Among the show methods only this one hides loadText; the others leave it as setLoadText
		// or an earlier hide left it.
		this.loadText.setVisibility(GONE);
		this.setGlobalLoadingClickListener(retryListener);
	}

	public void showResultView(boolean showRetry, int showBgRes){
		this.resetState();
		this.state = emptyState;
		this.setVisibility(VISIBLE);
		// A resource id above 0 replaces the default image and removes actionImage from the layout
		// with GONE; otherwise the default empty image is shown and actionImage keeps its space as
		// INVISIBLE.
		if(showBgRes > 0){
			this.resultImage.setImageResource(showBgRes);
			actionImage.setVisibility(GONE);
		}else{
			this.resultImage.setImageResource(R.drawable.global_loading_error_empty);
			actionImage.setVisibility(INVISIBLE);
		}
		if(showRetry){
			this.retryImage.setVisibility(VISIBLE);
			this.setGlobalLoadingClickListener(retryListener);
		}else{
			this.retryImage.setVisibility(GONE);
			this.setGlobalLoadingClickListener(null);
		}
		this.resultImage.setVisibility(VISIBLE);
		this.cycleLoading.stopAnimation();
		this.cycleLoading.setVisibility(INVISIBLE);
	}

	public void showNullData(){
		this.resetState();
		this.state = emptyState;
		this.setVisibility(VISIBLE);
		if(this.resultImage != null &&
				this.actionImage != null &&
				this.retryImage != null &&
				this.resultImage != null &&
				this.cycleLoading != null){
			// Reads the app-wide night setting directly, without the nightMode flag that
			// updateBackground also checks.
			if(AppSettings.isNightModel(getContext())){
				this.resultImage.setImageResource(R.drawable.discover_tab_null_data_night_bg);
			} else {
				this.resultImage.setImageResource(R.drawable.discover_tab_null_data_bg);
			}
			actionImage.setVisibility(INVISIBLE);
			this.retryImage.setVisibility(GONE);
			this.setGlobalLoadingClickListener(null);
			this.resultImage.setVisibility(VISIBLE);
			this.cycleLoading.stopAnimation();
			this.cycleLoading.setVisibility(INVISIBLE);
		}
	}
	
	public void showCustomResult(int showBgRes, int actionRes, OnClickListener actionClickListener){
		this.resetState();
		this.state = customState;
		this.setVisibility(VISIBLE);
		this.resultImage.setImageResource(showBgRes);
		this.resultImage.setVisibility(VISIBLE);
		this.actionImage.setImageResource(actionRes);
		this.actionImage.setVisibility(VISIBLE);
		// Only the action image gets the caller's listener; the whole layer gets none.
		this.actionImage.setOnClickListener(actionClickListener);
		this.cycleLoading.stopAnimation();
		this.cycleLoading.setVisibility(INVISIBLE);
		this.retryImage.setVisibility(GONE);
		this.setGlobalLoadingClickListener(null);
	}
	
	private void setGlobalLoadingClickListener(OnClickListener onClickListener){
		// Android makes a view clickable when given a listener but leaves it clickable when given
		// null, so without banClickable a cleared layer still swallows taps.
		this.setOnClickListener(onClickListener);
		if(this.banClickable && onClickListener == null){
			this.setClickable(false);
		}
	}
	
	public void updateBackground(){
		// Night colors apply only when AppSettings reports night mode and setSupportNightModel has
		// not turned it off; nightMode starts true.
		if (AppSettings.isNightModel(getContext()) && nightMode) {
			if (this.nightBgColorRes > 0) {
				this.setBackgroundColor(this.getResources().getColor(nightBgColorRes));
			} else {
				this.setBackgroundColor(this.getResources().getColor(R.color.sylato_main_background_night));
			}
		} else {
			if (this.bgColorRes > 0) {
				this.setBackgroundColor(this.getResources().getColor(bgColorRes));
			} else {
				this.setBackgroundColor(this.getResources().getColor(R.color.sylato_main_background));
			}
		}
	}
	
	public void setResultErrorViewOnClickListener(@Nullable OnClickListener listener){
		if(this.resultImage != null){
			resultImage.setOnClickListener(listener);
		}
	}

	public void setRetryButtonOnClickListener(OnClickListener onClickListener){
		this.retryListener = onClickListener;
		// Only the error state attaches the listener now; showNetError and showOffline read
		// retryListener when called, so setting it beforehand is what makes them retry on tap. Any
		// other state, including a subclass value, clears the whole-layer listener.
		switch (state) {
		case errorState:
			this.setGlobalLoadingClickListener(onClickListener);
			break;
		case emptyState:
		case loadingState:
		case idleState:
		default:
			this.setGlobalLoadingClickListener(null);
			break;
		}
	}

	public void setSupportNightModel(boolean supportNightModel){
		this.nightMode = supportNightModel;
		updateBackground();
	}

	public void setNeedBanClickable(boolean needBanClickable) {
		// Affects only later calls to setGlobalLoadingClickListener; the current clickable flag is
		// left as is.
		this.banClickable = needBanClickable;
	}
}
