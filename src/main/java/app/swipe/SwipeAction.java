/*
 * Callback taking the SnackbarBuilder involved when a swipe happens.
 */
package app.swipe;

import snackbar.SnackbarBuilder;

public interface SwipeAction {
    void onSwipe(SnackbarBuilder viewHolder);
}
