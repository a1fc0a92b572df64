/*
 * Process-wide controller that queues post-sending tasks, runs each send in the background, and
 * reflects the result in notifications and a stored send queue. Tasks live in a Hashtable keyed by
 * task id and are mirrored through SendQueueDao; updateState changes both only for ids present in
 * the map. startTask launches an UploadTask: onPreExecute shows a sending notification,
 * doInBackground calls runSend, and onPostExecute calls updateNotification. runSend marks the task
 * running, then trySend checks the network, prepares and uploads media, and submits the post.
 * handleSendResponse maps the server status to a task state.
 */
package app.social;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppWritePostResult;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.post.PostMenuHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import app.config.AppSettings;
import send.SendQueueDao;
import app.http.WebServiceResult;
import app.util.NetworkUtils;

@TargetApi(11)
public class PostSendController {

    /**
     * Created lazily by getInstance; release sets it back to null, so the next call builds a new
     * controller.
     */
    private static PostSendController instance;
    final String tag = "SendPostController";
    Context context;
    private final Hashtable<String, PostSendTask> tasks;

    protected PostSendController(Context context) {
        tasks = new Hashtable<>();
        if (context != null) {
            // Only the application context is kept, so the context passed in is not referenced
            // afterwards. A null context leaves the field null.
            this.context = context.getApplicationContext();
        }
    }

    /**
     * release() 后为 false，发送完成后不再更新通知
     */
    private boolean autoSend = true;

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static PostSendController getInstance(Context context) {
        if (instance == null) {
            instance = new PostSendController(context);
        }
        return instance;
    }


    /**
     * 发送完成后清理已成功的任务，并更新notification：
     * 1 取消该任务的发送中通知
     * 2 显示成功or 失败状态
     *
     * @param task
     */
    private synchronized void updateNotification(@NonNull PostSendTask task) {
        // Every task in STATE_SUCCESS is dropped from the map, not just the given one. Removal
        // happens after the loop, so the map is not changed while it is being iterated.
        if (!tasks.isEmpty()) {
            //遍历tasks,获取状态为success的item，集合他们，删除ta;
            ArrayList<PostSendTask> successes = new ArrayList<>();
            Iterator<Map.Entry<String, PostSendTask>> it = tasks.entrySet().iterator();
            while (it.hasNext()) {
                PostSendTask next = it.next().getValue();
                if (next.getState() == PostSendTask.TaskState.STATE_SUCCESS) {
                    successes.add(next);
                }
            }

            for(PostSendTask p:successes){
                tasks.remove(p.getTaskId());
            }
        }
        // The sending notification id is the task's create time cast to int. onPreExecute uses the
        // same cast, so the two ids match.
        SendNotifier.cancelNotification(this.context, (int) task.getCreateTime());
        // Result type 0 means success and 1 means failure, matching SendNotifier's rule that
        // values above 0 are failures.
        SendNotifier.showResultNotification(this.context, (task.getState() == PostSendTask.TaskState.STATE_SUCCESS) ? 0 : 1);

    }

    /**
     * 无法发送（如没网）时记录错误信息并标记失败
     *
     * @param task PostSendTask
     */
    private void handleNetworkError(PostSendTask task) {
        if (task == null) {
            return;
        }
        if (context == null) {
            return;
        }
        String errMsg = context.getResources().getString(R.string.send_post_network_not_available);
        // A message already set on the task takes priority over the generic network-not-available
        // string.
        if (!TextUtils.isEmpty(task.getErrorMessage())) {
            errMsg = task.getErrorMessage();
        }
        SendQueueDao.updateTask(context, task.getTaskId(), null, null, errMsg, null,null);
        updateState(task.getTaskId(), PostSendTask.TaskState.STATE_FAIL);

    }

    /**
     * 更新task状态
     *
     * @param id    taskId
     * @param state TaskState
     */
    private void updateState(String id, PostSendTask.TaskState state) {
        // Tasks absent from the map are ignored entirely: neither their in-memory state nor their
        // stored row changes.
        if (tasks != null && tasks.get(id) != null) {
            tasks.get(id).setState(state);
            SendQueueDao.updateTask(context, id, state.toString(), null, null, null,null);
        }
    }

