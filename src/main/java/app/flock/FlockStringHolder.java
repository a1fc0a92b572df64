/*
 * Wraps one string value fixed at construction.
 */
package app.flock;

public class FlockStringHolder {
    private String value;

    public FlockStringHolder(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
