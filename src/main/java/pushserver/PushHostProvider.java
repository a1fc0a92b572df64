package pushserver;

import android.net.Uri;
import android.text.TextUtils;

import app.device.AppConfig;

/**
 * The push server's host: the configured server's host when the app is pointed at one
 * (AppConfig.baseUrl), else the app's own push host.
 */
public final class PushHostProvider {

    private static final String DEFAULT_HOST = "push.newsapp.example";

    private PushHostProvider() {
    }

    public static String getHost() {
        if (!TextUtils.isEmpty(AppConfig.baseUrl)) {
            String host = Uri.parse(AppConfig.baseUrl).getHost();
            if (!TextUtils.isEmpty(host)) {
                return host;
            }
        }
        return DEFAULT_HOST;
    }
}
