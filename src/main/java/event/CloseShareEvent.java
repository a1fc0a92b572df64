package event;

/**
 * Asks the share screen to close.
 */
public class CloseShareEvent {
}
