package app.channel2;

import java.util.HashMap;
import java.util.Map;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.UrlParamUtils;

/**
 * The channel and article requests of the data sources, through the app's web client. A signed
 * request expands the URL's "sign_arg" over the params (UrlParamUtils.addSignParams) and sends
 * the signature with them.
 */
public final class ArticleRequest {

    private ArticleRequest() {
    }

    public static WebServiceResult get(String url) {
        return WebServiceClient.getInstance().requestUrl(url);
    }

    public static WebServiceResult get(String url, Map<String, String> params) {
        return WebServiceClient.getInstance().requestWithParams(url, params);
    }

    public static WebServiceResult get(String url, Map<String, String> params, boolean flag) {
        return WebServiceClient.getInstance().requestWithFlag(url, params, flag);
    }

    public static WebServiceResult requestSigned(String url, Map<String, String> params, boolean flag) {
        Map<String, String> signed = params == null ? new HashMap<String, String>() : params;
        HashMap<String, String> all = UrlParamUtils.parseUrlParams(url);
        Map<String, String> merged = all == null ? new HashMap<String, String>() : all;
        merged.putAll(signed);
        signed.putAll(UrlParamUtils.addSignParams(merged));
        return WebServiceClient.getInstance().requestWithFlag(url, signed, flag);
    }

    /** A request sent as it is, without signing. */
    public static WebServiceResult requestDirect(String url, Map<String, String> params) {
        return WebServiceClient.getInstance().requestWithParams(url, params);
    }

    /** A flock (community feed) request. */
    public static WebServiceResult requestFlock(String url, Map<String, String> params) {
        return WebServiceClient.getInstance().requestWithParams(url, params);
    }
}
