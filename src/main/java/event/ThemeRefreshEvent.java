package event;

/**
 * Asks themed views to refresh.
 */
public class ThemeRefreshEvent {
}
