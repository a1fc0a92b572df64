package event;

/**
 * Asks the sns feed to hide its tip.
 */
public class HideTipEvent {
}
