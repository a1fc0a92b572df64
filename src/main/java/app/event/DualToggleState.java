/*
 * Holds two independent flags, enabled and visible, set at construction and writable afterwards.
 */
package app.event;

public class DualToggleState {
    public boolean enabled;
    public boolean visible;

    public DualToggleState(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }
}
