/*
 * Holds a read-only enabled flag, fixed at construction with no setter.
 */
package app.event;

public class GateState {
    private boolean enabled;

    public GateState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
