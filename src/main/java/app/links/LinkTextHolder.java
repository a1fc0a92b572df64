/*
 * Holds one string given at construction and exposes it read-only.
 */
package app.links;

public class LinkTextHolder {

    private String value;

    public LinkTextHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
