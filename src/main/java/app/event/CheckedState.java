/*
 * Holds a visibility flag and label from construction, plus a checked flag that starts false and
 * changes only through setChecked.
 */
package app.event;

public class CheckedState {
    private boolean checked;
    private boolean visible;
    private String label;

    public CheckedState(boolean visible, String label) {
        this.visible = visible;
        this.label = label;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
