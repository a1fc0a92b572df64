package text;

/**
 * The text format of the app's stored files. FileStorage writes text as it is, so reading it back
 * gives the same text.
 */
public enum TextCodec {
    INSTANCE;

    public String decode(String stored) {
        return stored;
    }
}
