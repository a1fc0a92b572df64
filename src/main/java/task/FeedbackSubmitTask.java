/*
 * Runs in the background and posts the feedback text, plus a crash type and log when it comes from
 * the crash screen, to the feedback endpoint, returning the client's result.
 */
package task;

import android.content.Context;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.util.HashMap;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.PushSimulator;

/**
 * Sends the user's feedback to the app's feedback address (the same address the feedback page
 * uses), with the crash log it is about when it comes from the crash screen.
 */
public class FeedbackSubmitTask extends BaseAsyncTask<String, Void, WebServiceResult> {

    private final Context context;
    private final String crashLog;
    private final String content;
    private final boolean isCrash;

    public FeedbackSubmitTask(Context context, String crashLog, String content, boolean isCrash) {
        // The application context, when there is one, is kept for the background work instead of
        // the caller's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.crashLog = crashLog;
        this.content = content;
        this.isCrash = isCrash;
    }

    @Override
    protected WebServiceResult doInBackground(String... params) {
        // The developer feedback URL is used only when this is the main process and the
        // development server is on; otherwise the fixed endpoint is used.
        String url = SYLATOApplication.isMainProcess && PushSimulator.isDevServer()
                ? PushSimulator.getFeedbackUrl() : "http://api.example/app/feedback.php";
        HashMap<String, String> requestParams = CommonParams.getBaseParams(context);
        // A null text is sent as an empty value so the key is always present.
        requestParams.put("content", content == null ? "" : content);
        // Without isCrash, no type field is sent and the crash log is left out even when one was
        // given.
        if (isCrash) {
            requestParams.put("type", "crash");
            requestParams.put("crash_log", crashLog == null ? "" : crashLog);
        }
        // The String params passed to execute are not used; everything sent comes from the fields.
        return WebServiceClient.getInstance().requestWithDefaults(url, requestParams);
    }
}
