/*
 * Runs one blocking web request on a CancelableTaskExecutor and reports the outcome as a Bundle.
 * start stores the task id and URL on the instance and hands the instance itself to the executor,
 * which invokes call. call posts the base parameters plus the device token, then packs the task id
 * and the WebServiceResult under the two keys so a shared callback can tell which request
 * finished.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;

import java.util.Map;
import java.util.concurrent.Callable;

import app.device.DeviceParams;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

final class SubscribeTask implements Callable<Bundle> {
    /**
     * 任务id
     */
    static final String s_change_subscribe_state_key = "*.view.live.vertical-change-subscribe";

    /**
     * 任务id
     */
    static final String s_get_subscribe_state_key = "*.view.live.vertical-get-subscribe-state";

    /**
     * Bundle key for the task id. It lets one callback route the results of both request kinds.
     */
    static final String s_arg_task_id_key = ".vertical.subscribe.s_arg_task_id_key";

    static final String p_arg_result_obj_key = ".vertical.subscribe.p_arg_result_obj_key";

    private String taskId;
    private String requestUrl;
    private CancelableTaskExecutor<Bundle> executor = new CancelableTaskExecutor<>();

    /**
     * Reads taskId and requestUrl when it runs, so they hold whatever the latest start call stored
     * on this instance.
     */
    @Override
    public Bundle call() {
        Map baseParams = CommonParams.getBaseParams(SYLATOApplication.getInstance());
        baseParams.put("device_token", DeviceParams.getInstance().reserved);
        WebServiceResult webServiceResult = WebServiceClient.getInstance().requestWithParams(requestUrl, baseParams);
        Bundle message = new Bundle();
        message.putString(s_arg_task_id_key, taskId);
        message.putSerializable(p_arg_result_obj_key, webServiceResult);
        return message;
    }

    final void start(@NonNull String taskId, @NonNull String requestUrl, CancelableTaskExecutor.Callback<Bundle> callback) {
        this.taskId = taskId;
        this.requestUrl = requestUrl;
        executor.execute(taskId, this, callback);
    }

    final void cancel() {
        executor.clear();
    }

}
