/*
 * Fires clickable spans inside a TextView when it is set as the view's touch listener. The touch
 * point is moved into the text layout's coordinates and mapped to a line and then a character
 * offset. The ClickableSpan objects covering that offset are looked up. A press over a span claims
 * the gesture, and a release over a span clicks the first one found.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ClickableSpanTouchListener implements View.OnTouchListener {
    public ClickableSpanTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        if (text instanceof Spanned) {
            Spanned buffer = (Spanned) text;
            int action = event.getAction();
            // Value 1 is ACTION_UP and 0 is ACTION_DOWN; move and cancel events return false.
            if (action == 1 || action == 0) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Padding is removed and scroll is added. For example, a tap at x=50 with 10px
                // left padding and 20px horizontal scroll lands at x=60 in the layout.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                if (layout == null) {
                    return false;
                } else {
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, (float) x);
                    ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
                    if (spans.length != 0) {
                        if (action == 1) {
                            spans[0].onClick(widget);
                        }

                        // Returning true on the down event keeps the gesture here, so the matching
                        // up event arrives.
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
