/*
 * A ConstraintLayout that inflates the hot_gdt_item_layout resource into itself from every
 * constructor, so it has its children whether it is created in code or from XML.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

public class HotGDTItemView extends ConstraintLayout {
    public HotGDTItemView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public HotGDTItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public HotGDTItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Passing this as the root attaches the inflated views directly under this layout, so no
     * separate tree has to be added.
     */
    private void inflateLayout(@NonNull Context context) {
        inflate(context, R.layout.hot_gdt_item_layout, this);
    }
}
