package app.event;

/**
 * A notice handled on the main thread by the channel lists.
 */
public class MainThreadEvent {
}
