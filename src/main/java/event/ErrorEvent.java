package event;

/**
 * An error notice for the box view.
 */
public class ErrorEvent {
}
