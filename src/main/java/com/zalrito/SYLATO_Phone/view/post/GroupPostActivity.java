/*
 * Shows one group post inside a GroupPostFragment placed in R.id.container, handing the fragment
 * every extra the launching intent carried: either the full set from createIntent, or the post,
 * preload URL and source from createPreloadIntent. Action bar clicks are routed to the fragment,
 * and every reply path goes through openReplyOrLogin. That method replies at once for a logged-in
 * user, or otherwise opens the login screen with request code 22. Returning from that request
 * retries the reply without reopening login. The activity also follows web video full-screen
 * events, switches to immersive mode for posts marked immersive, and reports page start and end to
 * StatsManager.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.video.WebVideoFullScreenEvent;
import com.sylato.support.imerssive.ImmersiveStatusBarHost;

import app.analytics.StatsManager;
import app.config.AppSettings;
import app.login.SnsLoginLauncher;
import app.util.ActivityInitializer;

public class GroupPostActivity extends BaseActivity implements ImmersiveStatusBarHost {
	private GroupPostFragment postFragment;

	public static Intent createIntent(Context context, GroupPostModel groupPostModel, TopicModel topicModel, boolean groupposttype, boolean isFromLabel,String fromWhere,String fromWhereId) {
		Intent intent = new Intent(context, GroupPostActivity.class);

		Bundle bundle = new Bundle();
		bundle.putParcelable("group_post_arg_key", groupPostModel);
		bundle.putParcelable("topic_arg_key", topicModel);
		bundle.putBoolean("groupposttype_key", groupposttype);
		bundle.putBoolean("is_from_label", isFromLabel);
		bundle.putString("group_post_from_where_key",fromWhere);
		bundle.putString("group_post_from_where_id_key", fromWhereId);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Carries no topic or flag extras, so the fragment finds only the post, the preload URL and
	 * the source.
	 */
	public static Intent createPreloadIntent(Context context, GroupPostModel groupPostModel, String preloadPostUrl, String fromWhere) {
		Intent intent = new Intent(context, GroupPostActivity.class);

		Bundle bundle = new Bundle();
		bundle.putParcelable("group_post_arg_key", groupPostModel);
		bundle.putString("group_post_preload_url_key", preloadPostUrl);
		bundle.putString("group_post_from_where_key", fromWhere);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public void finish() {
		// Set before super.finish so result code 3 reaches the caller.
		setResult(3);
		super.finish();
		ActivityTransitions.pushRightOut(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 22 is the request code used when starting the login screen
		if (requestCode == 22){
			openReplyOrLogin(false);
		}else if (postFragment != null) {
			postFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onClickBar(View v) {
		// Clicks that arrive before the fragment exists are dropped.
		if (postFragment == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.post_actionbar_share:
				postFragment.showShareMenu();
				break;
			case R.id.post_menu_reply:
			case R.id.post_sofa_iv:
				openReplyOrLogin(true);
				break;
			case R.id.post_reply_v:
				StatsManager.getInstance().logEvent(this, "RBPostDetailReplyButtonClick", "RBPostDetailReplyButtonClick");
				openReplyOrLogin(true);
				break;
			case R.id.post_actionbar_more:
				postFragment.showPostMenu();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		backgroundType = BaseActivity.BackgroundType.isNone;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_post_activity_layout);
		applyImmersiveMode();
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.container);
		// Reuses a fragment the system restored after recreation instead of replacing it with a
		// new one.
		if (fragment == null) {
			postFragment = GroupPostFragment.newInstance(getIntent().getExtras());
			fm.beginTransaction().replace(R.id.container, postFragment).commit();
		} else if (fragment instanceof GroupPostFragment) {
			postFragment = (GroupPostFragment) fragment;
		}
	}

	public void onEventMainThread(WebVideoFullScreenEvent fullScreenEvent) {
		// In multi-window mode (API 24 and up) the event is ignored, leaving bars and orientation
		// untouched.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()){
			return;
		}
		boolean isFullScreen = fullScreenEvent.isFullScreen();
		int orientation = fullScreenEvent.getOrientation();
		// Orientation is requested only when it differs from the current one, for example a
		// landscape video on a portrait screen, so no needless orientation request is made.
		boolean orientationChange = orientation != getResources().getConfiguration().orientation;
		toggleHideyBar(isFullScreen);
		if (isFullScreen) {
			setFullScreen();
		} else {
			quitFullScreen();
		}
		if (orientationChange) {
			setRequestedOrientation(orientation);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsManager.getInstance().onPageEnd(this, "DiscussionPostView");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsManager.getInstance().onPageStart(this, "DiscussionPostView");
	}

	private void applyImmersiveMode() {
		if (isImmersivePost()) {
			ActivityInitializer.apply(this);
		}
	}

	private boolean isImmersivePost() {
		GroupPostModel postModel = getIntent().getParcelableExtra("group_post_arg_key");
		// A missing post model counts as not immersive.
		if (postModel == null) return false;
		return postModel.isImmersive();
	}

	private void openReplyOrLogin(boolean isOpenLogin) {
		if (postFragment == null) {
			return;
		}
		AppSettings mAppSettings = AppSettings.getInstance(this.getApplicationContext());
		if (mAppSettings.isLoggedIn()) {
			postFragment.sendNewReply();
		} else if (isOpenLogin){
			// 22 is the request code that onActivityResult checks to retry the reply.
			SnsLoginLauncher.startSnsLogin(this,8,22);
		}
	}

	public void onMenuClickQuitEvent(View v) {
		postFragment.closeFragment();
	}
}
