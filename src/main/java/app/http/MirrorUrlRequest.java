/*
 * Request whose final URL can go through two rewrites. getUrl first attributes the URL, then
 * applies the mirror rewrite, but only when mirroring is on and no server base is configured.
 * toServer then prefixes the configured base, and fromServer strips that prefix again.
 */
package app.http;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

import java.net.MalformedURLException;
import java.net.URL;

import app.device.AppConfig;
import app.util.UrlUtils;

public class MirrorUrlRequest<T> extends AccountLoginTask<T> {

    /**
     * Toggled through setUseMirror; it has no effect while AppConfig.baseUrl is set.
     */
    private boolean useMirror = false;

    public MirrorUrlRequest(int method, String url) {
        super(method, url);
    }

    // Points requests for the app's own hosts at the mirror server address
    private String rewriteToMirror(String str) {
        try {
            String host = new URL(str).getHost();
            if (!TextUtils.isEmpty(host) && host.contains(".newsapp.example")) {
                // In the main process, only URLs that carry one fixed server prefix are swapped.
                // In other processes the leading scheme is replaced by the mirror prefix, so the
                // original host survives as a path segment.
                str = SYLATOApplication.isMainProcess ? str.replace("http://203.0.113.58/", "http://203.0.113.49/") : str.replaceFirst("^((https|http)?://)", "http://203.0.113.49/");
            }
        } catch (MalformedURLException e) {
            // keep the url unchanged
        }
        return str;
    }

    /** With the server setting (AppConfig.baseUrl) set, http(s)://host/path?q goes to base/host/path?q. */
    public static String toServer(String url) {
        String base = AppConfig.baseUrl;
        // URLs that are null, not http(s), or already prefixed with the base are returned
        // unchanged, which makes repeated calls idempotent.
        if (TextUtils.isEmpty(base) || url == null || !url.matches("(?s)^https?://.*") || url.startsWith(base)) {
            return url;
        }
        return base.replaceAll("/+$", "") + "/" + url.replaceFirst("^https?://", "");
    }

    /** The reverse of toServer: base/host/path?q gives http://host/path?q, any other url stays. */
    public static String fromServer(String url) {
        // Trailing slashes on the base are trimmed and a single one is added, matching what
        // toServer produces; the scheme is always rebuilt as http.
        String base = TextUtils.isEmpty(AppConfig.baseUrl) ? null : AppConfig.baseUrl.replaceAll("/+$", "") + "/";
        return base == null || url == null || !url.startsWith(base) ? url : "http://" + url.substring(base.length());
    }

    public boolean isHttpsUrl() {
        String url = getUrl();
        // This tests the final URL from getUrl, so when a server base is set it reflects the
        // base's scheme.
        return !TextUtils.isEmpty(url) && url.startsWith("https");
    }

    @Override
    public String getUrl() {
        String attributedUrl = UrlUtils.getAttributedUrl(super.getUrl());
        if (this.useMirror && !TextUtils.isEmpty(attributedUrl) && TextUtils.isEmpty(AppConfig.baseUrl)) {
            attributedUrl = rewriteToMirror(attributedUrl);
        }
        new StringBuilder(" url: ").append(attributedUrl);
        return toServer(attributedUrl);
    }

    void setUseMirror(boolean useMirror) {
        this.useMirror = useMirror;
    }
}
