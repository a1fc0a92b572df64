package discovery;

/**
 * Screen coordinates of the discover tab.
 */
public class TabLocationEvent {
    public final int x;
    public final int y;

    public TabLocationEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
