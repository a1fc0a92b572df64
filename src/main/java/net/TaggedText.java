/*
 * Immutable holder pairing a text value with its key and whether it came from a cache.
 */
package net;

public final class TaggedText {

    public final String value;
    public final String key;
    public final boolean cached;

    /**
     * Arguments arrive as key, text, cache flag; the text is stored in value.
     */
    public TaggedText(String key, String text, boolean isCache) {
        this.value = text;
        this.key = key;
        this.cached = isCache;
    }
}
