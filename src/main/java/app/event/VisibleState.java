/*
 * Holds a read-only visible flag, set by the constructor with no setter.
 */
package app.event;

public class VisibleState {
    private boolean visible;

    public VisibleState(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }
}
