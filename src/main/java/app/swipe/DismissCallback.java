package app.swipe;

/**
 * Told when the user closes a snackbar.
 */
public interface DismissCallback {
    void onDismiss();
}
