package app.event;

/**
 * Asks the reply screen to finish.
 */
public class ActivityFinishEvent {
}
