/*
 * Task that submits the chosen vote option for a user and token through AppService in
 * doInBackground. In onPostExecute it shows a bottom toast confirming the vote, but only for a
 * non-null, successful web result. A failure shows nothing.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import app.http.WebServiceResult;
import app.util.DialogHelper;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.VoteOptionModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;

class VoteSubmitTask extends BaseAsyncTask<Void,Void,WebServiceResult> {

    private final Context context;
    private final String userId;
    private final String token;
    private final VoteOptionModel voteOption;

    VoteSubmitTask(@NonNull Context context, @NonNull String userId, @NonNull String token, @NonNull VoteOptionModel voteOption) {
        this.userId = userId;
        this.token = token;
        this.voteOption = new WeakReference<>(voteOption).get();
        // The application context is stored instead of the given one, so the task holds no
        // reference to the calling screen and can still load the toast string.
        this.context = context.getApplicationContext();
    }

    @Override
    protected WebServiceResult doInBackground(Void... params) {
        return AppService.getInstance().voteToService(userId, token, voteOption);
    }

    @Override
    protected void onPostExecute(WebServiceResult result) {
        super.onPostExecute(result);
        if (result != null && result.isSuccess()){
            DialogHelper.showToast(context.getResources().getString(R.string.feature_vote_done), Gravity.BOTTOM,context);
        }
    }
}
