package event;

/**
 * The hot flock card pager should show the card at this position.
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
