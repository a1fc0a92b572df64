package app.links;

/**
 * The clipboard link tip was shown (true) or hidden.
 */
public class ClipboardVisibilityEvent {
    public final boolean visible;

    public ClipboardVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
