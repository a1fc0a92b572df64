package app.login;

/**
 * The user logged in.
 */
public class LoginEvent {
}
