/*
 * Signals which kind of setting changed, with an optional label. The label is null until setLabel
 * is called, because the constructor takes only the type.
 */
package app.event;

public class ChangeEvent {
    private String label;
    public ChangeType type;

    public enum ChangeType {
        isCityChanged,
        isIBSLocationChanged,
        isCategoryChanged,
        isUpdateTabTitle,
    }

    public ChangeEvent(ChangeType type) {
        this.type = type;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
