/*
 * Carries one final height value; no units or range are enforced.
 */
package app.event;

public class HeightHolder {
    public final int height;

    public HeightHolder(int height) {
        this.height = height;
    }
}
