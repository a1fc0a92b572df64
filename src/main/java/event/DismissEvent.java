package event;

/**
 * Asks the web browser to dismiss its progress dialog.
 */
public class DismissEvent {
}
