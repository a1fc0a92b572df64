package adblock;

/**
 * Ad blocking changed what the article page shows.
 */
public class AdBlockWebEvent {
}
