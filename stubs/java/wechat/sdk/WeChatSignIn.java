/*
 * Stand-in for the WeChat app and its SDK's sign-in, which can't be had here: an authorization request is answered
 * as WeChat answers it, with an authorization code and the request's state. The code comes from WeChat's server (the
 * replacement server of the app's setting "serverBaseUrl", under WeChat's host) for the WeChat account this WeChat is
 * signed in with: the setting "weChatAccount" (SharedPreferences ROOT_SETTING; default wx_ben). With no server or an
 * error answer nothing is handed back (logged), as from a WeChat that does not answer.
 */
package wechat.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public final class WeChatSignIn {
    private static final String TAG = "WeChatSignIn";

    /** WeChat's answer to an authorization request, on the main thread. */
    public interface Callback {
        void onAuthorized(String code, String state);
    }

    private WeChatSignIn() {
    }

    /** Asks WeChat's server, off the main thread, for a code for the app (appId, may be empty) and the signed-in account. */
    public static void authorize(Context context, String appId, String state, Callback callback) {
        SharedPreferences settings = context.getSharedPreferences("ROOT_SETTING", Context.MODE_PRIVATE);
        String server = settings.getString("serverBaseUrl", "");
        if (server.isEmpty()) {
            Log.w(TAG, "no WeChat server (setting serverBaseUrl): no answer");
            return;
        }
        String url = server + "/open.weixin.qq.com/connect/oauth2/authorize?appid=" + Uri.encode(appId)
                + "&openid=" + Uri.encode(settings.getString("weChatAccount", "wx_ben")) + "&state=" + Uri.encode(state);
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                JSONObject answer = new JSONObject(out.toString("UTF-8"));
                String code = answer.optString("code");
                if (code.isEmpty()) {
                    Log.w(TAG, "WeChat's server refused: " + answer);
                    return;
                }
                String answeredState = answer.optString("state");
                new Handler(Looper.getMainLooper()).post(() -> callback.onAuthorized(code, answeredState));
            } catch (Exception e) {
                Log.w(TAG, "WeChat's server did not answer", e);
            }
        }, TAG).start();
    }
}
