package navigation;

/**
 * The discover tab was clicked.
 */
public class DiscoverTabClickEvent {
}
