/*
 * Adds a user to the blacklist or removes them from it with a background web request, then reports
 * the outcome. The add flag picks both the endpoint URL and the success text. onPostExecute uses
 * the server's message instead when the request fails. It updates the comment filter only on
 * success, then shows a toast and posts a user-state event.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.view.Gravity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.event.SnsUserState;
import app.http.WebServiceResult;
import app.util.DialogHelper;
import de.greenrobot.event.EventBus;

class BlacklistTask extends BaseAsyncTask<Void, Void, WebServiceResult> {

    private boolean add;
    private Context context;
    private String resultMessage;
    private String userId;
    private SnsUserModel userModel;


    BlacklistTask(Context context, final boolean add, final String userId, SnsUserModel userModel) {
        this.add = add;
        this.context = context;
        this.userId = userId;
        this.userModel = userModel;
    }

    @Override
    protected WebServiceResult doInBackground(Void... params) {
        // The success text is resolved before the request, so onPostExecute only has to replace it
        // with the server's message when the call fails.
        String requestUrl = null;
        if (add) {
            requestUrl = SnsApi.getInstance().getCommonApi().getInfo().getAdd_blacklist_url();
            resultMessage = context.getResources().getString(R.string.sns_blacklist_add_success);
        } else {
            requestUrl = SnsApi.getInstance().getCommonApi().getInfo().getRemove_blacklist_url();
            resultMessage = context.getResources().getString(R.string.sns_blacklist_remove_success);
        }

        SnsFriendApi api = new SnsFriendApi(context);

        return api.requestBanUser(requestUrl, userId);
    }

    @Override
    protected void onPostExecute(WebServiceResult result) {
        super.onPostExecute(result);
        // A null result ends the task silently, with no toast, no filter change and no event.
        if (result == null) {
            return;
        }

        if (!result.isSuccess()) {
            resultMessage = result.getMessage();
        } else {
            CommentFilter.setAuthorBlocked(userId, add);

        }
        DialogHelper.showToast(resultMessage, Gravity.BOTTOM, context);

        // This is posted after both success and failure, so listeners hear of the attempt even
        // when the blacklist did not change.
        EventBus.getDefault().post(new SnsUserState(userModel, add, false, true));
    }
}
