/*
 * Carries a single count, fixed at construction, with no range check applied.
 */
package app.event;

public class CountHolder {
    public final int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
