/*
 * Holds a name with enabled and selected flags; all three are public and can change after
 * construction.
 */
package app.event;

public class PushSettingState {
    public boolean enabled;
    public String name;
    public boolean selected;

    public PushSettingState(boolean enabled, String name, boolean selected) {
        this.enabled = enabled;
        this.name = name;
        this.selected = selected;
    }
}
