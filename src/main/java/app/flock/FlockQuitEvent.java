package app.flock;

/**
 * The user quit a flock.
 */
public class FlockQuitEvent {
}
