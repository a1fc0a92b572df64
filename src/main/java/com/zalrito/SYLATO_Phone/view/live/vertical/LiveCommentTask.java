/*
 * Runs one of two live-comment network jobs as a Callable and packs the outcome into a Bundle
 * tagged with the task id. start stores the live id, comment text and task id in fields, then
 * hands this object to its own CancelableTaskExecutor. So call() reads whatever the most recent
 * start assigned, and cancel clears that executor. The task id string picks the branch: fetching
 * pre-comments for the live id, or sending the comment text to it.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveCommentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.live.LiveApiClient;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import app.http.WebServiceResult;

final class LiveCommentTask implements Callable<Bundle> {

    private CancelableTaskExecutor<Bundle> taskExecutor = new CancelableTaskExecutor<>();
    private String taskId;
    private String liveId;
    private String commentText;

    @Override
    public Bundle call() {
        // An id matching neither case falls through to the empty Bundle at the end, so the caller
        // gets no task id key back in that case.
        switch (taskId){
            case "*.view.live.vertical-get-pre-comments":
                SYLATOApplication application = SYLATOApplication.getInstance();
                AppLiveCommentResult preCommentResult = new LiveApiClient(application)
                        .getPreComments(liveId);
                final Bundle preCommentsBundle = new Bundle();
                preCommentsBundle.putParcelable("p_pre_comments_result_key", preCommentResult);
                preCommentsBundle.putString("s_task_id_key", taskId);
                return preCommentsBundle;
            case "*.view.live.vertical-send-comment":
                final SYLATOApplication app = SYLATOApplication.getInstance();
                final LiveApiClient apiClient = new LiveApiClient(app);
                // Only the comment text and the live id come from this task; the two middle
                // arguments of sendComment are always passed as null.
                final WebServiceResult result = apiClient.sendComment(commentText,null,null,liveId);
                SnsUserModel curUser = SnsUserHelper.getSnsUserModel(app);
                final Bundle sendCommentsBundle = new Bundle();
                sendCommentsBundle.putSerializable("p_send_comment_result_obj_key", result);
                // The two checks run independently. A JSON failure in the success branch is caught
                // and printed, so the bundle still carries the raw result, the current user and
                // the task id.
                try {
                    //send error msg
                    if (result != null && result.getStatus() == 0) {
                        sendCommentsBundle.putString("s_send_comment_fail_msg_key", result.getMessage());
                    }
                    //send success: get comment_id
                    if (result != null && result.isSuccess()) {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        // Example: result data {"comment_id":"42"} puts "42" under the success id
                        // key.
                        String commentId = jsonObject.optString("comment_id");
                        sendCommentsBundle.putString("s_send_comment_success_id_key", commentId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendCommentsBundle.putParcelable("p_cur_user_obj_key", curUser);
                sendCommentsBundle.putString("s_task_id_key", taskId);
                return sendCommentsBundle;
        }
        return new Bundle();
    }

    final void start(@NonNull String taskId, @NonNull String liveId,
                     @Nullable String comment,
                     @NonNull CancelableTaskExecutor.Callback<Bundle> taskCallback) {
        // All three fields must be assigned before execute, because call() reads them instead of
        // taking arguments.
        this.liveId = liveId;
        this.commentText = comment;
        this.taskId = taskId;
        taskExecutor.execute(taskId,this,taskCallback);
    }

    final void cancel() {
        taskExecutor.clear();
    }

}
