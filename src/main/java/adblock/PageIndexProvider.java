package adblock;

/**
 * Tells the ad-block check which page of the content the reader is on, for its statistics.
 */
public interface PageIndexProvider {
    int getPageIndex();
}
