/*
 * Carries one enabled flag in a public field that stays writable.
 */
package app.event;

public class ToggleFlag {
    public boolean enabled;
    public ToggleFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
