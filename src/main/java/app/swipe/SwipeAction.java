package app.swipe;

import app.holder.SwipeViewHolder;

/**
 * Action run with the view holder that was swiped.
 */
public interface SwipeAction {
    void onSwipe(SwipeViewHolder viewHolder);
}
