package event;

/**
 * Asks the box view to refresh at once.
 */
public class ForceRefreshEvent {
}
