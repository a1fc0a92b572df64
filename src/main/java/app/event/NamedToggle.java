/*
 * Pairs a name with an enabled flag; both are final after construction.
 */
package app.event;

public class NamedToggle {
    public final boolean enabled;
    public final String name;

    public NamedToggle(boolean enabled, String name) {
        this.enabled = enabled;
        this.name = name;
    }
}
