package appevent;

/**
 * Asks the discover tab to refresh.
 */
public class DiscoverRefreshEvent {
}
