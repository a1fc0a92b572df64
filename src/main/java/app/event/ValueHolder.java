/*
 * Stores one integer value in a private field set by the constructor.
 */
package app.event;

public class ValueHolder {
    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
