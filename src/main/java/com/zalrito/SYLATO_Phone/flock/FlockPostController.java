/*
 * Drives the floating post buttons of a flock page. bindResult takes the server result, stores the
 * topic and the per-channel URLs, shows or hides the floating area, and wires click handlers for
 * the main button and the text, photo and link post buttons. A local broadcast receiver,
 * registered in the constructor, follows send-task state changes. It republishes the pending post
 * over EventBus, shows a dialog on a waiting send and, on success, reports the post in the
 * background through PostSuccessReporter. postEnabled comes from the server flag, while
 * postAllowed is narrowed by updateButtonState. release must be called to unregister the receiver
 * and to close the clipboard tips and the dialog.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.view.components.postlink.PostLinkActivity;
import com.zalrito.SYLATO_Phone.view.post.PostMenuHelper;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import app.analytics.StatsManager;
import app.flock.FlockPostHolder;
import app.flock.FlockUtils;
import app.flock.PostLinkPrefs;
import app.executor.AppSettings;
import app.executor.ThreadPoolManager;
import send.SendQueueDao;
import app.links.ClipboardLinkTipsController;
import app.social.PostMediaConverter;
import app.social.PostSendTask;
import app.stat.StatisticsScheduler;
import app.util.DialogHelper;
import de.greenrobot.event.EventBus;

/**
 * 发帖控制的逻辑处理
 */
public class FlockPostController {
    /**
     * Shows clipboard link tips in the button container; bindResult feeds it the topic and the
     * link URLs.
     */
    private ClipboardLinkTipsController presenter;
    private TopicModel topic;

    @NonNull
    private FlockPostFloatingArea floatingArea;

    @NonNull
    private Activity activity;

    @NonNull
    private View postBtn;

    @NonNull
    private View postShortArticleBtn;

    @NonNull
    private View postImageBtn;

    @NonNull
    private View postLinkBtn;

    private String addPostUrl;
    private String linkAnalysisUrl;
    private String linkPublishUrl;
    private String analysisTips;
    private String analysisHint;
    private String postBtnClickUrl;

    /**
     * True only when a bound result's channel info does not disable posting; stays false if no
     * channel info has ever been bound.
     */
    private boolean postEnabled = false;
    /**
     * Set to a copy of postEnabled in bindResult; after updateButtonState it also requires an
     * available flock URL.
     */
    private boolean postAllowed = false;
    /**
     * Key of the block info from the last result; the success report is skipped while this is
     * empty.
     */
    private String blockPk;

    FlockPostController(@NonNull FlockPostFloatingArea floatingArea, @NonNull Activity activity, @NonNull ViewGroup btnContainer) {
        this.floatingArea = floatingArea;
        this.postBtn = floatingArea.getPostBtn();
        this.postShortArticleBtn = floatingArea.getPostShortArticleBtn();
        this.postImageBtn = floatingArea.getPostImageBtn();
        this.postLinkBtn = floatingArea.getPostLinkBtn();
        this.activity = activity;
        this.presenter = new ClipboardLinkTipsController(btnContainer, activity, false);
        // Registering here means the receiver listens from construction until release, even before
        // bindResult supplies a topic.
        registerTaskReceiver();
    }

    /**
     * Tracking URLs sent to StatisticsScheduler when the main, text and link buttons are clicked;
     * the photo button sends none.
     */
    private String postClickUrl;
    private String textClickUrl;
    private String linkClickUrl;

    /**
     * Text and photo posts both need a bound topic and a bound account. Without an account the SNS
     * login is opened instead, with the same 1638 argument that onPostClick passes.
     */
    private void startTextPost() {
        if (topic == null) {
            return;
        }
        if (!FlockUtils.isAccountBound(activity)) {
            FlockUtils.openSnsLogin(activity, 1638);
            return;
        }
        FlockUtils.openWritePost(activity, topic);
    }

    private void startPhotoPost() {
        if (topic == null) {
            return;
        }
        if (!FlockUtils.isAccountBound(activity)) {
            FlockUtils.openSnsLogin(activity, 1638);
            return;
        }
        FlockUtils.openRichEditor(activity, topic);
    }

    private TaskStateReceiver taskReceiver;

    private void unregisterTaskReceiver() {
        if (taskReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(taskReceiver);
        }
    }

    /**
     * Listens for three local broadcast actions about send tasks: state change, progress change
     * and cancel.
     */
    private void registerTaskReceiver() {
        IntentFilter taskStateFilter = new IntentFilter();
        taskStateFilter.addAction("android.intent.action.sendtaskstate.changed");
        taskStateFilter.addAction("android.intent.action.sendtaskprogress.changed");
        taskStateFilter.addAction("android.intent.action.cancelsend.changed");
        taskReceiver = new TaskStateReceiver();
        LocalBroadcastManager.getInstance(activity).registerReceiver(taskReceiver, taskStateFilter);
    }

