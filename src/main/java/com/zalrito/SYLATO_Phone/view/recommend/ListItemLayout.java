/*
 * Measures and places the children of a list item root view by hand: a title, an optional summary
 * below it, and a footer below both. The footer is either one extra container or a row with
 * author, avatar, time, source and trailing icon on the left and an icon and a tag on the right.
 * onMeasure must run before onLayout, because measuring fills totalHeight, rowHeight,
 * contentBottom and summaryTop, which layout reads. Measuring can hide the trailing icon, source
 * and time views when width runs short, and layout can hide the tag. Child measuring and dimension
 * lookups go through the Helper.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

public class ListItemLayout {
    private Helper helper;
    private ViewGroup rootView;
    private ViewGroup extraContainer;
    private ImageView iconView;
    private TextView authorView;
    private TextView sourceView;
    private TextView timeView;
    private TextView tagView;
    private ImageView trailingIcon;
    private ImageView avatarView;
    private TextView summaryView;
    private TextView titleView;
    /**
     * Sum of footer, title and summary heights plus the root's top and bottom padding, as computed
     * by the last onMeasure.
     */
    private int totalHeight;
    /**
     * Height of the tallest visible footer-row item. Layout centres the row on contentBottom plus
     * half of this.
     */
    private int rowHeight;
    /**
     * Bottom of title plus summary, measured from the top padding; the footer starts here.
     */
    private int contentBottom;
    /**
     * Top of the summary, equal to the title's height plus any bottom margin added in
     * measureTitle.
     */
    private int summaryTop;

    /**
     * Places a view at the given offset from the left padding. Returns the width it used including
     * both margins, or 0 for a missing or GONE view, so the caller's running offset does not move.
     * A positive centerLine centres the view on it; otherwise its top sits at lineTop. Example:
     * centerLine 100 and a 40px tall view give a top of rootTop + topMargin + 80.
     */
    private int layoutLeftChild(View view, int rootLeft, int rootTop, int offset, int lineTop, int centerLine) {
        if (view == null || view.getVisibility() == View.GONE) {
            return 0;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        int childWidth = view.getMeasuredWidth();
        int childHeight = view.getMeasuredHeight();
        int left = rootLeft + lp.leftMargin + offset;
        int top;
        if (centerLine > 0) {
            top = rootTop + lp.topMargin + centerLine - childHeight / 2;
        } else {
            top = rootTop + lp.topMargin + lineTop;
        }
        view.layout(left, top, left + childWidth, top + childHeight);
        return childWidth + lp.leftMargin + lp.rightMargin;
    }

    /**
     * Lays out title and summary at their measured tops, then either the extra container or the
     * footer row. contentWidth serves as the right edge for right-aligned items.
     */
    private void layoutContent(int l, int t, int r, int b, boolean isFirst) {
        int contentLeft = rootView.getPaddingLeft();
        int contentWidth = r - l - rootView.getPaddingRight();
        int contentTop = rootView.getPaddingTop();
        rootView.getPaddingBottom();
        layoutLeftChild(titleView, contentLeft, contentTop, 0, 0, 0);
        layoutLeftChild(summaryView, contentLeft, contentTop, 0, summaryTop, 0);
        if (extraContainer != null && extraContainer != rootView && extraContainer.getVisibility() == View.VISIBLE) {
            // A centre line of contentBottom plus half the container's height puts the container's
            // top exactly at contentBottom.
            int extraCenter = contentBottom + extraContainer.getMeasuredHeight() / 2;
            layoutLeftChild(extraContainer, contentLeft, contentTop, 0, contentBottom, extraCenter);
            return;
        }
        // Left items go in this order, each starting where the previous one's margins end. The
        // final offset feeds the tag's crowding check.
        int offset = 0;
        int rowCenter = contentBottom + rowHeight / 2;
        if (authorView != null) {
            offset += layoutLeftChild(authorView, contentLeft, contentTop, offset, contentBottom, rowCenter);
        }
        if (avatarView != null) {
            offset += layoutLeftChild(avatarView, contentLeft, contentTop, offset, contentBottom, rowCenter);
        }
        if (timeView != null) {
            offset += layoutLeftChild(timeView, contentLeft, contentTop, offset, contentBottom, rowCenter);
        }
        if (sourceView != null) {
            offset += layoutLeftChild(sourceView, contentLeft, contentTop, offset, contentBottom, rowCenter);
        }
        if (trailingIcon != null) {
            offset += layoutLeftChild(trailingIcon, contentLeft, contentTop, offset, contentBottom, rowCenter);
        }
        // The icon sits flush right, and the tag is placed just left of it using the icon's
        // consumed width.
        int rightOffset = 0;
        if (iconView != null) {
            rightOffset = layoutRightChild(iconView, contentWidth, contentTop, 0, rowCenter);
        }
        layoutTag(contentWidth, contentTop, rightOffset, rowCenter, offset);
    }

    /**
     * Places a view against the right edge and returns its width plus margins, or 0 when it is
     * missing or GONE. A positive lineTop acts as a centre line; otherwise offset is the top.
     * Example: right edge 1000, left margin 8, right margin 4 and width 48 give left = 940.
     */
    private int layoutRightChild(View view, int rootRight, int rootTop, int offset, int lineTop) {
        if (view == null || view.getVisibility() == View.GONE) {
            return 0;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        int childWidth = view.getMeasuredWidth();
        int childHeight = view.getMeasuredHeight();
        int left = rootRight - lp.rightMargin - childWidth - lp.leftMargin;
        int top;
        if (lineTop > 0) {
            top = rootTop + lp.topMargin + lineTop - childHeight / 2;
        } else {
            top = rootTop + lp.topMargin + offset;
        }
        view.layout(left, top, left + childWidth, top + childHeight);
        return childWidth + lp.leftMargin + lp.rightMargin;
    }

    private void layoutTag(int rootRight, int rootTop, int rightWidth, int lineTop, int leftWidth) {
        if (tagView == null || tagView.getContext() == null) {
            return;
        }
        // The right margin that separates the tag from the icon is set only while the icon is
        // visible. Otherwise it is reset to 0, so a value from an earlier pass does not carry
        // over.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tagView.getLayoutParams();
        int tagRightMargin = tagView.getContext().getResources().getDimensionPixelOffset(R.dimen.hot_daily_tag_right_margin);
        lp.rightMargin = (iconView == null || iconView.getVisibility() != View.VISIBLE) ? 0 : tagRightMargin;
        int childWidth = tagView.getMeasuredWidth();
        int childHeight = tagView.getMeasuredHeight();
        int right = rootRight - rightWidth - lp.rightMargin;
        int left = right - childWidth;
        int top;
        if (lineTop > 0) {
            top = rootTop + lp.topMargin + lineTop - childHeight / 2;
        } else {
            top = rootTop + lp.topMargin + contentBottom;
        }
        int bottom = top + childHeight;
        tagView.layout(left, top, right, bottom);
        // Hide the tag when it would crowd the left-hand row items
        int dx = rootRight - (childWidth + lp.leftMargin + lp.rightMargin) - leftWidth - rightWidth;
        // dx is the width left between the left items and the tag plus icon. Example: right edge
        // 1000, a 120px tag with margins totalling 16, left items 600 and icon 60 leave 204. Below
        // the spacing dimension the tag becomes GONE, and later measure passes skip it.
        if (dx < tagView.getContext().getResources().getDimensionPixelOffset(R.dimen.hot_daily_tag_space)) {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Measures the extra container alone when it is a visible view other than the root, and
     * otherwise the item row. Returns the footer height; rowHeight is set only on the row path.
     */
    private int measureFooter(int width, int widthSpec, int heightSpec) {
        if (extraContainer != null && extraContainer != rootView && extraContainer.getVisibility() == View.VISIBLE) {
            helper.layoutChild(extraContainer, widthSpec, 0, heightSpec, 0);
            return extraContainer.getMeasuredHeight();
        }
        return measureFooterRow(width, widthSpec, heightSpec);
    }

    /**
     * Measures each visible row item and tracks the tallest height and the running width used. The
     * icon and tag come first, so the author is measured with their width already taken. The
     * trailing icon, source and time are kept only if the remaining width is strictly greater than
     * theirs, else set GONE. Example: width 300 with 250 used leaves 50, so a 50px source is
     * hidden. A view hidden here is skipped on later passes, since each check requires it not to
     * be GONE.
     */
    private int measureFooterRow(int width, int widthSpec, int heightSpec) {
        int maxItemHeight = 0;
        int leftWidth = 0;
        new StringBuilder().append("").append(width);
        if (iconView != null && iconView.getVisibility() != View.GONE) {
            layoutChild(iconView, widthSpec, 0, heightSpec, 0);
            maxItemHeight = Math.max(maxItemHeight, iconView.getMeasuredHeight());
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            leftWidth += iconView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        if (tagView != null && tagView.getVisibility() != View.GONE) {
            layoutChild(tagView, widthSpec, 0, heightSpec, 0);
            maxItemHeight = Math.max(maxItemHeight, tagView.getMeasuredHeight());
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tagView.getLayoutParams();
            leftWidth += tagView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        if (authorView != null && authorView.getVisibility() != View.GONE) {
            layoutChild(authorView, widthSpec, leftWidth, heightSpec, 0);
            maxItemHeight = Math.max(maxItemHeight, authorView.getMeasuredHeight());
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) authorView.getLayoutParams();
            // The author's right margin is a fixed 5px gap before a visible avatar, or the
            // interval dimension otherwise. It is set after the author is measured, so it only
            // affects the width counted as used.
            if (avatarView == null || avatarView.getVisibility() == View.GONE) {
                lp.rightMargin = authorView.getContext().getResources().getDimensionPixelOffset(R.dimen.list_item_author_line_interval_margin);
            } else {
                lp.rightMargin = 5;
            }
            leftWidth += authorView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        if (avatarView != null && avatarView.getVisibility() != View.GONE) {
            layoutChild(avatarView, widthSpec, 0, heightSpec, 0);
            maxItemHeight = Math.max(maxItemHeight, avatarView.getMeasuredHeight());
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
            leftWidth += avatarView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        if (trailingIcon != null && trailingIcon.getVisibility() != View.GONE) {
            layoutChild(trailingIcon, widthSpec, 0, heightSpec, 0);
            maxItemHeight = Math.max(maxItemHeight, trailingIcon.getMeasuredHeight());
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) trailingIcon.getLayoutParams();
            int leftSpace = width - leftWidth;
            if (exceedsWidth(leftSpace, trailingIcon.getMeasuredWidth())) {
                trailingIcon.setVisibility(View.VISIBLE);
                leftWidth += trailingIcon.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            } else {
                trailingIcon.setVisibility(View.GONE);
            }
        }
        if (sourceView != null && sourceView.getVisibility() != View.GONE) {
            layoutChild(sourceView, widthSpec, 0, heightSpec, 0);
            maxItemHeight = Math.max(maxItemHeight, sourceView.getMeasuredHeight());
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sourceView.getLayoutParams();
            int leftSpace = width - leftWidth;
            if (exceedsWidth(leftSpace, sourceView.getMeasuredWidth())) {
                sourceView.setVisibility(View.VISIBLE);
                leftWidth += sourceView.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            } else {
                sourceView.setVisibility(View.GONE);
            }
        }
        if (timeView != null && timeView.getVisibility() != View.GONE) {
            layoutChild(timeView, widthSpec, 0, heightSpec, 0);
            maxItemHeight = Math.max(maxItemHeight, timeView.getMeasuredHeight());
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) timeView.getLayoutParams();
            int leftSpace = width - leftWidth;
            // Time's right margin counts in the fit test, but its width is not added, since
            // nothing is measured after it.
            if (exceedsWidth(leftSpace, lp.rightMargin + timeView.getMeasuredWidth())) {
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }
        }
        rowHeight = maxItemHeight;
        return maxItemHeight;
    }

    /**
     * Adds the summary's height to contentBottom. It must therefore run after measureTitle, which
     * assigns contentBottom instead of adding to it. Above API 21 the title bottom-margin
     * dimension is added to both the returned height and contentBottom.
     */
    private int measureSummary(int width, int widthSpec, int heightSpec) {
        int measuredHeight = 0;
        if (summaryView == null || summaryView.getVisibility() == View.GONE) {
            return 0;
        }
        layoutChild(summaryView, widthSpec, 0, heightSpec, 0);
        measuredHeight = summaryView.getMeasuredHeight();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            contentBottom += measuredHeight;
        } else {
            measuredHeight += helper.getDimensionOffset(R.dimen.list_item_title_one_line_margin_bottom);
            contentBottom += measuredHeight;
        }
        return measuredHeight;
    }

    /**
     * Sets contentBottom and summaryTop to the title height. Above API 21 the bottom-margin
     * dimension is added first. For a missing or GONE title it returns 0 and leaves both at their
     * reset value of 0.
     */
    private int measureTitle(int width, int widthSpec, int heightSpec) {
        int measuredHeight = 0;
        if (titleView == null || titleView.getVisibility() == View.GONE) {
            return 0;
        }
        layoutChild(titleView, widthSpec, 0, heightSpec, 0);
        measuredHeight = titleView.getMeasuredHeight();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            contentBottom = measuredHeight;
        } else {
            measuredHeight += helper.getDimensionOffset(R.dimen.list_item_title_one_line_margin_bottom);
            contentBottom = measuredHeight;
        }
        summaryTop = contentBottom;
        return measuredHeight;
    }

    /**
     * Does nothing without a helper and root view, and totalHeight keeps its previous value.
     * Otherwise it resets the shared measurements, then measures footer, title and summary in that
     * order, and adds the vertical padding once at the end.
     */
    public void onMeasure(int widthSpec, int heightSpec) {
        if (helper == null || rootView == null) {
            return;
        }
        totalHeight = 0;
        rowHeight = 0;
        contentBottom = 0;
        summaryTop = 0;
        int width = View.MeasureSpec.getSize(widthSpec);
        totalHeight += measureFooter(width, widthSpec, heightSpec);
        totalHeight += measureTitle(width, widthSpec, heightSpec);
        totalHeight += measureSummary(width, widthSpec, heightSpec);
        totalHeight += rootView.getPaddingTop() + rootView.getPaddingBottom();
        System.out.println(totalHeight);
    }

    /**
     * Strict comparison: an item exactly as wide as the remaining space does not fit.
     */
    private boolean exceedsWidth(int currentRemain, int childWidth) {
        return currentRemain > childWidth;
    }

    private void layoutChild(View view, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        helper.layoutChild(view, widthSpec, widthUsed, heightSpec, heightUsed);
    }

    /**
     * Meaningful only after onMeasure has run with a helper and root view set.
     */
    public int getTotalHeight() {
        return totalHeight;
    }

    /**
     * Uses the last onMeasure results. Of the bounds, only the width r - l is used; positions are
     * relative to the root's padding.
     */
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutContent(l, t, r, b, false);
    }

    public void setExtraContainer(ViewGroup extraContainer_) {
        extraContainer = extraContainer_;
    }

    public void setAvatarView(ImageView avatarView_) {
        avatarView = avatarView_;
    }

    public void setAuthorView(TextView authorView_) {
        authorView = authorView_;
    }

    public void setSourceView(TextView sourceView_) {
        sourceView = sourceView_;
    }

    public void setIconView(ImageView iconView_) {
        iconView = iconView_;
    }

    public void setHelper(Helper helper_) {
        helper = helper_;
    }

    public void setRootView(ViewGroup rootView_) {
        rootView = rootView_;
    }

    public void setTrailingIcon(ImageView trailingIcon_) {
        trailingIcon = trailingIcon_;
    }

    public void setTimeView(TextView timeView_) {
        timeView = timeView_;
    }

    public void setTagView(TextView tagView_) {
        tagView = tagView_;
    }

    public void setTitleView(TextView titleView_) {
        titleView = titleView_;
    }

    /**
     * Hooks the owning view provides: child measuring, used by every measure step, and dimension
     * lookup, used for the title and summary bottom margins.
     */
    public interface Helper {
        // Measures the child against the parent specs and the space already used
        void layoutChild(View view, int widthSpec, int widthUsed, int heightSpec, int heightUsed);

        int getDimensionOffset(int dimenId);
    }
}
