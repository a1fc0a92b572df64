/*
 * Holds one int offset, fixed by the constructor, with only a getter.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

public class StackOffset {

    private int offset;

    public StackOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
