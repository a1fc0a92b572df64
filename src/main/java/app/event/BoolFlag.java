/*
 * Holds a single boolean in a public field that can be changed after construction.
 */
package app.event;

public class BoolFlag {
    public boolean flag;

    public BoolFlag(boolean flag) {
        this.flag = flag;
    }
}
