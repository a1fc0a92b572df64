/*
 * Both public methods go through the private get(), which returns null for an empty URL and
 * otherwise sends the URL with the app's base params through WebServiceClient. A non-null answer
 * is converted by AppBasicProResult.convertFromWebResult into a new page or channel model.
 */
package request;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.discover.model.AppDiscoverChannelResult;
import com.zalrito.SYLATO_Phone.view.discover.model.AppDiscoverResult;

import java.util.HashMap;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

/**
 * The discover page's requests: the page itself (request) and a channel list of it (fetch).
 * Each blocks; a missing URL or answer gives null.
 */
public class ChannelResultRequest {

    private final Context context;

    public ChannelResultRequest(Context context) {
        // Holds the application context when there is one, not the context passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public AppDiscoverResult request(String url) {
        WebServiceResult result = get(url);
        return result == null ? null : AppBasicProResult.convertFromWebResult(new AppDiscoverResult(), result);
    }

    public AppDiscoverChannelResult fetch(String url) {
        WebServiceResult result = get(url);
        return result == null ? null : AppBasicProResult.convertFromWebResult(new AppDiscoverChannelResult(), result);
    }

    private WebServiceResult get(String url) {
        // A null or empty URL returns null with no network call, so callers get the same null as
        // for a failed request.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        return WebServiceClient.getInstance().requestWithParams(url, params);
    }
}
