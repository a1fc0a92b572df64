/*
 * Moves one list element to a new index by removing and reinserting it.
 */
package ui.adapter;

import java.util.List;

public class ListMoves {
    public static void moveElement(List list, int from, int to) {
        // The insert index applies after the removal, so moving 0 to 2 in [a,b,c,d] gives
        // [b,c,a,d].
        list.add(to, list.remove(from));
    }
}
