package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.executor.AppSettings;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query-string helpers for the app's URLs: reading and writing parameters, the sign_arg
 * expansion and the save-traffic marker.
 */
public class UrlParamUtils {

    /** Common parameters that identify the user or device; stripped from URLs that are passed on. */
    private static final String[] USER_PARAM_KEYS = {"_uid", "_utoken", "_udid", "_nudid", "_mac", "_android_id", "_msa_oa_id", "_webcode"};

    public static HashMap<String, String> parseUrlParams(String url) {
        return UrlUtils.parseUrlParams(url);
    }

    /**
     * Parses a bare query ("a=1&b=2") the way parseUrlParams parses a URL's query: values stay
     * encoded and pairs without a value are left out.
     */
    public static HashMap<String, String> parseParams(String query) {
        if (TextUtils.isEmpty(query)) {
            return new HashMap<>();
        }
        return UrlUtils.parseUrlParams("?" + query);
    }

    /**
     * The URL without its query and fragment.
     */
    public static String getBaseUrl(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query != -1) {
            end = query;
        }
        int ref = url.indexOf('#');
        if (ref != -1 && ref < end) {
            end = ref;
        }
        return url.substring(0, end);
    }

    /**
     * baseUrl?k=v&...#ref. With encode the values are URL-encoded as UTF-8; without, they are
     * written as given.
     */
    public static String concatUrl(String baseUrl, String ref, Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder(baseUrl == null ? "" : baseUrl);
        if (params != null && !params.isEmpty()) {
            sb.append(sb.indexOf("?") == -1 ? '?' : '&');
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(entry.getKey()).append('=').append(encode ? encode(value) : value);
            }
        }
        if (!TextUtils.isEmpty(ref)) {
            sb.append('#').append(ref);
        }
        return sb.toString();
    }

    /**
     * Puts params over the URL's own query parameters (a key in both takes the given value) and
     * keeps the URL's fragment.
     */
    public static String concatUrlParams(String url, Map<String, String> params, boolean encode) {
        if (url == null) {
            return null;
        }
        Map<String, String> merged = new LinkedHashMap<>(parseUrlParams(url));
        Map<String, String> added = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                merged.remove(entry.getKey());
                added.put(entry.getKey(), entry.getValue());
            }
        }
        String result = concatUrl(getBaseUrl(url), null, merged, false);
        result = concatUrl(result, getRef(url), added, encode);
        return result;
    }

    /**
     * Adds params to the URL's query, values URL-encoded.
     */
    public static String appendParams(String url, Map<String, String> params) {
        return concatUrlParams(url, params, true);
    }

    /**
     * Rebuilds the URL with each query key once; with removeUserParams the user and device
     * parameters are dropped, so the URL can be shared or shown.
     */
    public static String normalizeUrl(String url, boolean removeUserParams) {
        if (TextUtils.isEmpty(url) || url.indexOf('?') == -1) {
            return url;
        }
        Map<String, String> params = new LinkedHashMap<>(parseUrlParams(url));
        if (removeUserParams) {
            for (String key : USER_PARAM_KEYS) {
                params.remove(key);
            }
        }
        return concatUrl(getBaseUrl(url), getRef(url), params, false);
    }

    public static String normalizeUrlStripped(String url) {
        return normalizeUrl(url, true);
    }

    public static String normalizeUrlPlain(String url) {
        return normalizeUrl(url, false);
    }

    /**
     * Marks the URL with _save_traffic=1 while the save-traffic setting is on, so pages load
     * small images.
     */
    public static String appendSaveTraffic(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null || url.startsWith("javascript:")
                || !AppSettings.isSaveTrafficModel(context)) {
            return url;
        }
        Map<String, String> params = new HashMap<>();
        params.put("_save_traffic", "1");
        return concatUrlParams(url, params, false);
    }

    /**
     * Expands "sign_arg" = "name|p1,p2,...": each named parameter is taken from params or, if absent
     * there, from the common parameters, and "_flag" carries the MD5 of "name|v1|v2|...".
     */
    public static Map<String, String> addSignParams(Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        String signArg = params == null ? null : params.get("sign_arg");
        if (TextUtils.isEmpty(signArg)) {
            return result;
        }
        String decoded = decode(signArg);
        int bar = decoded.indexOf('|');
        String name = bar == -1 ? decoded : decoded.substring(0, bar);
        String[] keys = bar == -1 ? new String[0] : decoded.substring(bar + 1).split(",");
        Map<String, String> common = null;
        StringBuilder signText = new StringBuilder(name);
        for (String key : keys) {
            key = key.trim();
            if (key.isEmpty()) {
                continue;
            }
            String value = params.get(key);
            if (value == null) {
                if (common == null) {
                    common = CommonParams.buildBaseParams(SYLATOApplication.getInstance(), true);
                }
                value = common.get(key);
                if (value != null) {
                    value = encode(value);
                    result.put(key, value);
                }
            }
            signText.append('|').append(value == null ? "" : decode(value));
        }
        result.put("_flag", Md5Utils.md5(signText.toString()));
        return result;
    }

    /**
     * The base parameters that the web view sends. They travel as plain query parameters; the
     * flags choose whether user data and device data are kept.
     */
    public static Map<String, String> encryptBaseParams(Map<String, String> params, boolean withUser, boolean withDevice) {
        Map<String, String> result = new LinkedHashMap<>(params);
        if (!withUser) {
            result.remove("_uid");
            result.remove("_utoken");
        }
        if (!withDevice) {
            for (String key : USER_PARAM_KEYS) {
                if (!key.equals("_uid") && !key.equals("_utoken")) {
                    result.remove(key);
                }
            }
        }
        return result;
    }

    /**
     * "wifi", "mobile", or "" without a connection.
     */
    public static String getNetworkType(Context context) {
        if (NetworkUtils.isWifiConnected(context)) {
            return "wifi";
        }
        if (NetworkUtils.isMobileNetwork(context)) {
            return "mobile";
        }
        return "";
    }

    private static String getRef(String url) {
        int ref = url.indexOf('#');
        return ref == -1 ? null : url.substring(ref + 1);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String decode(String value) {
        try {
            return java.net.URLDecoder.decode(value, "utf-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return value;
        }
    }
}
