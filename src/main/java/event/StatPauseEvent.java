package event;

/**
 * The screen paused; statistics stop timing.
 */
public class StatPauseEvent {
}
