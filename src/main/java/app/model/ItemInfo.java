/*
 * Holds a labelled span given by offset and length along with its value; only the label has a
 * getter.
 */
package app.model;

public class ItemInfo {
    final int offset;
    final int length;
    final String label;
    final String value;

    public ItemInfo(int offset, int length, String label, String value) {
        this.offset = offset;
        this.length = length;
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }
}
