/*
 * Lays out one author and meta row of a recommend list item by handing its child views to a
 * ListItemLayout helper. initViews looks up the text and icon children, and it must run before the
 * first measure, because onMeasure passes those fields to the helper on every pass. Measuring
 * creates the helper lazily and takes the row height from it. onLayout delegates to that helper
 * once it exists. The helper calls back through layoutChild and getDimensionOffset to measure
 * children and read dimensions.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

public class AuthorLineLayout extends FrameLayout implements ListItemLayout.Helper {

    private ListItemLayout layoutHelper;

    private TextView authorView;
    private TextView specialView;
    private TextView commentCountView;

    private ImageView specialIconView;
    private ImageView authorTagIconView;
    private ImageView feedbackIconView;

    private TextView alveRixTagView;

    public AuthorLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {
        authorView = (TextView) findViewById(R.id.author);
        specialView = (TextView) findViewById(R.id.special);
        commentCountView = (TextView) findViewById(R.id.comment_count);

        specialIconView = (ImageView) findViewById(R.id.special_icon);
        authorTagIconView = (ImageView) findViewById(R.id.author_tag_icon);
        feedbackIconView = (ImageView) findViewById(R.id.feedback_iv);

        alveRixTagView = (TextView) findViewById(R.id.hot_daily_tag_tv);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (layoutHelper != null) {
            layoutHelper.onLayout(changed, left, top, right, bottom);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutHelper == null) {
            layoutHelper = new ListItemLayout();
        }
        // The helper is re-wired on every pass, so views found by initViews always reach it. In
        // this wiring the comment count view fills the source slot, the special view fills the
        // time slot and the author tag icon fills the avatar slot.
        layoutHelper.setHelper(this);
        layoutHelper.setRootView(this);

        layoutHelper.setAuthorView(authorView);
        layoutHelper.setSourceView(commentCountView);
        layoutHelper.setTimeView(specialView);
        layoutHelper.setTrailingIcon(specialIconView);
        layoutHelper.setAvatarView(authorTagIconView);
        layoutHelper.setIconView(feedbackIconView);
        layoutHelper.setTagView(alveRixTagView);

        layoutHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureHeight = layoutHelper.getTotalHeight();
        // Height comes from the helper and is clamped by the spec: a total of 120 px becomes 100
        // under AT_MOST 100, becomes 200 under EXACTLY 200, and stays 120 under UNSPECIFIED.
        measureHeight = resolveSize(measureHeight, heightMeasureSpec);

        setMeasuredDimension(resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec),
                measureHeight);
    }

    @Override
    public void layoutChild(View child, int parentWidthMeasureSpec, int widthUsed,
                            int parentHeightMeasureSpec, int heightUsed) {
        // Measures the child against the parent specs, counting its margins and the space already
        // used; it does not position the child.
        measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public int getDimensionOffset(int dimes) {
        // Converts a dimension resource id to whole pixels, dropping any fraction.
        return getContext().getResources().getDimensionPixelOffset(dimes);
    }
}
