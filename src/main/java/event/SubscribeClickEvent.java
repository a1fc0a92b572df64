package event;

/**
 * The add-channel button was clicked; the tab bar answers with the discover tab location.
 */
public class SubscribeClickEvent {
}
