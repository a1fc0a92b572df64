package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** Writes models as JSON for the article page's scripts, with HTML characters left as they are. */
public class SylatoGsonBuilder<T> {

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
