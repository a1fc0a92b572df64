package event;

/**
 * A hot daily card at this position was opened; its flock card pager moves on to the next card.
 */
public class CardPositionEvent {
    public final int position;

    public CardPositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
