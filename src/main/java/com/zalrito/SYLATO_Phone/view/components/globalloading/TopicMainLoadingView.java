/*
 * Adds subscribe and login prompt screens to GlobalLoadingView, each showing an image, an action
 * button image and a whole-layer click listener. The listeners are read when a show method runs,
 * so they must be set first.
 */
package com.zalrito.SYLATO_Phone.view.components.globalloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.zalrito.future.R;


public class TopicMainLoadingView extends GlobalLoadingView{
	View.OnClickListener loginNowListener;
	View.OnClickListener subNowListener;
	final int unloginState = -2;
	/**
	 * This value is none of the parent's states, so the parent's retry switch treats it as default
	 * and clears the whole-layer listener.
	 */
	final int topicState = -3;
	
	public TopicMainLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setLoginNowButtonOnClickListener(View.OnClickListener onClickListener){
		loginNowListener = onClickListener;
	}

	public void setSubNowButtonOnClickListener(View.OnClickListener onClickListener){
		subNowListener = onClickListener;
	}
	
	public void showSubscribeTopic() {
		resetState();
		this.state = topicState;
		this.setVisibility(VISIBLE);
		this.retryImage.setVisibility(GONE);
		this.actionImage.setImageResource(R.drawable.subscription_topic_now);
		this.actionImage.setVisibility(VISIBLE);
		this.resultImage.setImageResource(R.drawable.topic_unsubscription);
		this.resultImage.setVisibility(VISIBLE);
		this.cycleLoading.stopAnimation();
		this.cycleLoading.setVisibility(INVISIBLE);
		// Calls setOnClickListener directly, so the parent's banClickable handling does not apply,
		// and a null listener does not make the layer non-clickable.
		this.setOnClickListener(subNowListener);
	}
	
	public void showLoginTopic() {
		resetState();
		this.state = topicState;
		this.setVisibility(VISIBLE);
		this.retryImage.setVisibility(GONE);
		this.actionImage.setVisibility(VISIBLE);
		this.actionImage.setImageResource(R.drawable.login_topic_now);
		this.resultImage.setImageResource(R.drawable.topic_unlogin_header);
		this.resultImage.setVisibility(VISIBLE);
		this.cycleLoading.stopAnimation();
		this.cycleLoading.setVisibility(INVISIBLE);
		this.setOnClickListener(loginNowListener);
	}
}
