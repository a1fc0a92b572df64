/*
 * Carries one final selected flag, set at construction.
 */
package app.event;

public class SelectedFlag {
    public final boolean selected;

    public SelectedFlag(boolean selected) {
        this.selected = selected;
    }
}
