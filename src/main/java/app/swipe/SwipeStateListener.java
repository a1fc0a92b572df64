package app.swipe;

import app.holder.SwipeViewHolder;

/**
 * Callbacks for each stage of a swipe gesture on a view holder.
 */
public interface SwipeStateListener {
    void onSwipeBegin(SwipeViewHolder viewHolder);
    void onSwipeMove(SwipeViewHolder viewHolder);
    void onSwipeCancel(SwipeViewHolder viewHolder);
    void onSwipeEnd(SwipeViewHolder viewHolder);
    void onSwipeDismissed(SwipeViewHolder viewHolder);
    void onSwipeReset(SwipeViewHolder viewHolder);
}
