package callback;

/** Told by the channel add button once its layout is in place. */
public interface AddButtonCallback {

    void onLayoutReady();

    /** The button finished setting itself up. */
    default void onFinished() {
        onLayoutReady();
    }
}
