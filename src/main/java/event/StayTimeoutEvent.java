package event;

/**
 * The user stayed on the discover recommend page past its time limit.
 */
public class StayTimeoutEvent {
}
