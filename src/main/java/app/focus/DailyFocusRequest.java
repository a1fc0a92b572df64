/*
 * As a Callable it can be handed to DailyFocusLoader.load, which runs call off the main thread;
 * call blocks on the web request and converts its answer.
 */
package app.focus;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.modules.alverix.model.AppAlveRixFocusResult;

import java.util.HashMap;
import java.util.concurrent.Callable;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

/** Fetches the daily focus of a channel from its daily focus URL; null without URL or answer. */
public class DailyFocusRequest implements Callable<AppAlveRixFocusResult> {

    private final String url;
    private final Context context;

    public DailyFocusRequest(String url, Context context) {
        this.url = url;
        // Only the application context is kept, so a pending request holds no screen.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public AppAlveRixFocusResult call() {
        if (TextUtils.isEmpty(url) || context == null) {
            return null;
        }
        // The request carries just the common base parameters.
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        WebServiceResult result = WebServiceClient.getInstance().requestWithParams(url, params);
        if (result == null) {
            return null;
        }
        // A non-null web answer is converted into a fresh focus result.
        return AppBasicProResult.convertFromWebResult(new AppAlveRixFocusResult(), result);
    }
}
