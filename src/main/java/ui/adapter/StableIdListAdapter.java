/*
 * Gives each registered item an id from an increasing counter, stored in a map keyed by the item,
 * so getItemId stays tied to an object as it moves and hasStableIds reports true. setItems clears
 * the map and registers the new list. Ids keep counting up across calls, because clearIds does not
 * reset the counter.
 */
package ui.adapter;

import android.widget.BaseAdapter;

import androidx.collection.ArrayMap;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class StableIdListAdapter extends BaseAdapter implements Reorderable {
    private ArrayMap<Object, Integer> idMap = new ArrayMap<>();
    private int nextId = 0;

    protected void registerAll(CopyOnWriteArrayList<?> copyOnWriteArrayList) {
        for (Object obj : copyOnWriteArrayList) {
            registerItem(obj);
        }
    }

    @Override
    public long getItemId(int i) {
        if (!isValidPosition(i)) {
            // Invalid positions and unregistered items get -1 minus the position. For non-negative
            // positions this is negative (0 gives -1, 5 gives -6), so it cannot collide with
            // counter ids, which start at 0.
            return (long) (-1 - i);
        }
        Integer num = this.idMap.get(getItem(i));
        return num == null ? (long) (-1 - i) : (long) num.intValue();
    }

    public void setItems(CopyOnWriteArrayList<?> copyOnWriteArrayList) {
        clearIds();
        if (copyOnWriteArrayList != null) {
            registerAll(copyOnWriteArrayList);
        }
    }

    protected void registerItem(Object obj) {
        // The map holds one id per key, so registering an equal item again replaces its id with a
        // new one.
        ArrayMap<Object, Integer> arrayMap = this.idMap;
        int i = this.nextId;
        this.nextId = i + 1;
        arrayMap.put(obj, Integer.valueOf(i));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    protected void clearIds() {
        this.idMap.clear();
    }
}
