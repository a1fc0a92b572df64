package com.zalrito.SYLATO_Phone.network.trace;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facts about a response that the request trace records.
 */
public final class HttpResponseUtils {

    private HttpResponseUtils() {
    }

    /**
     * The entity's declared length; -1 without a response, an entity or a declared length.
     */
    public static long getResponseContentLength(HttpResponse response) {
        if (response == null) {
            return -1;
        }
        HttpEntity entity = response.getEntity();
        return entity == null ? -1 : entity.getContentLength();
    }

    /** True when the text parses as a JSON object or array. */
    public static boolean isValidJson(String content) {
        if (content == null) {
            return false;
        }
        String text = content.trim();
        try {
            if (text.startsWith("{")) {
                new JSONObject(text);
                return true;
            }
            if (text.startsWith("[")) {
                new JSONArray(text);
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }
}
