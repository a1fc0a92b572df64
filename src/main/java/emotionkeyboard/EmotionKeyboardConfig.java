package emotionkeyboard;

/** Settings of the emotion keyboard. */
public final class EmotionKeyboardConfig {

    /** The folder (under the app's files) that downloaded emotion pictures are kept in. */
    public static final String defaultPath = "emotion";

    private EmotionKeyboardConfig() {
    }
}
