package app.flock;

/**
 * A flock video asked for full screen.
 */
public class FlockFullscreenEvent {
}
