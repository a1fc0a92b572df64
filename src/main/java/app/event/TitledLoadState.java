/*
 * Couples a fixed id and title with a loaded flag that starts false and changes only through
 * setLoaded.
 */
package app.event;

public class TitledLoadState {
    public final String title;
    public final int id;
    private boolean loaded = false;

    public TitledLoadState(int id, String title) {
        this.title = title;
        this.id = id;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
