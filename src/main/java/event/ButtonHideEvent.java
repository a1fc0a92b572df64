package event;

/**
 * The floating add-channel button hid itself.
 */
public class ButtonHideEvent {
}
