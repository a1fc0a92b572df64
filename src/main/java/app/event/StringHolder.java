/*
 * Carries one text string in a public field that can be reassigned.
 */
package app.event;

public class StringHolder {
    public String text;

    public StringHolder(String text) {
        this.text = text;
    }
}
