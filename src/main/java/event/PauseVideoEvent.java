package event;

/**
 * Asks article videos to pause.
 */
public class PauseVideoEvent {
}
