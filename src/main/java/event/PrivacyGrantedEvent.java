package event;

/**
 * The privacy terms were granted; the launch screen goes on.
 */
public class PrivacyGrantedEvent {
}
