package event;

/**
 * The user declined the privacy terms.
 */
public class PrivacyDeclinedEvent {
}
