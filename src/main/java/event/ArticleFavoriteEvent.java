package event;

/**
 * The article favourite state changed.
 */
public class ArticleFavoriteEvent {
}
