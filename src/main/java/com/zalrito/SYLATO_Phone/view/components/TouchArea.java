/*
 * Rectangular hit region with pressed and enabled flags that callers set and read; the class
 * itself never changes them.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.graphics.Rect;

import androidx.annotation.NonNull;

public class TouchArea {
    //可点击区域大小
    @NonNull
    private final Rect bounds = new Rect();
    private boolean enabled = true;
    private boolean pressed = false;

    public TouchArea(int left, int top, int right, int bottom) {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }

    public boolean contains(int x1, int x2) {
        // Uses Rect.contains: the left and top edges count as inside, the right and bottom edges
        // do not, and an empty rect contains nothing.
        return bounds.contains(x1, x2);
    }

    public boolean isPressed() {
        return pressed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
