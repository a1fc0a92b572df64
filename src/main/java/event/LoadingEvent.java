package event;

/**
 * Loading state notice for the order screen.
 */
public class LoadingEvent {
}
