package app.event;

/**
 * A recommend block asks the list to refresh.
 */
public class BlockRefreshEvent {
}
