/*
 * Tracks a fixed position and a pinned flag, plus a selected position that can be set separately
 * later.
 */
package app.event;

public class PositionState {
    private int position;
    private boolean pinned;
    /**
     * Starts at -1, which lies outside any zero-based index, until setSelectedPosition replaces
     * it.
     */
    private int selectedPosition = -1;

    /**
     * This form leaves pinned at its default of false.
     */
    public PositionState(int position) {
        this.position = position;
    }

    public PositionState(int position, boolean pinned) {
        this.position = position;
        this.pinned = pinned;
    }

    public int getPosition() {
        return this.position;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
