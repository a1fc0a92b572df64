/*
 * Plain ConstraintLayout subclass that adds no behaviour. Its two constructors pass the context,
 * attributes and default style straight to the parent so it can be inflated from XML.
 */
package com.zalrito.SYLATO_Phone.modules.alverix.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class AlveRixFocusLayout extends ConstraintLayout {
    public AlveRixFocusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlveRixFocusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
