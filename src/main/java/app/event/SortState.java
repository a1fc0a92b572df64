/*
 * Holds an active flag from construction and a sort order that starts at -10 until setSortOrder
 * replaces it.
 */
package app.event;

public class SortState {
    private int sortOrder = -10;
    private boolean active;

    public SortState(boolean active) {
        this.active = active;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
