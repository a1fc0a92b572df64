/*
 * Lazily created singleton that builds WebRequest calls for app endpoints and turns the text reply
 * into a WebServiceResult. Each request method checks the URL, creates a fresh WebRequest, adds
 * parameters, optionally lowers retries or the timeout, runs execute on the calling thread and
 * hands the WebResponse to parseWebResponse. parseWebResponse reads the stat, msg, data and
 * bind_info fields of the JSON body. Channel streams go through openStreamQuietly instead and come
 * back null on failure.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.util.CommonParams;

public class WebServiceClient {
    /**
     * volatile lets threads that skip the lock in getInstance see a fully built instance.
     */
    private volatile static WebServiceClient webRequestManager = null;

    public static WebServiceClient getInstance() {
        if (webRequestManager == null) {
            synchronized (WebServiceClient.class) {
                if (webRequestManager == null) {
                    webRequestManager = new WebServiceClient();
                }
            }
        }
        return webRequestManager;
    }

    private WebServiceClient() {
    }

    /**
     * Status -1 with a localized message, returned when the URL is missing; createFailure gives
     * the same status with no message.
     */
    private WebServiceResult createErrorResult() {
        WebServiceResult result = new WebServiceResult();
        result.setStatus(-1);
        Context context = SYLATOApplication.getInstance();
        String msg = context.getString(R.string.webservice_url_exception);
        result.setMessage(msg);
        return result;
    }

    public InputStream openDefaultChannelStream(ChannelModel channelModel, @NonNull Context context) {
        // Passes "1" for full content and null for auto_download.
        return openChannelStream(channelModel, "1", "1", null, context);
    }

    public InputStream openChannelStream(ChannelModel channelModel, String loadType, String down_fulltext, String down_image, @NonNull Context context) {
        String apiUrl = channelModel.getApi_url();
        HashMap<String, String> params = CommonParams.getParamsByLogin(channelModel.isNeedUserInfo(), context);
        WebRequest mr = new WebRequest(apiUrl);
        // Common parameters are added first, then the page size and download flags.
        mr.addParams(params);
        mr.addParam("n", "30");
        mr.addParam("download_fullcontent", down_fulltext);
        mr.addParam("auto_download", down_image);
        // Null when the request fails, so callers must check.
        return mr.openStreamQuietly();
    }

    /**
     * 请求地址并返回数据
     *
     * @param url 请求地址
     * @return Model
     */
    public WebServiceResult requestUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL returns the error result without any network call.
            return createErrorResult();
        }
        WebRequest mr = new WebRequest(url);
        WebResponse jsonData = mr.execute();
        return parseWebResponse(jsonData);
    }

    public WebServiceResult requestUrlWithUserAgent(String url, String userAgent) {
        WebServiceResult result;
        if (TextUtils.isEmpty(url)) {
            return createErrorResult();
        }
        WebRequest mr = new WebRequest(url, userAgent);
        WebResponse jsonData = mr.execute();
        result = parseWebResponse(jsonData);
        return result;
    }

    /**
     * @param url    字符串
     * @param params 参数
     * @return interface webServiceResult
     */
    public WebServiceResult requestWithParams(String url, Map<String, String> params) {
        // Only null is rejected here, so an empty URL still goes to the network, unlike
        // requestUrl.
        if (url == null) {
            return createErrorResult();
        }
        WebRequest mr = new WebRequest(url);
        mr.addParams(params);
        WebResponse jsonData = mr.execute();
        return parseWebResponse(jsonData);
    }

    /**
     * @param url         字符串
     * @param params      map
     * @param maxAttempts 最大重试次数
     * @return result
     */
    public WebServiceResult requestWithMaxAttempts(String url, Map<String, String> params, int maxAttempts) {
        if (url == null) {
            return createErrorResult();
        }
        WebRequest mr = new WebRequest(url);
        // Set before execute, so the new cap holds from the first failure; e.g. 1 allows one
        // retry, giving at most two sends.
        mr.setMaxAttempts(maxAttempts);
        mr.addParams(params);
        WebResponse jsonData = mr.execute();
        return parseWebResponse(jsonData);
    }

    /**
     * @param url    字符串
     * @param params map
     * @return result
     */
    public WebServiceResult requestWithFlag(String url, Map<String, String> params, boolean flag) {
        if (TextUtils.isEmpty(url)) {
            return createErrorResult();
        }
        WebRequest mr = new WebRequest(url);
        mr.addParams(params);
        WebResponse jsonData = mr.execute();
        return parseWebResponse(jsonData);
    }

    /**
     * 不重试，超时时间为2000ms
     *
     * @param url    字符串
     * @param params map
     * @return result
     */
    public WebServiceResult requestQuick(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return createErrorResult();
        }
        WebRequest mr = new WebRequest(url);
        // 0 makes the first failing send final (attemptCount 1 exceeds 0), and 2000 ms replaces
        // the network-speed timeout, since execute does not reset it.
        mr.setMaxAttempts(0);
        mr.setConnectTimeout(2000);
        mr.addParams(params);
        WebResponse jsonData = mr.execute();
        return parseWebResponse(jsonData);
    }

    /**
     * @param url    字符串
     * @param params map
     * @return result
     */
    public WebServiceResult requestWithDefaults(String url, Map<String, String> params) {
        return requestWithRetry(url, params, false);
    }

    /**
     * @param url      字符串
     * @param params   map
     * @param useQuick 未使用
     * @return result
     */
    public WebServiceResult requestWithRetry(String url, Map<String, String> params, boolean useQuick) {
        // Method 1 starts with the read timeout; the request object is built even when the
        // empty-URL check below then returns the error result.
        WebRequest mr = new WebRequest(url, 1);
        //不重试
        mr.setMaxAttempts(0);
        if (TextUtils.isEmpty(url)) {
            return createErrorResult();
        }
        mr.addParams(params);
        WebResponse jsonData = mr.execute();
        return parseWebResponse(jsonData);
    }

    public WebServiceResult requestWithContext(@NonNull Context context, String url) {
        // No URL check here, unlike the other request methods.
        WebRequest mr = new WebRequest(url);
        HashMap<String, String> baseParams = CommonParams.getBaseParams(context);
        mr.addParams(baseParams);
        return parseWebResponse(mr.execute());
    }

    @NonNull
    public static WebServiceResult parseWebResponse(@NonNull WebResponse response) {
        String allOriginalData = response.getContent();
        new StringBuilder().append("webResponseToWebServiceResult allOriginalData =\n ").append(allOriginalData);
        // Covers every failed execute, whose content is null: the result is a plain failure, so
        // the WebResponse status and message are dropped.
        if (TextUtils.isEmpty(allOriginalData)) {
            return WebServiceResult.createFailure();
        }
        WebServiceResult serviceResult = new WebServiceResult();
        serviceResult.setStatus(response.getStatus());
        serviceResult.setMessage(response.getErrorMessage());
        // A transport status other than 1 is returned as is, with the WebResponse message, and the
        // body is not parsed.
        if (!serviceResult.isSuccess()) {
            //如果返回错误不继续处理了
            return serviceResult;
        }
        try {
            JSONObject jsonObj = new JSONObject(allOriginalData);
            String status = jsonObj.optString("stat");
            String msg = jsonObj.optString("msg");
            String data = jsonObj.optString("data");
            String bind_info = jsonObj.optString("bind_info");
            // stat must be an integer string; a missing stat gives "" and Integer.valueOf throws,
            // which the catch turns into createFailure. E.g. {"stat":"1","data":{...}} yields
            // status 1 and data as the object's JSON text.
            serviceResult.setStatus(Integer.valueOf(status));
            serviceResult.setMessage(msg);
            serviceResult.setData(data);
            serviceResult.setBindInfo(bind_info);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return WebServiceResult.createFailure();
        }
        return serviceResult;
    }


}
