package auth;

/**
 * A page notice for the web browser screen.
 */
public class PageEvent {
}
