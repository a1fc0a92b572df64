package event;

/**
 * The app theme changed.
 */
public class ThemeChangedEvent {
}
