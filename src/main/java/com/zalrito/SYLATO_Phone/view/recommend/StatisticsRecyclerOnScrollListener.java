/*
 * Scroll listener that sends a statistics event with the given id each time the list comes to
 * rest. It also calls the overridable onReachedEnd hook when the list rests with its last item
 * fully visible and the latest scroll moved right.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stat.StatisticsScheduler;

import java.util.HashMap;

public class StatisticsRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean scrolledDown = false;
    private String eventId;

    protected StatisticsRecyclerOnScrollListener(String eventId) {
        this.eventId = eventId;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Precondition: the list must use a LinearLayoutManager for this cast to hold.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (newState == 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("event_id", eventId);
            StatisticsScheduler.getInstance(recyclerView.getContext()).sendEventStat(map);
            if (manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) {
                if (scrolledDown) onReachedEnd();
            }
        }
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the last onScrolled call counts: a later call with dx of 0 or less clears the flag.
        scrolledDown = dx > 0;
    }

    public void onReachedEnd() {
    }
}
