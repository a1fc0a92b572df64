package app.flock;

/**
 * The flock screen is being destroyed.
 */
public class FlockDestroyEvent {
}
