package event;

/**
 * The user agreed to the privacy terms.
 */
public class PrivacyAgreedEvent {
}
