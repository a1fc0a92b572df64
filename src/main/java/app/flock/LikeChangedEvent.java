package app.flock;

/**
 * A flock post was liked (true) or unliked. The position is its row in the flock list, or -1
 * when the sender has none and the post is found by pk.
 */
public class LikeChangedEvent {
    public final int position;
    public final String pk;
    public final boolean liked;

    public LikeChangedEvent(int position, String pk, boolean liked) {
        this.position = position;
        this.pk = pk;
        this.liked = liked;
    }

    public int getPosition() {
        return position;
    }

    public String getPk() {
        return pk;
    }

    public boolean isLiked() {
        return liked;
    }
}
