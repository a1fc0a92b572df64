package event;

/**
 * The theme changed; template views redraw.
 */
public class ThemeChangeEvent {
}
