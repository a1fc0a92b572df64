package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

/** Coloured hint texts: the two-part "refresh here" tip and the over-limit part of a reply. */
public class RefreshTipHelper {

    private static final RefreshTipHelper INSTANCE = new RefreshTipHelper();

    public static RefreshTipHelper getInstance() {
        return INSTANCE;
    }

    /** Shows the title text in the given colour followed by the plain text. */
    public void setTwoPartText(int titleRes, int textRes, int titleColorRes, TextView view, Context context) {
        if (view == null || context == null) {
            return;
        }
        String title = context.getString(titleRes);
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, titleColorRes)), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(context.getString(textRes));
        view.setText(builder);
    }

    /** Colours the characters past the limit in the reply box's limit colour. */
    public void applyReplyLimitColor(Context context, Spannable text, int limit, int length) {
        if (context == null || text == null || length <= limit || limit < 0 || limit >= text.length()) {
            return;
        }
        int end = Math.min(length, text.length());
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.article_reply_limit_text_count_color)),
                limit, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
