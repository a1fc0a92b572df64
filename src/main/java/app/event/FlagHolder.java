/*
 * Carries one final boolean flag, set at construction.
 */
package app.event;

public class FlagHolder {
    public final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
