/*
 * Sends article-collection requests to a web service and exposes each one as an RxJava
 * Completable. Each public create method passes a lambda to CompletableHelper.create, which
 * supplies a CompletionListener. The matching private send method builds its parameters on top of
 * the shared base parameters and calls WebServiceClient. It then completes the listener on status
 * 1 or errors it otherwise.
 */
package app.elders;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import app.util.CommonParams;

import app.rx.callback.CompletionListener;
import io.reactivex.Completable;
import reactive.CompletableHelper;

import app.http.WebServiceClient;
import app.http.WebServiceResult;

/**
 * 请求工具类
 * 负责发送到指定的地址
 * 然后返回一个异步完成的请求
 */
public class CollectionRequester {


    /**
     * Application-wide context, used only to build the base request parameters.
     */
    private final Context context = SYLATOApplication.getInstance();

    private void sendSimpleRequest(String urlPath, CompletionListener completeListener) throws Exception {
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        WebServiceResult webServiceResult = WebServiceClient.getInstance().requestWithParams(urlPath, params);
        // Status 1 is the only success value. Any other status becomes an IOException carrying the
        // server message, so subscribers receive it through onError.
        if (webServiceResult.getStatus() == 1) {
            completeListener.onComplete();
        } else {
            completeListener.onError(new IOException(webServiceResult.getMessage()));
        }
    }

    private void sendCancelCollection(List<String> pks, String urlPath, CompletionListener completeListener) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // All keys go in one comma-separated value, so ["a","b"] becomes "a,b".
        params.put("pk", TextUtils.join(",", pks));
        // Base parameters are added after pk, so a base entry with the same key would replace it.
        params.putAll(CommonParams.getBaseParams(context));
        WebServiceResult webServiceResult = WebServiceClient.getInstance().requestWithParams(urlPath, params);
        if (webServiceResult.getStatus() == 1) {
            // Local collection state changes only after the server confirms. Each key is recorded
            // as cancelled and removed from the collection set before completion is signalled.
            for (int i = 0; i < pks.size(); i++) {
                CollectionPkUtil.setCancelCollectionPKSet(pks.get(i));
                CollectionPkUtil.removeCollection(pks.get(i));
            }
            completeListener.onComplete();
        } else {
            completeListener.onError(new IOException(webServiceResult.getMessage()));
        }
    }

    private void sendBatchRequest(List<String> pks, String urlPath, CompletionListener completeListener) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("pk", TextUtils.join(",", pks));
        params.putAll(CommonParams.getBaseParams(context));
        WebServiceResult webServiceResult = WebServiceClient.getInstance().requestWithParams(urlPath, params);
        if (webServiceResult.getStatus() == 1) {
            completeListener.onComplete();
        } else {
            completeListener.onError(new IOException(webServiceResult.getMessage()));
        }
    }

    public Completable createSimpleRequest(@NonNull String urlPath) {
        return CompletableHelper.create((CompletionListener emitter) -> sendSimpleRequest(urlPath, emitter));
    }

    /**
     * Unlike createBatchRequest, a successful call here also updates the local collection state
     * through CollectionPkUtil.
     */
    public Completable createCancelCollection(@NonNull String urlPath, @NonNull List<String> pks) {
        return CompletableHelper.create((CompletionListener emitter) -> sendCancelCollection(pks, urlPath, emitter));
    }
    public Completable createBatchRequest(@NonNull String urlPath, @NonNull List<String> pks) {
        return CompletableHelper.create((CompletionListener emitter) -> sendBatchRequest(pks, urlPath, emitter));
    }
}
