package event;

/**
 * A share finished.
 */
public class ShareResultEvent {
}
