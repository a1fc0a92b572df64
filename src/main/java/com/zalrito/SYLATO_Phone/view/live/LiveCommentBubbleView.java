package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;

import app.util.DensityUtils;

/**
 * A comment of the live room's chat view drawn as a speech bubble: the reader's own comments in
 * the author colour with white text, others in the comment's own colours (when it gives them) or
 * on the list's bubble grey.
 */
public class LiveCommentBubbleView extends AppCompatTextView {

    private final GradientDrawable background = new GradientDrawable();

    public LiveCommentBubbleView(Context context) {
        this(context, null);
    }

    public LiveCommentBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = DensityUtils.dpToPx(context, 10);
        setPadding(padding, padding / 2, padding, padding / 2);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        background.setCornerRadius(DensityUtils.dpToPx(context, 12));
        setBackground(background);
    }

    public void bind(boolean self, LiveCommentModel comment) {
        setText(comment.getComment());
        int bgColor;
        int textColor;
        if (self) {
            bgColor = ContextCompat.getColor(getContext(), R.color.live_comment_author_bubble_color);
            textColor = Color.WHITE;
        } else {
            bgColor = parseColor(comment.getCommentBgColor(),
                    ContextCompat.getColor(getContext(), R.color.live_comment_bubble_bg_color));
            textColor = parseColor(comment.getCommentTextColor(), Color.DKGRAY);
        }
        background.setColor(bgColor);
        setTextColor(textColor);
    }

    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
