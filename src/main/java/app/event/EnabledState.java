/*
 * Holds a read-only enabled flag, set once through the constructor and never changed by a setter.
 */
package app.event;

public class EnabledState {
    private boolean enabled;

    public EnabledState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
