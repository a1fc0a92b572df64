/*
 * Carries one final integer size, set at construction.
 */
package app.event;

public class SizeHolder {
    public final int size;

    public SizeHolder(int size) {
        this.size = size;
    }
}
