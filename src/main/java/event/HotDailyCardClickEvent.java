package event;

/**
 * A hot daily card at this position was clicked.
 */
public class HotDailyCardClickEvent {
    public final int position;

    public HotDailyCardClickEvent(int position) {
        this.position = position;
    }
}
