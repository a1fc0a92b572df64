package app.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request of the app's web layer: method (0 GET, 1 POST), URL and parameters, and the
 * retry policy that gives its timeout. A GET carries its parameters in the query string, a POST
 * as a form body. A parameter whose value is the path of an existing local file (a picture or
 * video to upload) turns the request into a multipart/form-data POST with that file as a part.
 */
public class AccountLoginTask<T> {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private static final String BOUNDARY = "----SylatoFormBoundary7MA4YWxkTrZu0gW";

    private final int method;
    private final String url;
    private String redirectUrl;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private RetryPolicy retryPolicy = new RetryPolicy();

    public AccountLoginTask(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public void addParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void addParams(Map<String, String> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            addParam(entry.getKey(), entry.getValue());
        }
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /** The timeout of the current attempt in milliseconds. */
    public int getTimeoutMs() {
        return retryPolicy.a();
    }

    /** After a redirect the request goes to the given absolute URL as it is. */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /** The URL as it was first given, before parameters and redirects. */
    public String getRequestUrl() {
        return url;
    }

    /** The method on the wire: POST when there is a body to send, else GET. */
    public int getMethod() {
        return method == METHOD_POST || hasFileParams() ? METHOD_POST : METHOD_GET;
    }

    /** The URL to send: for a GET the parameters are added to its query string. */
    public String getUrl() {
        if (redirectUrl != null) {
            return redirectUrl;
        }
        if (getMethod() == METHOD_POST || params.isEmpty() || url == null) {
            return url;
        }
        String query = encodeParams(params);
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String separator = base.contains("?") ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?";
        return base + separator + query + fragment;
    }

    public boolean hasFileParams() {
        for (String value : params.values()) {
            if (isLocalFile(value)) {
                return true;
            }
        }
        return false;
    }

    public String getBodyContentType() {
        if (hasFileParams()) {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The POST body, or null for a GET. */
    public byte[] getBody() throws IOException {
        if (getMethod() != METHOD_POST) {
            return null;
        }
        if (!hasFileParams()) {
            return encodeParams(params).getBytes("UTF-8");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
            if (isLocalFile(value)) {
                File file = new File(value);
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\n").getBytes("UTF-8"));
                out.write("Content-Type: application/octet-stream\r\n\r\n".getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
                out.write(value.getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static boolean isLocalFile(String value) {
        return !TextUtils.isEmpty(value) && value.startsWith("/") && new File(value).isFile();
    }

    private static String encodeParams(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
