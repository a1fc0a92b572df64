package event;

/**
 * Stack layout data changed.
 */
public class DataChangedEvent {
}
