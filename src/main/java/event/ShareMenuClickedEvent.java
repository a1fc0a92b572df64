package event;

/**
 * The web page share menu was clicked.
 */
public class ShareMenuClickedEvent {
}
