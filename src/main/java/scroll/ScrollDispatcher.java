/*
 * Passes each scroll callback from one list on to every listener in the set, in the order the
 * listeners were added. All three add methods end in the same check, so they behave alike, and a
 * removal counts from the next event on.
 */
package scroll;

import android.widget.AbsListView;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands a list's scroll events on to every listener added, so one list can have several. */
public class ScrollDispatcher implements AbsListView.OnScrollListener {

    /**
     * Copy-on-write, so a listener may add or remove listeners while it is being called: the loop
     * in progress keeps walking the snapshot it began with, and the change shows from the next
     * callback.
     */
    private final CopyOnWriteArrayList<AbsListView.OnScrollListener> listeners = new CopyOnWriteArrayList<>();

    public void addScrollListener(AbsListView.OnScrollListener listener) {
        // Null and an already added listener are both ignored, so each listener hears each event
        // once however often it is added.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        addScrollListener(listener);
    }

    public void addListener(AbsListView.OnScrollListener listener) {
        addScrollListener(listener);
    }

    public void removeScrollListener(AbsListView.OnScrollListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // No listeners means the event is simply dropped.
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
