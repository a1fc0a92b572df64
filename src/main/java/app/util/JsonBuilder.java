package app.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects string pairs into one JSON object text.
 */
public class JsonBuilder {

    private final JSONObject json = new JSONObject();

    /** A later value under the same key replaces the earlier one; a null value removes it. */
    public JsonBuilder put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // Only a null key fails; such a pair is left out.
        }
        return this;
    }

    public String build() {
        return json.toString();
    }
}
