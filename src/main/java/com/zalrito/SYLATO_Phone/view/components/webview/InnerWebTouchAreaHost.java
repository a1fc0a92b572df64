/*
 * A host that keeps a set of TouchArea regions, with calls to add, remove and replace them and to
 * find the area at a point, or null if there is none.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.view.components.TouchArea;

import java.util.List;

public interface InnerWebTouchAreaHost {

    void addInnerWebTouchArea(TouchArea area);

    void removeInnerWebTouchArea(TouchArea area);

    void resetInnerWebTouchAreas(List<TouchArea> areas);

    @Nullable
    TouchArea getTouchSpecialArea(int x, int y);
}
