package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A guide bubble: a short hint in a rounded bubble shown below (showAtAnchor) or above (showTip)
 * a view; tapping it closes it and tells the click listener.
 */
public class PopupHelper extends PopupWindow {

    private final TextView textView;
    private View.OnClickListener clickListener;

    public PopupHelper(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        textView = new TextView(context);
        int padH = (int) (12 * density);
        int padV = (int) (8 * density);
        textView.setPadding(padH, padV, padH, padV);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(13);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xE6D81E06);
        bubble.setCornerRadius(6 * density);
        textView.setBackground(bubble);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(false);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /** Shows the hint below the anchor, moved by dx and dy. */
    public void showAtAnchor(View anchor, String text, int dx, int dy) {
        textView.setText(text);
        showAsDropDown(anchor, dx, dy);
    }

    /** Shows the hint above the anchor, centred on centerOffset from its left, lifted by bottomOffset. */
    public void showTip(View anchor, String text, int centerOffset, int bottomOffset) {
        textView.setText(text);
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = centerOffset - textView.getMeasuredWidth() / 2;
        int y = -anchor.getHeight() - textView.getMeasuredHeight() - bottomOffset;
        showAsDropDown(anchor, x, y);
    }
}
