package event;

/**
 * A cache clean scan started.
 */
public class CacheScanStartEvent {
}
