/*
 * Holds one int position, fixed by the constructor, exposed through a getter alone.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

public class StackPosition {

    private int position;

    public StackPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
