/*
 * Converts a PointFCompat to and from a JSON object whose x and y are strings, such as
 * {"x":"1.5","y":"2.0"}. read walks the object's keys, sends x and y through nextString and
 * valueOf, and skips any other key, so extra fields are ignored. A coordinate that cannot be read
 * becomes -1, and a coordinate that is missing keeps 0.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter that writes {@link PointFCompat} coordinates as strings and reads them back.
 */
public class PointFJsonAdapter extends TypeAdapter<PointFCompat> {
    @Override
    public void write(JsonWriter out, PointFCompat value) throws IOException {
        // A null value writes nothing at all, not even a JSON null.
        if(out == null || value == null){
            return ;
        }
        out.beginObject();
        // String.valueOf turns 1.5f into "1.5" and 2f into "2.0", so the point (1.5, 2) is written
        // as {"x":"1.5","y":"2.0"}.
        out.name("x").value(String.valueOf(value.x));
        out.name("y").value(String.valueOf(value.y));
        out.endObject();
    }

    @Override
    public PointFCompat read(JsonReader in) throws IOException {
        if (in == null) {
            return null;
        }

        in.beginObject();
        PointFCompat PointFCompat = new PointFCompat();

        while (in.hasNext()) {
            final String itemName = in.nextName();

            if("x".equals(itemName)){
                PointFCompat.x = valueOf(nextString(in));
            }else if("y".equals(itemName)){
                PointFCompat.y = valueOf(nextString(in));
            }else{
                in.skipValue();
            }
        }
        in.endObject();
        return PointFCompat;
    }

    /**
     * Returns the next string value, or null if it cannot be read.
     */
    @Nullable
    private static String nextString(@NonNull JsonReader in){
        // Gson's nextString also accepts a number token and returns its text, so both "1.5" and
        // 1.5 can be read. Other tokens, such as null or an object, throw; the value is then
        // skipped so the reader moves on to the next key.
        try {
            return in.nextString();
        } catch (Exception e) {
            try {
                in.skipValue();
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    /**
     * Maps null or text that does not parse to -1, so "abc" gives -1 and "2.5" gives 2.5.
     */
    private static float valueOf(@Nullable String value) {
        if (value == null) {
            return -1f;
        }
        try {
            return Float.valueOf(value);
        } catch (Exception e) {
            return -1f;
        }
    }
}
