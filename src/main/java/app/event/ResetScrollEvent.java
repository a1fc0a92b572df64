package app.event;

/**
 * Asks pagers to reset their over-scroll state.
 */
public class ResetScrollEvent {
}
