package event;

/**
 * The user chose to only browse, without agreeing to the privacy terms.
 */
public class MerelyBrowsingEvent {
}
