package app.event;

/**
 * Asks the box view list to refresh.
 */
public class RefreshEvent {
}
