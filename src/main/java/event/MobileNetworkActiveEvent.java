package event;

/**
 * The mobile network became the active connection.
 */
public class MobileNetworkActiveEvent {
}
