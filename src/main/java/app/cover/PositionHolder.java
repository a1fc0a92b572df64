/*
 * Carries one immutable list position as a single object.
 */
package app.cover;

public class PositionHolder {
    public final int position;

    public PositionHolder(int position) {
        this.position = position;
    }
}
