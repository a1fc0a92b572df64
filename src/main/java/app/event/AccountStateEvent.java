package app.event;

/**
 * The account state changed after a social login.
 */
public class AccountStateEvent {
}
