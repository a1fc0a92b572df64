package event;

/**
 * The share menu was dismissed.
 */
public class ShareDismissEvent {
}
