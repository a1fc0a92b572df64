/*
 * Carries one final progress value; no range is enforced.
 */
package app.event;

public class ProgressHolder {
    public final int progress;

    public ProgressHolder(int progress) {
        this.progress = progress;
    }
}
