/*
 * Sends an authentication request and returns its outcome as an AuthenticationResult. The URL
 * first goes through PushSimulator.toHttpsUrl. The request carries the common base parameters plus
 * the action and, when present, the content and image URL, and goes through the inherited
 * requestHelper. The web reply is then converted into the result object.
 */
package account.auth;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.channel2.BaseService;
import app.http.ParamKeys;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.PushSimulator;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AuthenticationResult;

import java.util.Map;

public class AuthenticationLoader extends BaseService {
    private Context context2;

    public AuthenticationLoader(Context context) {
        super(context);
        this.context2 = context;
    }

    public AuthenticationResult requestAuthentication(@NonNull String url, @NonNull String action, String content, String imgUrl) {
        AuthenticationResult result = new AuthenticationResult();

        // An empty URL returns the new, unfilled result without sending any request.
        if (TextUtils.isEmpty(url)) {
            return result;
        }

        url = PushSimulator.toHttpsUrl(url);
        Map<String, String> params = CommonParams.getBaseParams(this.context);
        params.put("action", action);

        // Content and image are added only when non-empty, so an empty value leaves that key out
        // of the request rather than sending a blank one.
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            params.put(ParamKeys.resolve("image"), imgUrl);
        }

        WebServiceResult serviceResult = this.requestHelper.requestWithParams(url, params);

        // A null service result leaves the default result as the return value, so a failed call
        // still returns an object rather than null.
        if (serviceResult != null) {
            result = AppBasicProResult.convertFromWebResult(result, serviceResult);
        }

        return result;
    }
}
