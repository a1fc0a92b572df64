/*
 * Shows a personal discussion-message timeline. The activity reads the timeline URL from the
 * shared SNS API info and passes it to a message fragment placed in the fragment container. It
 * titles the toolbar from an optional extra. Hardware back, view clicks and toolbar navigation all
 * go through one back routine, which unwinds the fragment back stack before it closes the
 * activity.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.zalrito.future.R;

import app.analytics.StatsManager;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalSnsMessageFragment;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

public class PostPersonalMessageListActivity extends BaseToolbarActivity {
	PersonalSnsMessageFragment fragment = null;

	/**
	 * Builds the launch intent with the title under "message_title", which onCreate reads back. A
	 * null or empty title leaves the default toolbar title.
	 */
	public static Intent createIntent(Activity activity, String title) {
		Intent intent = new Intent(activity, PostPersonalMessageListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("message_title",title);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Pops one back-stack entry if any exist. Only when the stack is empty does it finish the
	 * activity and play the slide transition.
	 */
	protected void back() {
		if(this.getSupportFragmentManager().getBackStackEntryCount()>0){
			this.getSupportFragmentManager().popBackStack();
		}else{
			this.finish();
			ActivityTransitions.pushLeftIn(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_layout);
		Intent intent = this.getIntent();
		String message_title = intent.getStringExtra("message_title");
		String url = SnsApi.getInstance().getCommonApi().getInfo().getDiscussion_messages_timeline_url();
		if(fragment==null){
			fragment = PersonalSnsMessageFragment.newInstanceWithUrl(url);
			this.getSupportFragmentManager()
					.beginTransaction().replace(R.id.fragment_layout, fragment).commit();
			// The string resource is set first, so a missing or empty extra still leaves a title.
			// A non-empty extra then overrides it.
			mToolbar.setTitle(R.string.topic_interaction_message_title);
			if(!TextUtils.isEmpty(message_title)){
				mToolbar.setTitle(message_title);
			}
		}
	}
	// 回退事件
	public void onMenuClickQuitEvent(View view) {
		if (fragment != null) {
			fragment.goBack();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the page start in onResume under the same page name, so every resume-pause
		// cycle counts as one visit.
		StatsManager.getInstance().onPageEnd(this, "DiscussionMessageView");
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatsManager.getInstance().onPageStart(this, "DiscussionMessageView");
	}

	@Override
	public void onBackPressed() {
		back();
	}

	public void onClick(View v) {
		back();
	}

	@Override
	protected void onToolbarNavigationOnClick() {
		back();
	}
}
