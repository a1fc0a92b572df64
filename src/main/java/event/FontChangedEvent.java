package event;

/**
 * The font size setting changed.
 */
public class FontChangedEvent {
}
