package app.event;

/**
 * A text marker event of the slide ad.
 */
public class MarkerEvent {
}
