/*
 * Holds a single int id fixed at construction.
 */
package app.flock;

public class FlockIdHolder {
    private int flockId;

    public FlockIdHolder(int flockId){
        this.flockId = flockId;
    }
}
