package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

/**
 * The list of this type is being destroyed.
 */
public class StackLayoutDestroyEvent {
    public final int layoutType;

    public StackLayoutDestroyEvent(int layoutType) {
        this.layoutType = layoutType;
    }
}
