/*
 * Mutable string-keyed bag of ad values backed by a HashMap; put and putAll return this so calls
 * chain, and of, copyOf and clone each start from empty().
 */
package app.ad;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class AdParams {
    private final Map<String, Object> values;

    private AdParams() {
        values = new HashMap();
    }

    public static AdParams empty() {
        return new AdParams();
    }

    public static AdParams of(String key, Object value) {
        return empty().put(key, value);
    }

    /**
     * Shallow copy: the new map refers to the same value objects as the source.
     */
    public static AdParams copyOf(AdParams paramsToCopy) {
        return empty().putAll(paramsToCopy);
    }

    @Override
    public AdParams clone() {
        return copyOf(this);
    }

    /**
     * Returns defaultValue when the key is absent or maps to null; the unchecked cast means a
     * mismatched T fails only where the caller uses the result, with ClassCastException.
     */
    public <T> T get(String key, T defaultValue) {
        Object obj = this.values.get(key);
        return obj == null ? defaultValue : (T) obj;
    }

    public AdParams putAll(AdParams other) {
        this.values.putAll(other.values);
        return this;
    }

    public AdParams put(String key, Object value) {
        this.values.put(key, value);
        return this;
    }

    @Override
    @NonNull
    public String toString() {
        return this.values.toString();
    }
}
