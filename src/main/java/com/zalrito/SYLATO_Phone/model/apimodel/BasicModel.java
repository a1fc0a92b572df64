package com.zalrito.SYLATO_Phone.model.apimodel;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the plain (non-Parcelable) models that are filled from JSON by hand and can give
 * their fields as a map.
 */
public abstract class BasicModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Subclasses read their keys after calling this; the base holds no keys of its own. */
    public void fillWithJSONObject(JSONObject json) {
    }

    public abstract Map<String, Object> toMap();
}
