/*
 * Runs one network diagnostic or one log upload in the background and streams text chunks back to
 * a DiagnosticCallback. Diagnostic mode publishes device info, then the public IP with all cached
 * DNS entries. It then fetches remote parameters, reports their url and probes each listed target.
 * Upload mode posts text to an address and parses the reply. Chunks flow through publishProgress
 * and onProgressUpdate to appendMessage, and the end, normal or cancelled, reaches onFinished with
 * the mode.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;

import app.http.WebRequest;
import app.http.WebResponse;
import app.http.WebServiceResult;
import app.push.util.PublicIpFetcher;
import app.util.CommonParams;
import app.util.DateUtils2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.network.dnspod.DnsPodCache;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @description 网络诊断检测任务
 */
public class DiagnosticTask extends BaseAsyncTask<String, StringBuilder, Boolean> {
    static final int DIAGNOSTIC_MODE = 1;
    static final int UPLOAD_MODE = 2;
    private final int mode;
    /**
     * A weak reference, so the running task does not keep the callback reachable. Every use checks
     * for null and skips the call.
     */
    @NonNull
    private final WeakReference<DiagnosticCallback> activityRef;
    @NonNull
    private final Context appContext;

    public DiagnosticTask(@NonNull DiagnosticCallback callback, @NonNull Context context, int mode) {
        this.activityRef = new WeakReference<>(callback);
        // Only the application context is kept, so no activity context is held by the task.
        this.appContext = context.getApplicationContext();
        this.mode = mode;
    }

