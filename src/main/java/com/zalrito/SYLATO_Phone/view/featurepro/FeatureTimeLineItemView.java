/*
 * Lays out one timeline row in code: a 20 dp column where the inner TimeLine draws line and dot,
 * and a weighted column with the time above the title. bindItem only stores the article and two
 * flags; nothing shows until refresh applies colours and texts and invalidates the line, so
 * callers call bindItem and then refresh. The two flags decide where onDraw starts and stops the
 * line.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import app.executor.AppSettings;

/**
 * An article on a feature page's timeline: a dot on a vertical line (the line starts at the dot
 * for the first item and stops there when the list footer follows), the article's time and its
 * title.
 */
public class FeatureTimeLineItemView extends LinearLayout {

    private final TimeLine line;
    private final TextView timeView;
    private final TextView titleView;
    /**
     * Set by bindItem; the article is read in refresh, the flags by TimeLine's onDraw.
     */
    private ArticleModel article;
    private boolean firstItem;
    private boolean footerVisible;

    public FeatureTimeLineItemView(Context context) {
        this(context, null);
    }

    public FeatureTimeLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = dp(12);
        setPadding(pad, 0, pad, 0);
        line = new TimeLine(context);
        // Full height so the line can run from the row's top to its bottom.
        addView(line, new LayoutParams(dp(20), LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(dp(8), dp(10), 0, dp(10));
        timeView = new TextView(context);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setMaxLines(3);
        texts.addView(timeView);
        texts.addView(titleView);
        // Zero width with weight 1 takes all the width the line column leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void bindItem(ArticleModel article, boolean firstItem, boolean footerVisible) {
        this.article = article;
        this.firstItem = firstItem;
        this.footerVisible = footerVisible;
    }

    /** Shows the bound article in the current day or night colours. */
    public void refresh() {
        boolean night = AppSettings.isNightModel(getContext());
        timeView.setTextColor(night ? 0xFF777777 : 0xFF999999);
        titleView.setTextColor(night ? 0xFFB0B0B0 : 0xFF222222);
        // The dot is the same red in both modes; only the line colour changes.
        line.setColor(night ? 0xFF444444 : 0xFFDDDDDD, 0xFFD81E06);
        // With no article the texts keep what they last showed.
        if (article != null) {
            timeView.setText(article.getTime());
            titleView.setText(article.getTitle());
        }
        // setColor only stores the colours, so the line must be redrawn here.
        line.invalidate();
    }

    /** The row holds no media, so leaving the page stops nothing. */
    public void pause() {
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 1 dp at density 1.5 gives 1.5 + 0.5, which is 2.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The line and dot column. */
    private class TimeLine extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int lineColor = 0xFFDDDDDD;
        private int dotColor = 0xFFD81E06;

        TimeLine(Context context) {
            super(context);
        }

        void setColor(int lineColor, int dotColor) {
            this.lineColor = lineColor;
            this.dotColor = dotColor;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            // The dot sits 18 dp below the row's top in every row, so lines of neighbouring rows
            // join up.
            float dotY = dp(18);
            paint.setColor(lineColor);
            paint.setStrokeWidth(Math.max(1f, dp(1)));
            // The first row starts its line at the dot and a row followed by the footer ends
            // there; a single row with a footer draws only the dot.
            canvas.drawLine(cx, firstItem ? dotY : 0, cx, footerVisible ? dotY : getHeight(), paint);
            paint.setColor(dotColor);
            // Drawn after the line so the 4 dp dot covers it.
            canvas.drawCircle(cx, dotY, dp(4), paint);
        }
    }
}
