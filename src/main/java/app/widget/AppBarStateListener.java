/*
 * Reduces AppBarLayout offset callbacks to three states and reports only changes to
 * onStateChanged.
 */
package app.widget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBar 状态监听基类
 * 将回调状态归结为 EXPANDED,COLLAPSED,IDLE
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State state = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // With a scroll range of 300, offsets 0, -120 and -300 give EXPANDED, IDLE and COLLAPSED.
        // A range of 0 with offset 0 still counts as EXPANDED, and since the state starts at IDLE,
        // mid-scroll offsets before any other state report nothing.
        if (verticalOffset == 0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
