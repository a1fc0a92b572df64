/*
 * Holds a required key and a value, both fixed at construction, plus an optional title,
 * description and link. The three setters can be chained because each one stores its field and
 * returns the same instance.
 */
package app.ads;

import androidx.annotation.NonNull;

/**
 * Builder class for creating key-value pairs with optional metadata (title, desc, link).
 */
public class ParamsBuilder {
    @NonNull
    final String key;
    final String value;
    private String title;
    private String desc;
    private String link;

    public ParamsBuilder(@NonNull String key, String value) {
        this.key = key;
        this.value = value;
    }

    public ParamsBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ParamsBuilder setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public ParamsBuilder setLink(String link) {
        this.link = link;
        return this;
    }
}
