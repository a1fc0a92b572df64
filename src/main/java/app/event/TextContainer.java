/*
 * Holds read-only text; the string is set once by the constructor.
 */
package app.event;

public class TextContainer {
    private String text;

    public TextContainer(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
}
