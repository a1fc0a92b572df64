package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Deserializes any JSON element, objects and arrays included, into its raw JSON text. A null
 * element gives an empty string.
 */
public class JsonObjToStringAdapter implements JsonDeserializer<String>, JsonSerializer<String> {
    @Override
    public String deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context)
            throws JsonParseException {
        return json!=null ? json.toString():"";
    }

    /**
     * Writes the text back as the JSON it was read from (models holding the field are cached as
     * JSON). Without a serializer Gson would write the String reflectively.
     */
    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        try {
            return JsonParser.parseString(src);
        } catch (JsonParseException e) {
            return new JsonPrimitive(src);
        }
    }
}
