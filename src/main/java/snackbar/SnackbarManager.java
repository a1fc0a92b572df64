package snackbar;

import java.lang.ref.WeakReference;

/**
 * Shows one snackbar at a time: a new one replaces the one on screen.
 */
public class SnackbarManager {
    private static WeakReference<SnackbarBuilder> current;

    public static synchronized void show(SnackbarBuilder snackbar) {
        dismiss();
        if (snackbar != null && snackbar.attach()) {
            current = new WeakReference<>(snackbar);
        }
    }

    /**
     * Removes the snackbar on screen, if any, without telling its dismiss callback.
     */
    public static synchronized void dismiss() {
        SnackbarBuilder shown = current != null ? current.get() : null;
        current = null;
        if (shown != null) {
            shown.detach();
        }
    }

    static synchronized void dismiss(SnackbarBuilder snackbar) {
        if (current != null && current.get() == snackbar) {
            current = null;
        }
        snackbar.detach();
    }
}
