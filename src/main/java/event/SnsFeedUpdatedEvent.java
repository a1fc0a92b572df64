package event;

/**
 * The sns feed was updated.
 */
public class SnsFeedUpdatedEvent {
}
