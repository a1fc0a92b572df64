package event;

/**
 * A hot daily tab became visible (true) or hidden; tab is its index.
 */
public class HotDailyVisibleEvent {
    public final int tab;
    public final boolean visible;

    public HotDailyVisibleEvent(int tab, boolean visible) {
        this.tab = tab;
        this.visible = visible;
    }
}
