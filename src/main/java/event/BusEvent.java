package event;

/**
 * The skin center changed the chosen skin.
 */
public class BusEvent {
}
