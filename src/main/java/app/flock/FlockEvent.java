package app.flock;

/**
 * General flock list notice.
 */
public class FlockEvent {
}
