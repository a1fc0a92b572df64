package event;

/**
 * The screen was turned off.
 */
public class ScreenOffEvent {
}
