/*
 * Carries one integer offset in a field that stays public and mutable.
 */
package app.event;

public class OffsetHolder {
    public int offset;

    public OffsetHolder(int offset) {
        this.offset = offset;
    }
}
