package app.event;

/**
 * The recommend tip was clicked.
 */
public class AlveRixTipClickEvent {
}
