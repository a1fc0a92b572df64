package event;

/**
 * A flock join state changed.
 */
public class JoinStatusEvent {
}
