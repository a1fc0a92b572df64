/*
 * Immutable holder for one int, set at construction and only read.
 */
package common2;

public class ValueHolder {
    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
