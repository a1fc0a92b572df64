package flock;

/**
 * The flock view was destroyed.
 */
public class FlockViewDestroyEvent {
}
