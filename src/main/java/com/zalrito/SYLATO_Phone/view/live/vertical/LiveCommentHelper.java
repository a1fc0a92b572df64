/*
 * Connects the vertical live comment list to two network requests: loading older comments when the
 * list reaches its top, and sending the viewer's own comment. Both requests run through one
 * LiveCommentTask and carry a task id string, and onComplete and onError branch on that id. The
 * older-comments url is read from VerticalLiveData and replaced with the page url from each
 * non-empty result. The text of a sent comment waits in pendingComment until the server returns an
 * id for it, and cancelRequests cancels whatever the requester is running.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveCommentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.live.StringCache;

import java.util.ArrayList;

import app.util.DialogHelper;

final class LiveCommentHelper implements CancelableTaskExecutor.Callback<Bundle>, ScrollListener.ScrollCallback {
    @NonNull
    private final LiveCommentTask requester;
    @NonNull
    private final VerticalLiveData dataSource;
    @NonNull
    private final BulletEmitter host;
    /**
     * Text from the latest sendComment call. onComplete builds the local bullet from it and clears
     * it only when the server returns a comment id, so after a failed send it stays until the next
     * send overwrites it.
     */
    private String pendingComment;

    /**
     * The helper registers itself as the host's scroll callback, so top and bottom events reach it
     * from construction onward.
     */
    LiveCommentHelper(@NonNull BulletEmitter host, @NonNull VerticalLiveData dataSource) {
        this.host = host;
        this.host.setScrollCallback(this);
        this.dataSource = dataSource;
        this.requester = new LiveCommentTask();
    }

    private void loadPreComments() {
        VerticalLivePresenter.logDebug("in loadPreComments");
        // Nothing loads while host.hasMoreData() is true; onBottomReached sets that flag through
        // markHasMoreData.
        if (!this.host.hasMoreData()) {
            String preCommentsUrl = this.dataSource.getPreUrl();
            // An invalid or null url is only logged and starts no request.
            if (URLUtil.isValidUrl(preCommentsUrl)) {
                VerticalLivePresenter.logDebug("start loadPreComments preCommentsUrl: " + preCommentsUrl);
                this.requester.start("*.view.live.vertical-get-pre-comments", preCommentsUrl, null, this);
            } else {
                VerticalLivePresenter.logDebug("loadPreComments preCommentsUrl is error!!: " + preCommentsUrl);
            }

        }
    }

    @Override
    public void onTopReached() {
        this.loadPreComments();
    }

    @Override
    public void onBottomReached() {
        // Sets the flag that loadPreComments checks, so top-of-list loads are skipped from here on
        // until the host clears it.
        this.host.markHasMoreData();
        VerticalLivePlayerView playerView = this.host.playerView;
        if (playerView != null) {
            playerView.hideToBottomTip();
        }

    }

    @Override
    public void onComplete(@Nullable Bundle resultBundle) {
        if (resultBundle != null) {
            String taskId = resultBundle.getString("s_task_id_key");
            if (taskId != null) {
                VerticalLivePresenter.logDebug("VLiveCommentHelper onComplete taskId: " + taskId + " send_comment.equals: " + "*.view.live.vertical-send-comment".equals(taskId));
                String resultTaskId = taskId;
                int taskType = -1;
                // The hash switch narrows the id and equals confirms it; any other id leaves
                // taskType at -1 and only the default log runs.
                switch (resultTaskId.hashCode()) {
                    case 243069583:
                        if (resultTaskId.equals("*.view.live.vertical-get-pre-comments")) {
                            taskType = 0;
                        }
                        break;
                    case 703709620:
                        if (resultTaskId.equals("*.view.live.vertical-send-comment")) {
                            taskType = 1;
                        }
                }
                switch (taskType) {
                    case 0:
                        VerticalLivePresenter.logDebug("VLiveCommentHelper loadPreComments onComplete getPre in");
                        AppLiveCommentResult preCommentsResult = resultBundle.getParcelable("p_pre_comments_result_key");
                        ArrayList<BulletViewHolder.BulletItem> preCommentsItemList = VerticalLiveData.convertBullets(preCommentsResult);
                        String preUrl = null;
                        // preUrl stays null unless the result is normal and carries an info model,
                        // so a page without info stores a null url through setPreUrl.
                        if (AppBasicProResult.isNormal(preCommentsResult)) {
                            ChannelUrlModel infoModel = preCommentsResult.getInfo();
                            if (infoModel != null) {
                                preUrl = infoModel.getPre_url();
                            }
                        }

                        // A null list changes nothing, an empty list resets the stored url, and a
                        // non-empty list is shown and advances the url. For example, a page of 20
                        // comments adds 20 bullets and stores that page's pre_url for the next
                        // time the top is reached.
                        if (preCommentsItemList == null) {
                            VerticalLivePresenter.logDebug("VLiveCommentHelper loadPreComments onComplete getPre is fail !?");
                        } else if (preCommentsItemList.isEmpty()) {
                            VerticalLivePresenter.logDebug("VLiveCommentHelper loadPreComments onComplete getPre is isEmpty !?");
                            this.dataSource.resetPreUrl();
                        } else {
                            VerticalLivePresenter.logDebug("VLiveCommentHelper loadPreComments onComplete getPre size : " + preCommentsItemList.size());
                            this.host.addBullets(preCommentsItemList);
                            this.dataSource.setPreUrl(preUrl);
                        }
                        break;
                    case 1:
                        VerticalLivePresenter.logDebug("VLiveCommentHelper onComplete addNewComment in 0 " + this.pendingComment);
                        SnsUserModel curUserModel = resultBundle.getParcelable("p_cur_user_obj_key");
                        // Without a user model the bullet shows an empty name and no icon.
                        String snsName = curUserModel != null ? curUserModel.getName() : "";
                        SpannableStringBuilder bulletText = VerticalLiveData.buildBulletText(snsName, this.pendingComment, 1);
                        String apiCommentId = resultBundle.getString("s_send_comment_success_id_key");
                        // Only a returned comment id adds the bullet. The same id goes to
                        // addFilterKey, the cached default_comment_id is removed, and
                        // pendingComment is cleared.
                        if (apiCommentId != null) {
                            String snsIcon = curUserModel != null ? curUserModel.getIcon() : null;
                            BulletViewHolder.BulletItem bulletItem = new BulletViewHolder.BulletItem(1, bulletText, apiCommentId, snsIcon);
                            VerticalLivePresenter.logDebug("VLiveCommentHelper onComplete addNewComment in apiCommentId: " + apiCommentId);
                            this.host.addBullet(bulletItem);
                            this.host.addFilterKey(apiCommentId);
                            StringCache.remove("default_comment_id");
                            this.pendingComment = null;
                        }

                        // The failure toast is checked separately from the success branch, so a
                        // result holding both keys adds the bullet and also shows the message. A
                        // blank message or a null context shows nothing.
                        Context context = this.host.getContext();
                        String errorMsg = resultBundle.getString("s_send_comment_fail_msg_key");
                        if (errorMsg != null && !errorMsg.trim().isEmpty() && context != null) {
                            DialogHelper.showToast(errorMsg, Gravity.BOTTOM, context);
                        }
                        break;
                    default:
                        VerticalLivePresenter.logDebug("VLiveCommentHelper onComplete default in");
                }

            }
        }
    }

    /**
     * pendingComment is set only when the url is valid. A second send before the first completes
     * overwrites it, so the first completion builds its bullet from the newer text.
     */
    void sendComment(@Nullable String comment) {
        String sendCommentApiUrl = this.dataSource.getCommentUrl();
        if (URLUtil.isValidUrl(sendCommentApiUrl)) {
            this.pendingComment = comment;
            this.requester.start("*.view.live.vertical-send-comment", sendCommentApiUrl, comment, this);
        } else {
            VerticalLivePresenter.logDebug("sendComment sendCommentApiUrl is error!!: " + sendCommentApiUrl);
        }
    }

    @Override
    public void onCancel(@NonNull String s) {
    }

    /**
     * After the mapping below, only a failed send shows the resource toast; a failed
     * older-comments load produces no message.
     */
    @Override
    public void onError(@NonNull String errorTaskId) {
        String failedTaskId = errorTaskId;
        int taskType = -1;
        switch (failedTaskId.hashCode()) {
            case 243069583:
                if (failedTaskId.equals("*.view.live.vertical-get-pre-comments")) {
                    taskType = 1;
                }
                break;
            case 703709620:
                if (failedTaskId.equals("*.view.live.vertical-send-comment")) {
                    taskType = 0;
                }
        }

        switch (taskType) {
            case 0:
                Context context = this.host.getContext();
                if (context != null) {
                    DialogHelper.showResToast(R.string.live_send_comment_fail, Gravity.BOTTOM, context);
                }
            default:
        }
    }

    void cancelRequests() {
        this.requester.cancel();
    }
}
