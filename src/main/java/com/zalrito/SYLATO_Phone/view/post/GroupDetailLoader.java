package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostCommentDetailResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.util.CommonParams;

import java.util.HashMap;

/**
 * 评论回复列表的加载
 */
public class GroupDetailLoader extends AsyncTaskLoader<AppPostCommentDetailResult> {
	private Bundle args;
	private PostCacheManager api;

	/**
	 * The last delivered result is kept so onStartLoading can hand it out again without reloading.
	 */
	private AppPostCommentDetailResult result;

	public GroupDetailLoader(Context context, Bundle args) {
		super(context);
		this.args = args;
		this.api = new PostCacheManager(context);
	}

	/**
	 * Stores the new result and passes it on only while started. releaseResult does nothing here,
	 * so the release calls matter only to a subclass.
	 */
	@Override
	public void deliverResult(AppPostCommentDetailResult data) {
		if (isReset()) {
			// An async query came in while the loader is reset. We
			// don't need the result.
			if (data != null) {
				releaseResult(data);
			}
			return;
		}
		AppPostCommentDetailResult oldListResult = result;
		result = data;

		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(data);
		}

		// Once a previous result has been replaced, hand the old
		// result to the release hook.
		if (oldListResult != null && oldListResult != data) {
			releaseResult(oldListResult);
		}
	}

	@Override
	public AppPostCommentDetailResult loadInBackground() {
		// The loader id picks the request. Id 2 loads the next page, and any other id, including
		// 1, loads the first page.
		LoadType loadType = LoadType.fromCode(getId());
		AppPostCommentDetailResult appPostCommentDetailResult = null;
		// The comment model must be present for the initial load. A missing entry throws a
		// NullPointerException in that branch.
		GroupPostCommentModel detailCommentModel = args.getParcelable("arg_detial_comment_key");
		switch (loadType) {
			case isLoadInit:
				String detailCommentReplyDetailUrl = detailCommentModel.getReplyDetailUrl();
				// With no reply-detail url, the request is built from ids and sent to the common
				// discussion comment endpoint.
				if(TextUtils.isEmpty(detailCommentReplyDetailUrl)){
					String discussionId = detailCommentModel.getGroupId();
					String postId = detailCommentModel.getTopicId();
					String reply_id = detailCommentModel.getPk();
					String pid = detailCommentModel.getPid();
					HashMap<String, String> baseParams = CommonParams.getBaseParams(getContext());
					baseParams.put("discussion_id", discussionId);
					baseParams.put("post_id", postId);
					// A non-empty pid wins over the comment's own pk as comment_id.
					if (!TextUtils.isEmpty(pid)) {
						baseParams.put("comment_id", pid);
					} else {
						baseParams.put("comment_id", reply_id);
					}
					String apiUrl = SnsApi.getInstance().getCommonApi().getInfo().getDiscussion_get_comment_url();
					appPostCommentDetailResult = api.fetchPostCommentDetail(apiUrl, baseParams);
				}else {
					HashMap<String, String> baseParams = CommonParams.getBaseParams(getContext());
					appPostCommentDetailResult = api.fetchPostCommentDetail(detailCommentReplyDetailUrl, baseParams);
				}


				break;
			case isLoadNext:
				// The caller must put the next-page url in args under this key.
				String nextUrl = args.getString("arg_detail_next_url_key");
				appPostCommentDetailResult = api.fetchPostCommentDetail(nextUrl);
				break;
		}
		return appPostCommentDetailResult;
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Ensure the loader is stopped
		onStopLoading();

		// At this point we can release the resources associated with 'result'.
		if (result != null) {
			releaseResult(result);
			result = null;
		}
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();

		if (result != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(result);
		}

		// takeContentChanged also clears the flag, so one change triggers one reload.
		if (takeContentChanged() || result == null) {
			// If the data has changed since the last time it was loaded
			// or is not currently available, start a load.
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();

		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	protected void releaseResult(AppPostCommentDetailResult oldListResult) {
		// Nothing to release by default; subclasses may override.

	}

	public static enum LoadType {
		isLoadInit(1), isLoadNext(2);

		public int code;

		private LoadType(int code) {
			this.code = code;
		}

		/**
		 * Unknown codes fall back to isLoadInit instead of failing.
		 */
		public static LoadType fromCode(int code) {
			if (code == isLoadInit.code) {
				return isLoadInit;
			} else if (code == isLoadNext.code) {
				return isLoadNext;
			}
			return isLoadInit;
		}
	}

}
