package event;

/**
 * A share succeeded.
 */
public class ShareSuccessEvent {
}
