/*
 * Clickable tag text that opens a post list for its tag and records the last opened tag in the
 * label_tag preference. When refreshWhenSame is set and the clicked tag matches that record, it
 * reloads the list in the hosting PostListActivity instead of opening a new one.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.zalrito.future.R;

import app.config.AppSettings;
import com.zalrito.SYLATO_Phone.view.post.PostListActivity;

public class TagClickableSpan extends ClickableSpan {

    private Context context;
    private String tag;
    private boolean refreshWhenSame = false;//是否tag和记录相同则进行下拉刷新

    public TagClickableSpan(Context context, String tag, boolean refreshWhenSame) {
        this.context = context;
        this.tag = tag;
        this.refreshWhenSame = refreshWhenSame;
    }

    @Override
    public void onClick(View view) {
        // An empty or null tag makes the click do nothing.
        if (TextUtils.isEmpty(this.tag)) {
            return;
        }
        String record = AppSettings.getInstance(this.context).getStringPref("label_tag");
        if (refreshWhenSame && this.tag.equals(record)) {
            // Requires the clicked view's context to be an Activity; if it is not a
            // PostListActivity, nothing happens.
            Activity activity = (Activity) view.getContext();
            if (activity instanceof PostListActivity) {
                PostListActivity postListActivity = (PostListActivity) activity;
                if (postListActivity.getPostListFragment() != null) {
                    postListActivity.getPostListFragment().reloadPostList();
                }
            }
        } else {
            // The tag is recorded before navigating, so a later click on the same tag can refresh
            // instead.
            AppSettings.getInstance(this.context).setStringValue("label_tag", this.tag);
            Intent intent = PostListActivity.createTagListIntent((Activity) this.context, this.tag);
            this.context.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.post_comment_name_color));
        ds.setUnderlineText(false);
    }
}
