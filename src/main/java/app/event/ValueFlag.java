/*
 * Carries one final boolean flag, set at construction.
 */
package app.event;

public class ValueFlag {
    public final boolean flag;

    public ValueFlag(boolean flag) {
        this.flag = flag;
    }
}