    private class TaskStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Task id and state name are read from the extras, and an empty id or state ends
            // handling.
            String id = intent.getStringExtra("task_id");
            PostSendTask.TaskState taskStatus = PostSendTask.TaskState.valueOf(intent.getStringExtra("task_state"));
            String taskStatusString = taskStatus.name();
            if (TextUtils.isEmpty(taskStatusString) || TextUtils.isEmpty(id)) {
                return;
            }
            // A send paused in STATE_FLOW_WAIT asks the user with a dialog once a topic is bound.
            // Handling of the same broadcast carries on below.
            boolean isSendTaskWaitState = taskStatus == PostSendTask.TaskState.STATE_FLOW_WAIT;
            if (isSendTaskWaitState && FlockPostController.this.topic != null) {
                showAddPostDialog(id);
            }
            // For every handled broadcast, not only final states, the pending item is loaded by
            // task id from the send queue and posted on EventBus as a FlockPostHolder.
            PostMenuHelper.PendingPostItem currentPostItem = SendQueueDao.loadPostItem(activity, id);
            if (currentPostItem != null) {
                FlockPostHolder flock = new FlockPostHolder(currentPostItem);
                EventBus.getDefault().post(flock);
            }

            // The topic's add-post URL is saved as the last post URL on each broadcast, and
            // PostLinkPrefs is cleared again once the send succeeds.
            if (FlockPostController.this.topic != null) {
                PostLinkPrefs.create(activity).setLastPostUrl(FlockPostController.this.topic.getAdd_post_url());
            }
            boolean isSendTaskSuccess = PostSendTask.TaskState.STATE_SUCCESS == taskStatus;
            if (isSendTaskSuccess) {
                PostLinkPrefs.create(activity).clear();
                Resources resources = activity.getResources();
                String toastRes = resources.getString(R.string.post_success_commented_tip);
                DialogHelper.showToast(toastRes, Gravity.BOTTOM, activity);
                // The success toast is shown even when the item can no longer be loaded; only the
                // report needs the item.
                if (currentPostItem == null) return;
                GroupPostModel post = currentPostItem.getPost();
                if (post != null) {
                    // The report needs both the add-post URL and the block key from bindResult;
                    // without them the success goes unreported.
                    if (TextUtils.isEmpty(addPostUrl) || TextUtils.isEmpty(blockPk)) {
                        return;
                    }
                    String pk = post.getPk();
                    String discussionId = post.getGroupId();
                    PostSuccessReporter r = new PostSuccessReporter(activity, pk, discussionId, blockPk, addPostUrl);
                    // LocalBroadcastManager delivers on the main thread, so the network report is
                    // handed to the thread pool.
                    ThreadPoolManager.getInstance().execute(r);
                }
            }
        }
    }

    /**
     * Empty URLs are skipped; any other URL is scheduled right away with StatisticsScheduler.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        StatisticsScheduler.getInstance(activity).scheduleImmediate(url);
    }

    private AlertDialog addPostDialog;

    /**
     * The builder may be null, and then no dialog is shown. The created dialog is kept so release
     * can dismiss it, and a later waiting broadcast replaces the kept reference.
     */
    private void showAddPostDialog(String taskId) {
        AlertDialog.Builder builder = PostMediaConverter.createNoWifiDialog(taskId, activity, topic.getAdd_post_url(), null);
        if (builder == null) {
            return;
        }
        addPostDialog = builder.create();
        addPostDialog.show();
    }

    /**
     * Passes the topic and the link URLs, tips and hint from the last bindResult to
     * PostLinkActivity; any value no result has supplied goes as null.
     */
    private void startPostLink() {
        Intent intent = new Intent(activity, PostLinkActivity.class);
        intent.putExtra("post_link_topic_model_key", (Parcelable) topic);
        intent.putExtra("post_link_analysis_url_key", linkAnalysisUrl);
        intent.putExtra("post_link_post_url_key", linkPublishUrl);
        intent.putExtra("post_link_tips_key", analysisTips);
        intent.putExtra("post_link_hint_key", analysisHint);
        intent.putExtra("post_link_click_url_key", postBtnClickUrl);
        activity.startActivity(intent);
    }

    /**
     * Clipboard links are checked only while posting is enabled.
     */
    void refreshPresenter() {
        if (!postEnabled) return;
        if (presenter != null) {
            presenter.checkClipboardLink();
        }
    }

    /**
     * With a bound account this toggles the floating area open or closed; otherwise the login
     * opens and the area stays as it is.
     */
    void onPostClick() {
        if (FlockUtils.isAccountBound(activity)) {
            floatingArea.toggle();
            return;
        }
        FlockUtils.openSnsLogin(activity, 1638);
    }

    /**
     * Should run when the owning screen goes away, so the local receiver does not outlive it and
     * the tips and dialog are closed.
     */
    public void release() {
        unregisterTaskReceiver();
        if (presenter != null) {
            presenter.dismiss();
        }
        if (addPostDialog != null) {
            addPostDialog.dismiss();
            addPostDialog = null;
        }
    }

    /**
     * Example: postEnabled true with flockUrlAvailable false disables the button, gives it the
     * error background and sets postAllowed false. With both true, the button is enabled with the
     * night or day write background. Either way the floating area collapses.
     */
    void updateButtonState(boolean flockUrlAvailable) {
        boolean enabled = postEnabled && flockUrlAvailable;
        postBtn.setEnabled(enabled);
        int enableBgResId;
        int disableButtonBgResId;
        if (AppSettings.isNightModel(activity)) {
            enableBgResId = R.drawable.flock_post_floating_write_night_btn;
        } else {
            enableBgResId = R.drawable.flock_post_floating_write_btn;
        }
        if (flockUrlAvailable) {
            disableButtonBgResId = enableBgResId;
        } else {
            disableButtonBgResId = R.drawable.flock_post_floating_err_btn;
        }
        Drawable drawable = ContextCompat.getDrawable(activity, disableButtonBgResId);
        postBtn.setBackground(drawable);
        refreshFloatingArea();
        setPostAllowed(enabled);
    }

    /**
     * Can be called again with a new result. Fields from a missing channel or block section keep
     * their earlier values, the topic is always replaced, and the click listeners are set anew
     * each time.
     */
    public void bindResult(@NonNull AppFlockResult result) {
        this.topic = result.getDiscussionInfo();
        ChannelUrlModel channelUrlModel = result.getInfo();
        if (channelUrlModel != null) {
            addPostUrl = channelUrlModel.getAddPostUrl();
            postEnabled = !channelUrlModel.isDisablePost();
            linkAnalysisUrl = channelUrlModel.getLinkAnalysisUrl();
            linkPublishUrl = channelUrlModel.getLinkPublishUrl();
            postClickUrl = channelUrlModel.getPostClickUrl();
            textClickUrl = channelUrlModel.getTextClickUrl();
            linkClickUrl = channelUrlModel.getLinkClickUrl();
            postBtnClickUrl = channelUrlModel.getPostBtnClickUrl();
        }
        // postAllowed is reset here, so any narrowing from an earlier updateButtonState is lost
        // until that method runs again.
        postAllowed = postEnabled;
        String analysisLinkReg = "";
        FlockIntroInfoModel introModel = result.getIntroInfo();
        if (introModel != null) {
            analysisTips = introModel.getAnalysisTips();
            analysisHint = introModel.getAnalysisHint();
            analysisLinkReg = introModel.getLinkMatchRex();
        }
        // analysisLinkReg is empty when the result has no intro info, while the tips and hint keep
        // their previous values.
        presenter.bindTopic(topic, linkPublishUrl, linkAnalysisUrl, analysisTips, analysisHint, postBtnClickUrl, analysisLinkReg);

        // block info.
        BlockInfoModel blockModel = result.getBlockInfo();
        if (blockModel != null) {
            blockPk = blockModel.getPk();
        }

        // When posting is disabled, the whole floating area is hidden instead of just disabling
        // its buttons.
        int visibility;
        if (postEnabled) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        floatingArea.setVisibility(visibility);

        refreshPresenter();

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main button sends its tracking URL and logs the click even when it only
                // opened the login.
                FlockPostController.this.onPostClick();
                openUrl(postClickUrl);

                StatsManager.getInstance().logEvent(activity, "ZhaduiWriteClick", "");
            }
        });

        postShortArticleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each secondary button first collapses the floating area and then starts its own
                // flow.
                floatingArea.collapse();
                startTextPost();
                StatsManager.getInstance().logEvent(activity, "Add_Text_Click", "");
                openUrl(textClickUrl);
            }
        });

        postImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingArea.collapse();
                startPhotoPost();
                StatsManager.getInstance().logEvent(activity, "Add_PhotoText_Click", "");
            }
        });

        postLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingArea.collapse();
                startPostLink();
                StatsManager.getInstance().logEvent(activity, "Add_Link_Click", "");
                openUrl(linkClickUrl);
            }
        });
    }

    /**
     * Restyles the floating area for the current skin and hides any clipboard tips view.
     */
    public void switchSkin() {
        floatingArea.switchAppSkin();
        if (presenter != null) {
            presenter.hideTipsView();
        }
    }

    private void setPostAllowed(boolean enabled) {
        postAllowed = enabled;
    }

    void refreshFloatingArea() {
        floatingArea.collapse();
    }

    /**
     * Reflects whichever of bindResult and updateButtonState ran last.
     */
    public boolean isPostAllowed() {
        return postAllowed;
    }
}
