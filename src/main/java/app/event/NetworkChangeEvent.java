package app.event;

/**
 * The network connection changed.
 */
public class NetworkChangeEvent {
}
