/*
 * Carries one final enabled flag, set at construction.
 */
package app.event;

public class ToggleState {
    public final boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }
}
