package event;

/**
 * An article page asks to close itself together with the page under it.
 */
public class DoubleClosePageEvent {
}
