package app.flock;

/**
 * The user quit a flock.
 */
public class FlockQuitEvent {
    private String pk;

    public FlockQuitEvent(String pk) {
        this.pk = pk;
    }

    /** The pk of the flock quit. */
    public String getPk() {
        return pk;
    }
}
