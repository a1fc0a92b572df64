package app.popup;

/**
 * Hears the popup dialog: shown, confirmed (first button), cancelled (second button); a tap on
 * its picture counts as confirming.
 */
public interface DialogListener {

    void onShow();

    void onConfirm();

    void onCancel();

    default void onButton1Click() {
        onConfirm();
    }

    default void onButton2Click() {
        onCancel();
    }

    default void onImageClick() {
        onConfirm();
    }
}
