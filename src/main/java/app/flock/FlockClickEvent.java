package app.flock;

/**
 * A flock item was clicked; exposure timing stops at once.
 */
public class FlockClickEvent {
}
