package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Deserializes any JSON element, objects and arrays included, into its raw JSON text. A null
 * element gives an empty string.
 */
public class JsonObjToStringAdapter implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context)
            throws JsonParseException {
        return json!=null ? json.toString():"";
    }
}
