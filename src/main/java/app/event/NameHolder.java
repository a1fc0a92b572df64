/*
 * Carries one final name string, set at construction.
 */
package app.event;

public class NameHolder {
    public final String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
