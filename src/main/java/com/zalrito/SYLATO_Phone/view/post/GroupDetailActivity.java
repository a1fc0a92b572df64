/*
 * Opens the detail screen for one comment of a group post. The static builders pack the comment,
 * the post, the comment's position and an optional refresh flag into extras, and onCreate unpacks
 * them into a GroupDetailFragment that fills the whole content area. The activity then relays
 * activity results and the quit click to that fragment, and on finish returns result code 777 with
 * a slide-right exit animation.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class GroupDetailActivity extends BaseActivity{
	private GroupDetailFragment detailFragment;

	/**
	 * Leaves the refresh flag out, so onCreate reads it as false.
	 */
	public static Intent createIntent(Activity activity,
									  GroupPostCommentModel detailComment, GroupPostModel groupPostModel, int detailCommentPosition) {
		Intent intent = new Intent(activity, GroupDetailActivity.class);

		Bundle bundle = new Bundle();
		// These key strings must match the ones read in onCreate character for character, or the
		// fragment gets null or default values.
		bundle.putParcelable("arg_detial_comment_key", detailComment);
		bundle.putParcelable("arg_detail_post_key", groupPostModel);
		bundle.putInt("arg_detail_comment_position_key", detailCommentPosition);
		intent.putExtras(bundle);
		return intent;
	}
	public static Intent createIntentWithRefresh(Activity activity,
												 GroupPostCommentModel detailComment, GroupPostModel groupPostModel, int detailCommentPosition,boolean refreshAll) {
		Intent intent = new Intent(activity, GroupDetailActivity.class);

		Bundle bundle = new Bundle();
		bundle.putParcelable("arg_detial_comment_key", detailComment);
		bundle.putParcelable("arg_detail_post_key", groupPostModel);
		bundle.putInt("arg_detail_comment_position_key", detailCommentPosition);
		bundle.putBoolean("arg_detail_refresh_all_data",refreshAll);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public void finish() {
		// Set before super.finish so the code reaches the caller's onActivityResult.
		setResult(777);
		super.finish();
		// Called after finish so the right-slide animation replaces the default exit transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the fragment, and is skipped while no fragment is held.
		if(detailFragment != null){
			detailFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned ahead of super.onCreate so the value is already in place when BaseActivity's
		// onCreate runs.
		backgroundType = BaseActivity.BackgroundType.isNone;
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(android.R.id.content);
		// A fragment already in the content area was restored by the system after recreation and
		// is reused rather than adding a second copy. A missing position falls back to -1 and a
		// missing refresh flag to false.
		if(fragment == null){
			detailFragment = GroupDetailFragment.newInstance((GroupPostCommentModel)getIntent().getParcelableExtra("arg_detial_comment_key"),
					(GroupPostModel)getIntent().getParcelableExtra("arg_detail_post_key"),
					getIntent().getIntExtra("arg_detail_comment_position_key",-1),
					getIntent().getBooleanExtra("arg_detail_refresh_all_data", false));
			fm.beginTransaction().add(android.R.id.content, detailFragment).commit();
		} else if(fragment instanceof GroupDetailFragment){
			detailFragment = (GroupDetailFragment) fragment;
		}
	}

	public void onTitleTvClick(View view) {
		finish();
	}

	public void onMenuClickQuitEvent(View v) {
		detailFragment.popBackOrFinish();
	}

}
