package promote;

/**
 * An action for the floating add-channel button, with its extra value.
 */
public class AddButtonEvent {
    public final int action;
    public final Object extra;

    public AddButtonEvent(int action, Object extra) {
        this.action = action;
        this.extra = extra;
    }

    public int getAction() {
        return action;
    }

    public Object getExtra() {
        return extra;
    }
}
