package app.util;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Helpers for values that come back from WebView.evaluateJavascript.
 */
public final class JsStringUtils {

    private JsStringUtils() {
    }

    /**
     * evaluateJavascript returns a string result as a JSON string literal ("\"...\"" with escapes);
     * this gives the string itself. Anything else is returned as it is.
     */
    public static String unquote(String value) {
        if (value == null || value.length() < 2 || !value.startsWith("\"") || !value.endsWith("\"")) {
            return value;
        }
        try {
            return new JSONArray("[" + value + "]").getString(0);
        } catch (JSONException e) {
            return value.substring(1, value.length() - 1);
        }
    }
}
