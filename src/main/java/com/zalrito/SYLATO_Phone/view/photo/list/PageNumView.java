/*
 * A right-aligned, vertically centred page-number label with a fixed size, given in dp and
 * converted to pixels once in the constructor.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import share.menu.ScaleUtil;

public class PageNumView extends RelativeLayout {
    /**
     * The width and height start in dp and are overwritten with pixel values before setupLayout
     * reads them.
     */
    private int width = 43;
    private int height = 33;
    TextView textView;

    public PageNumView(Context context) {
        super(context);
        this.textView = new SylatoTextView(context);

        // The conversion must happen before setupLayout, which sizes the label from these fields.
        this.width = dpToPx(context, this.width);
        this.height = dpToPx(context, this.height);

        setupLayout();
    }

    public void setupLayout() {
        LayoutParams params = new LayoutParams(this.width, this.height);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(this.textView, params);
        this.textView.setGravity(Gravity.RIGHT | Gravity.TOP);
        // The size is passed in pixels, so ScaleUtil.sizeSmall is used unchanged, with no further
        // scaling by density.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.sizeSmall);
    }

    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero: 43 dp at density 2.75 gives 118.25, which becomes 118
        // px.
        return (int) ((float) dp * density);
    }

    public void setPageNumText(String pageNumText) {
        textView.setText(pageNumText);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
