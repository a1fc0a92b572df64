/*
 * Carries one final integer limit, set at construction.
 */
package app.event;

public class LimitHolder {
    public final int limit;

    public LimitHolder(int limit) {
        this.limit = limit;
    }
}
