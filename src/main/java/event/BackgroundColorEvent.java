package event;

/**
 * Asks the screen behind a live view to take this background colour.
 */
public class BackgroundColorEvent {
    public final int color;

    public BackgroundColorEvent(int color) {
        this.color = color;
    }
}