    public synchronized void addTask(PostSendTask task, String taskId) {
        try {
            // Without a given id, one is built from the current millis, the current task count and
            // a random number below 100, joined by underscores, e.g. "<millis>_3_42" with three
            // tasks queued.
            if (taskId == null) {
                StringBuffer sb = new StringBuffer(String.valueOf(System.currentTimeMillis()));
                sb.append("_").append(tasks.size()).append("_").append(new Random().nextInt(100));
                new StringBuilder().append("uuid ||| ").append(sb.toString());
                task.setTaskId(sb.toString());
            } else {
                task.setTaskId(taskId);
            }
            // The steps run in this order: WAIT is broadcast, the task is put in the map, then it
            // is saved to the store. Any exception is caught and ignored, leaving whichever steps
            // already ran in effect.
            task.broadcastState(PostSendTask.TaskState.STATE_WAIT);
            putTask(task.getTaskId(), task);
            SendQueueDao.saveTask(task, context);
        } catch (Exception e) {

        }
    }

    /**
     * 将待发送的帖子转化为任务并加入到队列中
     */
    public void enqueuePosts(
            @NonNull Context context,
            ArrayList<PostMenuHelper.PendingPostItem> pendingPosts) {

        //转化成PostSendTask
        if (pendingPosts == null ||
                pendingPosts.isEmpty()) {
            return;
        }
        // Tasks are collected first and added to the map only after all posts are converted.
        ArrayList<PostSendTask> pendingQueues = new ArrayList<>();
        AppSettings settings = AppSettings.getInstance(context);
        String uid = settings.getLoginUid();
        for (PostMenuHelper.PendingPostItem item : pendingPosts) {
            //1. 转化。
            GroupPostModel post = item.getPost();
            if (post == null) {
                continue;
            }
            PostSendTask task = new PostSendTask(context);
            task.setContent(post.getContent());
            task.setDiscussionId(post.getGroupId());
            task.setState(item.getState());
            // The post's pk becomes the task id, so a restored task replaces any map entry with
            // the same id.
            task.setTaskId(post.getPk());
            task.setTitle(post.getTitle());
            //时间是sql格式转化为的时间戳
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.getDefault());
            Date date = null;
            try {
                date = sdf.parse(post.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {

                task.setCreateTime(date.getTime());
            }

            task.setMediaMap(new LinkedHashMap<String, String>());
            List<FileItem> files = new ArrayList<>();
            for (ArticleMediaModel media : post.getThumbnailMedias()) {
                FileItem fileItem;
                if (media.isVideo()) {
                    SelectVideoModel video = PostMediaConverter.toSelectVideoModel(media);
                    fileItem = video;
                    // Each media overwrites the send mode, so the last one decides it: 2 for a
                    // video, 1 for an image. A post without media leaves the mode unset.
                    task.setSendMode(2);
                } else {
                    ImageBean imageBean = new ImageBean();
                    imageBean.setFilePath(media.getUrl());
                    fileItem = imageBean;
                    task.setSendMode(1);
                }
                files.add(fileItem);
            }
            task.setFiles(files);
            task.setUserId(uid);
            pendingQueues.add(task);
        }

        //添加
        for (PostSendTask task : pendingQueues) {
            // These tasks go into the map only; unlike addTask, nothing is written through
            // SendQueueDao and no state is broadcast.
            tasks.put(task.getTaskId(), task);
        }
    }

    public void release() {
        // UploadTasks already running read autoSend on this instance, so they skip result
        // notifications after release. Sending notifications are cancelled for every task, but the
        // map itself is left as it is.
        this.autoSend = false;
        instance = null;
        for (Map.Entry<String, PostSendTask> entry : tasks.entrySet()) {
            SendNotifier.cancelNotification(this.context, (int) entry.getValue().getCreateTime());
        }
    }

    public void startTask(PostSendTask task, boolean semiAuto) {
        if (task == null) return;
        new UploadTask(context, task).execute();
    }

    /**
     * 执行一次发送，并根据结果更新任务状态
     *
     * @param task
     * @return
     */
    protected SendState runSend(PostSendTask task) {
        if (task != null) {
            this.updateState(task.getTaskId(), PostSendTask.TaskState.STATE_RUNNING);
            task.broadcastState(PostSendTask.TaskState.STATE_RUNNING);
            // On success the state is also set on the task object directly, because updateState
            // does nothing for tasks missing from the map.
            if (trySend(task)) {
                this.updateState(task.getTaskId(), PostSendTask.TaskState.STATE_SUCCESS);
                task.setState(PostSendTask.TaskState.STATE_SUCCESS);
                task.broadcastState(PostSendTask.TaskState.STATE_SUCCESS);
                return SendState.STATE_SUCCESS;
            }
            {
                // Unless a specific failure state was already set, failure is stored in the map
                // and store and set on the task object, which may not be in the map. The
                // resulting state is then broadcast.
                PostSendTask.TaskState failState = task.getState();
                if (failState != PostSendTask.TaskState.STATE_FAIL_SILENTED
                        && failState != PostSendTask.TaskState.STATE_FAIL_SEND_TOO_MUCH
                        && failState != PostSendTask.TaskState.STATE_FAIL_SENSITIVE_WORDS_OR_DUPLICATE_CONTENT) {
                    onSendFailed(task);
                    task.setState(PostSendTask.TaskState.STATE_FAIL);
                }
                task.broadcastState(task.getState());
            }
        }


        // A null task and every failure path return STATE_FAIL.
        return SendState.STATE_FAIL;
    }

    public AppWritePostResult parseWriteResult(WebServiceResult wsResult) {
        AppWritePostResult result = null;
        // Returns null unless the response exists and reports success.
        if (null != wsResult && wsResult.isSuccess()) {
            result = AppBasicProResult.convertFromWebResult(new AppWritePostResult(), wsResult);
            result.fillWithWebServiceResult(wsResult);
        }
        return result;
    }


    public void pauseTask(String taskId) {
        PostSendTask task = tasks.get(taskId);
        if (task == null) return;
        task.setState(PostSendTask.TaskState.STATE_PAUSE);
        // The cancel button's label is stored as the task's message in the queue store.
        SendQueueDao.updateTask(context, taskId, task.getState().toString(), null, this.context.getString(R.string.write_post_send_video_no_wifi_cancel), null,null);
        task.broadcastState(PostSendTask.TaskState.STATE_PAUSE);
    }

    public synchronized boolean removeTask(String taskId) {
        try {
            // Returns false only when the removal or the delete throws; removing an unknown id
            // still returns true.
            tasks.remove(taskId);
            SendQueueDao.deleteTask(context, taskId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public synchronized void resumeTask(String taskId, String postUrl, boolean semiAuto) {
        if (tasks == null) {
            return;
        }
        PostSendTask task = tasks.get(taskId);
        if (task == null) {
            return;
        }
        // The task goes back to WAIT and is saved before a new send starts.
        task.setState(PostSendTask.TaskState.STATE_WAIT);
        task.setPostUrl(postUrl);
        SendQueueDao.updateTask(context, taskId, task.getState().toString(), null, null, null,null);
        startTask(task, semiAuto);
    }

    protected boolean trySend(PostSendTask task) {
        // Any failed step before submission, including having no network, goes through
        // handleNetworkError, which records a message and marks the task failed.
        if (NetworkUtils.isNetworkConnected(context)) {
            if (task.processPendingFiles()) {
                boolean success = task.uploadPendingMedia();
                if(!success){
                    handleNetworkError(task);
                    return false;
                }
            } else {
                handleNetworkError(task);
                return false;
            }
            return handleSendResponse(task);

        } else {//没有网络
            handleNetworkError(task);
            return false;
        }
    }

    protected boolean handleSendResponse(PostSendTask task) {
        WebServiceResult response = task.submitPost();
        // A null response returns false without touching the store; runSend then marks the task
        // failed.
        if (response == null) {
            return false;
        } else if (response.isSuccess()) {
            AppWritePostResult result = parseWriteResult(response);
            if (result.getPostInfo() != null) {
                // Success stores the current millis as the send time, plus the result JSON when
                // post info is present.
                SendQueueDao.updateTask(context, task.getTaskId(), null, String.valueOf(System.currentTimeMillis()), null, null, result.toJson());
            } else {
                SendQueueDao.updateTask(context, task.getTaskId(), null, String.valueOf(System.currentTimeMillis()), null, null,null);
            }

            Intent intent = new Intent();
            // The post info reaches local receivers of ACTION_GET_POST_DATA under the extra
            // KEY_BLOCK_INFO.
            intent.putExtra("KEY_BLOCK_INFO", (Parcelable) result.getPostInfo());
            intent.setAction("ACTION_GET_POST_DATA");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            updateState(task.getTaskId(), PostSendTask.TaskState.STATE_SUCCESS);
        } else {
            // Statuses -4, -1 and -3 map to the specific fail states that runSend keeps. Statuses
            // -1045, -1044 and any other code become STATE_FAIL with the server message stored.
            switch (response.getStatus()) {
                case -4://禁言
                    SendQueueDao.updateTask(context, task.getTaskId(), null, null, response.getMessage(), null,null);
                    updateState(task.getTaskId(), PostSendTask.TaskState.STATE_FAIL_SILENTED);
                    break;
                case -1045:
                case -1044:

                    SendQueueDao.updateTask(context, task.getTaskId(), null, null, response.getMessage(), null,null);
                    updateState(task.getTaskId(), PostSendTask.TaskState.STATE_FAIL);

                    break;
                case -1://发送过于频繁
                    SendQueueDao.updateTask(context, task.getTaskId(), null, null, response.getMessage(), null,null);
                    updateState(task.getTaskId(), PostSendTask.TaskState.STATE_FAIL_SEND_TOO_MUCH);

                    break;
                case -3://包含敏感词或重复内容
                    SendQueueDao.updateTask(context, task.getTaskId(), null, null, response.getMessage(), null,null);
                    updateState(task.getTaskId(), PostSendTask.TaskState.STATE_FAIL_SENSITIVE_WORDS_OR_DUPLICATE_CONTENT);
                    break;
                // Status -2 changes neither the store nor the state, so runSend's fallback marks
                // the task as plain STATE_FAIL.
                case -2://此状态码不记录错误信息
                    break;
                default:
                    SendQueueDao.updateTask(context, task.getTaskId(), null, null, response.getMessage(), null,null);
                    updateState(task.getTaskId(), PostSendTask.TaskState.STATE_FAIL);

                    break;
            }
            return false;
        }
        return true;
    }

    private void putTask(String uuid, PostSendTask task) {
        tasks.put(task.getTaskId(), task);
    }

    protected void onSendFailed(PostSendTask task) {
        updateState(task.getTaskId(), PostSendTask.TaskState.STATE_FAIL);
    }

    protected void updateProgressNotification(int time) {
        SendNotifier.showSendingNotification(this.context, time);
    }

    enum SendState {
        STATE_EMPTY, STATE_SUCCESS, STATE_FAIL;
    }

    /**
     * Runs one send per execution: onPreExecute shows the sending notification, doInBackground
     * sends, and onPostExecute shows the result unless the controller was released.
     */
    public class UploadTask extends BaseAsyncTask<Void, Integer, PostSendTask> {

        Context context;
        /**
         * 0 while the send is pending or running, 1 once onPostExecute has run.
         */
        int stage;
        PostSendTask task;

        public UploadTask(Context context, PostSendTask task) {
            this.context = context;
            this.task = task;

        }

        @Override
        protected PostSendTask doInBackground(Void... params) {
            runSend(task);
            publishProgress(0);
            return task;
        }

        @Override
        protected void onPostExecute(PostSendTask taskResult) {
            super.onPostExecute(taskResult);
            if (autoSend) {
                updateNotification(taskResult);
            }
            stage = 1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stage = 0;
            if (task != null) {
                updateProgressNotification((int) task.getCreateTime());
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

    }
}