    @WorkerThread
    private void collectDiagnostics() {
        publishProgress(NetworkDiagnostic.buildDeviceInfo(appContext));
        StringBuilder dnsBuilder = new StringBuilder();
        String publicIp = PublicIpFetcher.fetchPublicIp(appContext);
        dnsBuilder.append(publicIp).append(appContext.getString(R.string.diagnostic_all_dns));
        Map<String, DnsPodCache.CacheData> dnsMap = DnsPodCache.getAllCaches();
        Iterator<Map.Entry<String, DnsPodCache.CacheData>> iterator = dnsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DnsPodCache.CacheData> entry = iterator.next();
            dnsBuilder.append("\n");
            dnsBuilder.append(entry.getKey()).append(" : ").append(entry.getValue());
        }
        publishProgress(dnsBuilder);
        Pair<String, ApiDiagnosticParams> pair = NetworkDiagnostic.getDiagnosticParams(appContext);
        // Missing parameters, or parameters failing isNormal, end the run before the success line
        // is published.
        if (pair == null) {
            return;
        }
        ApiDiagnosticParams param = pair.second;
        if (!AppBasicProResult.isNormal(param)) {
            return;
        }
        // The url is reported before the cell list is checked, so the callback gets it even when
        // there are no targets.
        reportUrl(param.getUrl());
        List<ApiDiagnosticCell> cellList = param.getApiDiagnosticCellList();
        if (cellList == null || cellList.isEmpty()) {
            return;
        }
        String timeInfo = appContext.getString(R.string.diagnostic_info_text, DateUtils2.getCurrentDateTime());
        publishProgress(new StringBuilder(timeInfo).append(appContext.getString(R.string.diagnostic_source, pair.first)));
        int cellSize = cellList.size();
        // Null cells are skipped but still counted. The title receives i + 1 and cellSize, for
        // example 2 and 3 for the second of three cells.
        for (int i = 0; i < cellSize; i++) {
            ApiDiagnosticCell cell = cellList.get(i);
            if (cell == null) {
                continue;
            }
            String type = cell.getType();
            String url = cell.getUrl();
            String title = appContext.getString(R.string.diagnostic_process_title, i + 1,
                    cellSize, DateUtils2.getCurrentDateTime());
            publishProgress(new StringBuilder(title).append("<br>").append(NetworkDiagnostic.getProcessName(type, appContext)).append(": ").append(url).append("<br>"));
            publishProgress(NetworkDiagnostic.buildDomainInfo(url, type, appContext));
        }
        publishProgress(new StringBuilder(appContext.getString(R.string.diagnostic_success)));
    }

    @WorkerThread
    private boolean handleUploadResponse(@Nullable WebResponse response) {
        if (response == null || !response.isSuccess()) {
            publishProgress(newMessage(R.string.diagnostic_upload_fail));
            return false;
        }
        String content = response.getContent();
        WebServiceResult parseResultPair = DiagnosticResponseParser.parse(content);
        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append(newMessage(R.string.diagnostic_upload_result));
        if (parseResultPair == null) {
            publishProgress(resultBuilder.append(DiagnosticResponseParser.unescapeUnicode(content)).append(newMessage(R.string.diagnostic_upload_fail)));
            return false;
        }
        // The raw body is shown with its unicode escapes restored, followed by a success or
        // failure line.
        resultBuilder.append(DiagnosticResponseParser.unescapeUnicode(content));
        if (parseResultPair.isSuccess()) {
            resultBuilder.append(newMessage(R.string.diagnostic_upload_success));
        } else {
            resultBuilder.append(newMessage(R.string.diagnostic_upload_fail));
        }
        new StringBuilder().append("upload is complete: ").append(content);
        publishProgress(resultBuilder);
        return parseResultPair.isSuccess();
    }

    private void publishMessage(@NonNull StringBuilder message) {
        DiagnosticCallback callback = this.activityRef.get();
        if (callback == null) {
            return;
        }
        callback.appendMessage(message);
    }

    private void notifyResult(boolean isSuccess) {
        DiagnosticCallback callback = this.activityRef.get();
        if (callback == null) {
            return;
        }
        callback.onFinished(mode, isSuccess);
    }

    @WorkerThread
    private boolean uploadMessage(@Nullable String address, @Nullable String message) {
        if (TextUtils.isEmpty(address)) {
            publishProgress(newMessage(R.string.diagnostic_upload_fail));
            return false;
        }
        new StringBuilder().append("uploadMessage: ").append(message);

        WebRequest request = new WebRequest(address, 1);
        int timeout = 0;
        request.setConnectTimeout(timeout);
        Map<String, String> baseParams = CommonParams.buildBaseParams(appContext, true);
        baseParams.put("text", message);
        request.addParams(baseParams);
        WebResponse result = request.execute();
        return handleUploadResponse(result);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        switch (this.mode) {
            case DIAGNOSTIC_MODE -> collectDiagnostics();
            case UPLOAD_MODE -> {
                // Fewer than two params skip the upload and leave by the final TRUE return.
                if (params == null || params.length <= 1) {
                    break;
                }
                DiagnosticCallback callback = activityRef.get();
                String address = params[0];
                String message = params[1];
                String sendInfoMessage = message;
                // While the callback is reachable, its current text replaces params[1]. params[1]
                // is sent only once the callback is gone.
                if (callback != null) {
                    sendInfoMessage = callback.getText();
                }
                return uploadMessage(address, sendInfoMessage);
            }
        }
        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        notifyResult(result);
    }

    @Override
    protected void onProgressUpdate(StringBuilder... values) {
        super.onProgressUpdate(values);
        if (values == null || values.length < 1) {
            return;
        }
        publishMessage(values[0]);
    }

    void reportUrl(String url) {
        DiagnosticCallback diagnosticCallback = this.activityRef.get();
        if (diagnosticCallback == null) {
            return;
        }
        diagnosticCallback.onUrlReceived(url);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        notifyResult(false);
    }

    private StringBuilder newMessage(@StringRes int res) {
        return new StringBuilder(appContext.getString(res));
    }

    /**
     * Receives all task output. getText must not return null, because its value becomes the upload
     * message.
     */
    interface DiagnosticCallback {
        @NonNull
        String getText();

        void appendMessage(@NonNull StringBuilder message);

        void onFinished(int type, boolean isSuccess);

        void onUrlReceived(String url);
    }
}
