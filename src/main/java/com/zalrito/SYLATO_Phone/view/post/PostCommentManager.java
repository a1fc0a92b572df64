/*
 * Reads four comment-list colors from resources when constructed, after ThemeResourceHolder's own
 * setup. It exposes them as public fields for other views to read.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.res.Resources;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;

public class PostCommentManager extends ThemeResourceHolder {
    public int dividerColor;
    public int dividerTextColor;
    public int nameColor;
    public int moreTextColor;

    public PostCommentManager(Context context) {
        super(context);
        // Colors are resolved inside the constructor, so they are ready as soon as the object
        // exists.
        this.initColors(context);
    }

    private void initColors(Context context) {
        Resources resources = context.getResources();
        this.dividerColor = resources.getColor(R.color.post_comment_divider_color);
        this.dividerTextColor = resources.getColor(R.color.post_comment_divider_text_color);
        this.nameColor = resources.getColor(R.color.post_comment_name_color);
        this.moreTextColor = resources.getColor(R.color.post_comment_more_text_color);
    }
}
