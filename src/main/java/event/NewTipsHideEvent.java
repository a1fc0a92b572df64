package event;

/**
 * Asks the article page to hide its new-content tips.
 */
public class NewTipsHideEvent {
}
