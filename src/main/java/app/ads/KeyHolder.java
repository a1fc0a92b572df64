package app.ads;

/**
 * Holder for a string key value.
 */
public class KeyHolder {
    /**
     * Set once in the constructor and has no setter, so it never changes.
     */
    private String value;

    public KeyHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
