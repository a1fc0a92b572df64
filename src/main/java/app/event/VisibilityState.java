/*
 * Carries one final visible flag, set at construction.
 */
package app.event;

public class VisibilityState {
    public final boolean visible;

    public VisibilityState(boolean visible) {
        this.visible = visible;
    }
}
