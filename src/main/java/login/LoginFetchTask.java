package login;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;

import app.config.AppSettings;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;
import de.greenrobot.event.EventBus;

/**
 * Refreshes the logged-in user's auth token: act=fetch through authtoken_handle_url, or
 * act=upgrade through authtoken_upgrade_url when a pending login is carried over. When the server
 * refuses, the pages that handle AuthEvent ask the user again with its message.
 */
public class LoginFetchTask extends BaseAsyncTask<Void, Void, WebServiceResult> {

    private final Context context;
    private final boolean upgrade;

    public LoginFetchTask(Context context, boolean upgrade) {
        this.context = context == null ? null : context.getApplicationContext();
        this.upgrade = upgrade;
    }

    @Override
    protected WebServiceResult doInBackground(Void... params) {
        if (context == null || !AppSettings.getInstance(context).isLoggedIn()) {
            return null;
        }
        String url = upgrade
                ? SnsApi.getInstance().getCommonApi().getInfo().getAuthtoken_upgrade_url()
                : SnsApi.getInstance().getCommonApi().getInfo().getAuthtoken_handle_url();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HashMap<String, String> requestParams = CommonParams.getBaseParams(context);
        return WebServiceClient.getInstance().requestWithParams(url, requestParams);
    }

    @Override
    protected void onPostExecute(WebServiceResult result) {
        if (result == null || result.isSuccess()) {
            return;
        }
        EventBus.getDefault().post(new AuthEvent(result.getMessage(), true));
    }
}
