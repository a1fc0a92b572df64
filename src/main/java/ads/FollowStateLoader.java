/*
 * Fetches a user's follow state in the background and hands it to a listener when done.
 * doInBackground asks AppService for the state at the model's API url. onPostExecute then either
 * passes a normal result, tagged with the model's method, to the listener, or shows the result's
 * message as a bottom toast.
 */
package ads;

import android.content.Context;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.model.apimodel.SylatoFollowUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAuthorFollowStateResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;

import app.util.DialogHelper;

// 请求关注用户状态
public class FollowStateLoader extends BaseAsyncTask<Void, Void, AppGetAuthorFollowStateResult> {
	private SylatoFollowUserModel followUser;
	/**
	 * Context and listener are held weakly, so the running task does not keep them reachable. A
	 * cleared context makes doInBackground return null without any request, and a cleared listener
	 * drops the callback.
	 */
	private WeakReference<Context> contextRef;
	private WeakReference<FollowStateListener> listenerRef;
	public FollowStateLoader(Context context, SylatoFollowUserModel followUser, FollowStateListener listener) {
		this.followUser = followUser;
		this.contextRef = new WeakReference<>(context);
		this.listenerRef = new WeakReference<>(listener);
	}

	@Override
	protected AppGetAuthorFollowStateResult doInBackground(Void... params) {
		if (this.contextRef.get() == null) {
			return null;
		}
		AppGetAuthorFollowStateResult resultModel = null;
		AppService appService = AppService.getInstance();
		if (followUser != null) {
			String apiUrl = followUser.getApiUrl();
			resultModel = appService.getAuthorFollowStateResult(apiUrl);
		}

		return resultModel;
	}

	@Override
	protected void onPostExecute(AppGetAuthorFollowStateResult resultModel) {
		super.onPostExecute(resultModel);
		Context context = this.contextRef.get();
		FollowStateListener listener = this.listenerRef.get();
		// A non-normal result, a missing listener or a missing model all end here. The toast also
		// needs a non-null result and a live context, so a null result ends silently, and a normal
		// result whose listener is gone still shows its message.
		if (!AppBasicProResult.isNormal(resultModel) || listener == null || this.followUser == null) {
			if (resultModel != null && context != null) {
				DialogHelper.showToast(resultModel.getMsg(), Gravity.BOTTOM, context);
			}
			return;
		}
		resultModel.setMethod(this.followUser.getMethod());
		listener.loadFollowStateFinish(resultModel);
	}

	public interface FollowStateListener {
		void loadFollowStateFinish(AppGetAuthorFollowStateResult resultModel);
	}
}
