/*
 * Callbacks for six swipe phases (begin, move, cancel, end, dismissed, reset), each receiving the
 * SnackbarBuilder involved.
 */
package app.swipe;

import snackbar.SnackbarBuilder;

public interface SwipeStateListener {
    void onSwipeBegin(SnackbarBuilder viewHolder);
    void onSwipeMove(SnackbarBuilder viewHolder);
    void onSwipeCancel(SnackbarBuilder viewHolder);
    void onSwipeEnd(SnackbarBuilder viewHolder);
    void onSwipeDismissed(SnackbarBuilder viewHolder);
    void onSwipeReset(SnackbarBuilder viewHolder);
}
