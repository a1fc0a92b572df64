package event;

/**
 * The app skin was switched.
 */
public class SkinSwitchEvent {
}
