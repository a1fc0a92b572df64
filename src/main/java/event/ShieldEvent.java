package event;

/**
 * A comment was shielded.
 */
public class ShieldEvent {
}
