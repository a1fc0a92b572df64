package app.cover;

/**
 * The cover pages reached their end.
 */
public class CoverPagesEndEvent {
}
