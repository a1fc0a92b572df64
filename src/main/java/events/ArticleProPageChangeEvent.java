package events;

/**
 * The article pager moved to this position.
 */
public class ArticleProPageChangeEvent {
    public final int position;

    public ArticleProPageChangeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
