/*
 * Builds the message view and a single Toast once in the constructor. Each show() call only swaps
 * the text and reuses that same Toast with the short duration, 100dp above the bottom edge. By
 * default the text is white and centered on black at alpha 190, with 10dp of space above and
 * below.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DensityUtils;

// Toast with a custom view shown over the cover; background/text colors can be customized
// and messages are shown at the bottom with a fixed Y offset.
public class CoverToastView {
    private Context context;
    LinearLayout container;
    private Toast toast = null;
    private TextView messageView = null;
    /**
     * Alpha on the 0–255 scale, the same value the constructor applies to the black background.
     */
    final int backgroundAlpha = 190;

    public CoverToastView(Context context) {
        this.context = context;
        this.container = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.container.setLayoutParams(layoutParams);
        this.container.setBackgroundColor(Color.BLACK);
        this.container.getBackground().setAlpha(190);
        this.messageView = new TextView(context);
        this.messageView.setTextColor(Color.WHITE);
        this.messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageViewLayoutParams.topMargin = DensityUtils.dpToPx(context, 10);
        messageViewLayoutParams.bottomMargin = DensityUtils.dpToPx(context, 10);
        this.container.addView(this.messageView, messageViewLayoutParams);
        // Toast needs a thread with a Looper, so this object must be constructed on such a thread,
        // normally the main one.
        this.toast = new Toast(context);
        this.toast.setView(this.container);
    }

    /**
     * Replaces the default black background and white text; the change stays in effect for later
     * show() calls.
     */
    public void setColors(int bgColor, int textColor) {
        this.container.setBackgroundColor(bgColor);
        this.messageView.setTextColor(textColor);
    }

    public void show(String message) {
        int offsetY = DensityUtils.dpToPx(this.context, 100);
        this.messageView.setText(message);
        if (this.toast != null) {
            this.toast.setDuration(Toast.LENGTH_SHORT);
            this.toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, offsetY);
            this.toast.show();
        }

    }
}
