package event;

/**
 * Settings changed by the options screen; listeners refresh what they show.
 */
public class EmptyMarkerEvent {
}
