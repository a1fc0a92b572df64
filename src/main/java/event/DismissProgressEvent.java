package event;

/**
 * Asks the web browser screen to dismiss its progress dialog.
 */
public class DismissProgressEvent {
}
