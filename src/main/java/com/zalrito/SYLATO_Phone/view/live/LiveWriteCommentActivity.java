/*
 * Hosts LiveWriteCommentFragment full-screen and turns its outcome into an activity result. A
 * submitted reply gives result code 3 with the text under replay_comment_tag; a cancel gives code
 * 2. Cancelling is also triggered by an unconsumed touch release and by an ExpandedFlag event with
 * expanded set. Both outcomes end in close, which lets the fragment prepare and then finishes the
 * activity with no transition animation.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

import app.event.ExpandedFlag;

import nightmode.NightModeHost;

import com.sylato.support.imerssive.ImmersiveStatusBarHost;

public class LiveWriteCommentActivity extends BaseActivity implements LiveWriteCommentFragment.CommentActionListener, ImmersiveStatusBarHost,NightModeHost {
	private LiveWriteCommentFragment commentFragment;
	/**
	 * The fragment receives these two extras as its arguments, under hint_string_tag and
	 * comment_id_tag.
	 */
	public static Intent createIntent(Context context, String hintString,String commentID) {
		Intent intent = new Intent(context,
				LiveWriteCommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("hint_string_tag", hintString);
		bundle.putString("comment_id_tag",commentID);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Left empty; in this activity only submit and cancel have an effect.
	 */
	@Override
	public void onNewComment(LiveCommentModel newCommentModel) {

	}

	@Override
	public void onCommentNumChanged(int newCommentNum) {

	}

	@Override
	public void onInputOpened() {

	}

	@Override
	public void onInputClosed() {

	}

	@Override
	public void onReplySubmitted(String content) {
		Intent intent  = new Intent();
		intent.putExtra("replay_comment_tag",content);
		setResult(3,intent);
		close();
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it is already set while the base class's onCreate
		// runs.
		backgroundType = BackgroundType.isBlur;
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// After a recreation the fragment manager restores the fragment itself. A new one is added
		// only when none is found, so no second copy is stacked.
		commentFragment = (LiveWriteCommentFragment) fm.findFragmentById(android.R.id.content);
		if (commentFragment == null) {
			Bundle bundle = getIntent().getExtras();
			commentFragment = LiveWriteCommentFragment.newInstance(this);
			commentFragment.setArguments(bundle);
			fm.beginTransaction().add(android.R.id.content, commentFragment).commitAllowingStateLoss();
		}
	}

	public void onEventMainThread(ExpandedFlag expandedFlag) {
		if (expandedFlag == null) {return;}
		if (expandedFlag.expanded) {
			onCommentCancelled();
		}
	}

	/**
	 * 设置退出动画
	 */
	public static void overridePendingTransition(Activity mContext) {
		mContext.overridePendingTransition(0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				onCommentCancelled();
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onCommentCancelled() {
		setResult(2);
		close();
	}

	private void close() {
		if(commentFragment!=null){
			commentFragment.prepareClose();
		}
		finish();
		// Called right after finish to replace its transition; the arguments 0, 0 mean no
		// animation.
		overridePendingTransition(LiveWriteCommentActivity.this);
	}

}
