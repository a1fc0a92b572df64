package app.cover;

/**
 * Cover linkage moved; list items recompute their positions.
 */
public class ItemPositionRefreshEvent {
}
