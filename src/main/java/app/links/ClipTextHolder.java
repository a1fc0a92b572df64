/*
 * Holds one string given at construction and exposes it read-only.
 */
package app.links;

public class ClipTextHolder {

    private String value;

    public ClipTextHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
