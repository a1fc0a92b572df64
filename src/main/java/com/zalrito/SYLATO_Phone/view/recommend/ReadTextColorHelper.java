/*
 * Switches a list item's title and metadata text to "read" colours. Night colour resources are
 * used when the app is in night mode and night colours are enabled. Views are registered through
 * setters, and any left unset are skipped.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;

public class ReadTextColorHelper {
    private TextView authorView;
    private TextView commentView;
    private TextView sourceView;
    private TextView timeView;
    private TextView titleView;
    /**
     * When false, the day read colours are used even in night mode.
     */
    private boolean useNightColor = true;

    public void setAuthorView(TextView authorView_) {
        authorView = authorView_;
    }

    void setCommentView(TextView commentView_) {
        commentView = commentView_;
    }

    public void setUseNightColor(boolean use) {
        useNightColor = use;
    }

    /**
     * Changes colours only when the read-state record marks this key as read. It never restores
     * unread colours.
     */
    public void refreshIfRead(Context context, String key) {
        if (!ReadStateRecoder.getInstance().isRead(key)) {
            return;
        }
        applyReadColors(context);
    }

    public void applyReadColors(Context context) {
        // No-op without a context, since every colour is resolved through it.
        if (context == null) {
            return;
        }
        // The title gets its own colour; author, source, comment and time all share the secondary
        // colour.
        int titleColorId = cn.zalrito.future.R.color.alverix_list_title_read_text;
        int secondaryColorId = cn.zalrito.future.R.color.alverix_list_author_read_text;
        if (app.executor.AppSettings.isNightModel(context) && useNightColor) {
            titleColorId = cn.zalrito.future.R.color.list_title_readed_night_color;
            secondaryColorId = cn.zalrito.future.R.color.list_subtitle_readed_night_color;
        }
        TextView title = titleView;
        if (title != null) {
            title.setTextColor(androidx.core.content.ContextCompat.getColor(context, titleColorId));
        }
        TextView author = authorView;
        if (author != null) {
            author.setTextColor(androidx.core.content.ContextCompat.getColor(context, secondaryColorId));
        }
        TextView source = sourceView;
        if (source != null) {
            source.setTextColor(androidx.core.content.ContextCompat.getColor(context, secondaryColorId));
        }
        TextView comment = commentView;
        if (comment != null) {
            comment.setTextColor(androidx.core.content.ContextCompat.getColor(context, secondaryColorId));
        }
        TextView time = timeView;
        if (time != null) {
            time.setTextColor(androidx.core.content.ContextCompat.getColor(context, secondaryColorId));
        }
    }

    public void setSourceView(TextView sourceView_) {
        sourceView = sourceView_;
    }

    public void setTimeView(TextView timeView_) {
        timeView = timeView_;
    }

    public void setTitleView(TextView titleView_) {
        titleView = titleView_;
    }
}
