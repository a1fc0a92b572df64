/*
 * A TextView that trims its text to a line limit and appends a caller-supplied ending span.
 * Trimming happens lazily in onDraw whenever the text or the line limit has changed. The
 * settingText flag stops the view's own setText from overwriting the untrimmed text kept in
 * originalText. The nested movement method handles taps: on release it calls the ClickableSpan or
 * FlagDrawableSpan under the finger and sets spanClicked. onTouchEvent then reads that flag to
 * decide what to report.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.components.BaseTextView;
import com.zalrito.SYLATO_Phone.view.components.FlagDrawableSpan;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends BaseTextView {
    public interface OnEllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    /**
     * A shared movement method that fires the first ClickableSpan under a tap, or the first
     * FlagDrawableSpan if there is none, and highlights it on press.
     */
    public static class SpanClickMethod extends LinkMovementMethod {
        static SpanClickMethod instance;

        public static SpanClickMethod getInstance() {
            if (instance == null) {
                instance = new SpanClickMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                // Touch coordinates are turned into layout coordinates by removing padding and
                // adding scroll. For example, x 120 with total left padding 16 and scrollX 0 gives
                // 104.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width range at the offset returns the spans that cover that character.
                ClickableSpan[] clickSpans = buffer.getSpans(off, off, ClickableSpan.class);
                FlagDrawableSpan flagSpans[] = buffer.getSpans(off, off, FlagDrawableSpan.class);

                if (clickSpans.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        clickSpans[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(clickSpans[0]),
                                buffer.getSpanEnd(clickSpans[0]));
                    }

                    // This flag lets EllipsizingTextView.onTouchEvent report only touches that hit
                    // a span.
                    if (widget instanceof EllipsizingTextView) {
                        ((EllipsizingTextView) widget).spanClicked = true;
                    }
                    return true;
                } else if (flagSpans.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        if (flagSpans[0] != null) {
                            flagSpans[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(flagSpans[0]),
                                buffer.getSpanEnd(flagSpans[0]));
                    }

                    if (widget instanceof EllipsizingTextView) {
                        ((EllipsizingTextView) widget).spanClicked = true;
                    }
                    return true;
                } else {
                    // A tap off any span clears the selection and returns false, even though Touch
                    // still gets the event.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }

    }

    private static String className = EllipsizingTextView.class.getName();

    /**
     * Listeners run only when the ellipsized state flips, never on every relayout.
     */
    private final List<OnEllipsizeListener> listeners = new ArrayList<>();
    /**
     * The full text as last set from outside; trimming always starts from this, not from the shown
     * text.
     */
    private CharSequence originalText;

    private boolean ellipsized;
    /**
     * True only while applyEllipsis calls setText, so onTextChanged ignores that call.
     */
    private boolean settingText;

    /**
     * When true, no room is reserved for the ending span before the first trim.
     */
    private boolean endingAtStart;
    private SpannableString endingSpan;

    private boolean needsRelayout;

    private int maxLines = -1;
    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;

    /**
     * When true, onTouchEvent returns whether a span was hit, not the superclass result.
     */
    boolean consumeSpanClicks = true;
    boolean spanClicked;

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean hasFocusable() {
        return false;
    }

    /**
     * Measures against the content width; before the view is laid out getWidth() may be 0.
     */
    public Layout getLayoutForText(CharSequence text) {
        return createLayout(text, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    public Layout createLayout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Text set from outside replaces the source text and schedules a trim on the next draw.
        if (!settingText) {
            originalText = text;
            needsRelayout = true;
        }
    }
    public void setEndingAtStart(boolean endingAtStart) {
        this.endingAtStart = endingAtStart;
    }

    public void setSpannableEllipsize(@NonNull SpannableString textSpan) {
        this.endingSpan = textSpan;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Platform ellipsizing is cleared through super, because this class's own setEllipsize
        // does nothing.
        if (needsRelayout) {
            super.setEllipsize(null);
            applyEllipsis();
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before dispatch so spanClicked reflects only this event.
        spanClicked = false;
        boolean res = super.onTouchEvent(event);
        return consumeSpanClicks ? spanClicked : res;
    }

    @Override
    public int getMaxLines() {
        // Returns -1 until setMaxLines is called; applyEllipsis treats -1 as no limit.
        return maxLines;
    }

    /**
     * Cuts the text to the maximum line count, appends the ending span and
     * notifies the listeners when the ellipsized state changes.
     */
    private void applyEllipsis() {
        // Nothing happens without both an ending span and some text; needsRelayout stays set, so
        // this check repeats on each draw.
        if (endingSpan == null || originalText == null) return;

        int maxLines = getMaxLines();
        CharSequence text = originalText;
        boolean ellipsized = false;

        if (maxLines != -1) {
            Layout layout = getLayoutForText(text);
            if (layout.getLineCount() > maxLines) {
                // Leave room for the ending span
                int endingOffset = 0;

                if (!endingAtStart) {
                    endingOffset = endingSpan.length();
                }
                // With maxLines 2, a second line ending at offset 50 and an ending span of length
                // 4, the text is cut at 46 before the span is added.
                int end = layout.getLineEnd(maxLines - 1) - endingOffset;

                new StringBuilder().append("endingSpan length ").append(endingSpan.length());

                text = new SpannableStringBuilder(originalText.subSequence(0, end))
                        .append(endingSpan);
                // If the text plus the span still wraps past the limit, characters before the span
                // are removed one at a time from index end-1 until it fits.
                while (getLayoutForText(text).getLineCount() > maxLines) {
                    ((SpannableStringBuilder) text).delete(end - 1, end);
                    end--;
                }
                ellipsized = true;
            }
        }

        // Setting text only when it differs avoids an extra layout pass and onTextChanged call.
        if (!text.equals(getText())) {
            settingText = true;
            try {
                setText(text);
            } finally {
                settingText = false;
            }
        }
        needsRelayout = false;

        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;
            for (OnEllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Spacing is stored so createLayout measures with the same values the view draws with.
        this.spacingAdd = add;
        this.spacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        // The next draw trims again against the new limit.
        needsRelayout = true;
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
    }
}
