/*
 * Pairs an integer index with a label; both are final.
 */
package app.event;

public class IndexedLabel {
    public final int index;
    public final String label;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
