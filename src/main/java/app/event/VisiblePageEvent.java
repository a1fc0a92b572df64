package app.event;

/**
 * Scroll position of a channel list: first visible item, item count and page index.
 */
public class VisiblePageEvent {
    public final int firstValue;
    public final int secondValue;
    public final int pageIndex;

    public VisiblePageEvent(int firstValue, int secondValue, int pageIndex) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.pageIndex = pageIndex;
    }
}
