/*
 * Posts the common parameters plus an optional pk and app_ids to the given URL and turns the web
 * result into a ShareInfoResult. It returns that result only when its status is normal.
 */
package loader;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.modules.share.model.ShareInfoResult;

import java.util.HashMap;
import java.util.concurrent.Callable;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

/** Fetches how an article is to be shared (share info URL of its full content); null on failure. */
public class ShareInfoLoader implements Callable<ShareInfoResult> {

    private final Context context;
    private final String url;
    private final String pk;
    private final String appIds;

    public ShareInfoLoader(Context context, String url, String pk, String appIds) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.url = url;
        this.pk = pk;
        this.appIds = appIds;
    }

    @Override
    public ShareInfoResult call() {
        // With no URL no request is made, and the caller gets null just as for a failed request.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        // An empty pk or appIds is left out of the request rather than sent as an empty value.
        if (!TextUtils.isEmpty(pk)) {
            params.put("pk", pk);
        }
        if (!TextUtils.isEmpty(appIds)) {
            params.put("app_ids", appIds);
        }
        WebServiceResult result = WebServiceClient.getInstance().requestWithParams(url, params);
        if (result == null) {
            return null;
        }
        ShareInfoResult info = AppBasicProResult.convertFromWebResult(new ShareInfoResult(), result);
        // A result that is not normal also comes back as null, so callers only need to test for
        // null.
        return AppBasicProResult.isNormal(info) ? info : null;
    }
}
