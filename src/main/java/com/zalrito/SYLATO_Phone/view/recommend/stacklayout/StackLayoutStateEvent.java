package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

/**
 * Whether the stack layout of one list type is visible now (layout type 5 is the channel list).
 */
public class StackLayoutStateEvent {
    public final boolean visible;
    public final int layoutType;

    public StackLayoutStateEvent(boolean visible, int layoutType) {
        this.visible = visible;
        this.layoutType = layoutType;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getLayoutType() {
        return layoutType;
    }
}
