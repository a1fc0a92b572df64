/*
 * Pairs a title with a checked flag; both are final once constructed.
 */
package app.event;

public class TitledFlag {
    public final String title;
    public final boolean checked;

    public TitledFlag(String title, boolean checked) {
        this.title = title;
        this.checked = checked;
    }
}
