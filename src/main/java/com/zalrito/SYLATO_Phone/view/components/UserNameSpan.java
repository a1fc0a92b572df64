/*
 * Clickable user-name text, drawn in the comment-name color without underline, that opens the
 * user's homepage when clicked.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;

public class UserNameSpan extends ClickableSpan {
    private String userId;
    private Context context;

    public UserNameSpan(Context context,String userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    public void onClick(View widget) {
        // The stored context must be an Activity, since the homepage is opened for a result; the
        // two trailing arguments are passed as null.
        SnsNavigator.openHomepageForResult((Activity)context,userId,null,null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.post_comment_name_color));
        ds.setUnderlineText(false);
    }
}
