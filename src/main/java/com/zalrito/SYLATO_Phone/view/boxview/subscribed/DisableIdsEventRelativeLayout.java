/*
 * A RelativeLayout subclass that only passes its two constructors through, one of them the XML
 * inflation constructor, and adds no behaviour of its own.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DisableIdsEventRelativeLayout extends RelativeLayout {
    public DisableIdsEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableIdsEventRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
