/*
 * Holds a read-only ready flag, fixed at construction with no setter.
 */
package app.event;

public class ReadyState {
    private boolean ready;

    public ReadyState(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return this.ready;
    }
}
