package com.zalrito.SYLATO_Phone.view.parallax;

/**
 * A view holding players or bitmaps that must be released when its page is torn down.
 */
public interface DestroyableView {
    void destroy();
}
