package event;

/**
 * The account icon changed.
 */
public class AccountIconEvent {
}
