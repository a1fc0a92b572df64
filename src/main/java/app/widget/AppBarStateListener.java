package app.widget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBar 状态监听基类
 * 将回调状态归结为 EXPANDED,COLLAPSED,IDLE
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State2 {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts at IDLE, so a first offset in mid-range produces no callback.
     */
    private State2 state = State2.IDLE;

    /**
     * Offset 0 means fully expanded, and an absolute offset at or beyond the total scroll range
     * means collapsed. Anything between is IDLE. onStateChanged fires only when this bucket
     * changes.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (state != State2.EXPANDED) {
                onStateChanged(appBarLayout, State2.EXPANDED);
            }
            state = State2.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State2.COLLAPSED) {
                onStateChanged(appBarLayout, State2.COLLAPSED);
            }
            state = State2.COLLAPSED;
        } else {
            if (state != State2.IDLE) {
                onStateChanged(appBarLayout, State2.IDLE);
            }
            state = State2.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State2 state);
}
