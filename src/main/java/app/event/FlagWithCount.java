/*
 * Pairs a final boolean flag with a final integer count.
 */
package app.event;

public class FlagWithCount {
    public final boolean flag;
    public final int count;


    public FlagWithCount(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }
}
