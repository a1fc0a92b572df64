/*
 * Lets a list be reordered by position, with a size, a move between indexes and an index check.
 */
package ui.adapter;

public interface Reorderable {
    int itemCount();

    void moveItem(int from, int to);

    boolean isValidPosition(int pos);
}
