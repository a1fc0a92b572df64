/*
 * Immutable wrapper holding one boolean fixed at construction.
 */
package app.flock;

public class FlagHolder {

    private boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return this.flag;
    }
}
