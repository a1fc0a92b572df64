/*
 * ViewHolder for the header row of the hot-comments list in a RecyclerView. The constructor looks
 * up the header background, title and divider views and hides the divider. `setHotCommentFire`
 * adds the hot icon to the right of the title text. `switchSkin` applies the night or day colours
 * depending on the current theme and on a per-holder flag.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

/**
 * 热火评论头部ViewHolder
 */
public class CommentFireHeaderHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private View mViewHeader;
    /**
     * Defaults to true; when false, `switchSkin` always applies the day colours, even in night
     * mode.
     */
    private boolean isSupportNightModel = true;
    private View mHeadDivider;
    private TextView mHeaderTitle;

    public CommentFireHeaderHolder(View headerView) {
        super(headerView);
        mContext = headerView.getContext();
        mViewHeader = headerView.findViewById(R.id.comment_itemv);
        mHeaderTitle = headerView.findViewById(R.id.comment_header_tv);
        mHeadDivider = headerView.findViewById(R.id.head_divider_line);
        // The divider starts hidden; `switchSkin` only recolours it and never changes its
        // visibility.
        mHeadDivider.setVisibility(View.GONE);
    }

    public void setHotCommentFire() {
        if (mHeaderTitle == null) {
            return;
        }
        final Resources resources = mContext.getResources();
        Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.hot_icon, null);
        if (drawable == null) {
            return;
        }
        // `setCompoundDrawables` draws with the drawable's own bounds, so without this call the
        // icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mHeaderTitle.setCompoundDrawables(null, null, drawable, null);
        int padding = resources.getDimensionPixelOffset(R.dimen.dp_15);
        // Sets a 15dp left padding and resets the top, right and bottom padding to 0.
        mHeaderTitle.setPadding(padding, 0, 0, 0);
    }

    public void switchSkin() {
        if (mContext == null) {
            return;
        }
        // Night colours are used only when both the global theme is night and this holder allows
        // it; call `setIsSupportNightModel` before this method.
        if (AppThemeManager.currentTheme.isNightMode() && isSupportNightModel) {
            mHeadDivider.setBackgroundColor(mContext.getResources().getColor(R.color.divider_color_night));
            mViewHeader.setBackgroundColor(mContext.getResources().getColor(R.color.channel_list_search_bar_bg_night));
            mHeaderTitle.setTextColor(mContext.getResources().getColor(R.color.sylato_title_color_night));
        } else {
            mHeaderTitle.setTextColor(mContext.getResources().getColor(R.color.sylato_title_color));
            mViewHeader.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mHeadDivider.setBackgroundColor(mContext.getResources().getColor(R.color.divider_color));
        }
    }

    public void setIsSupportNightModel(boolean isSupportNightModel) {
        this.isSupportNightModel = isSupportNightModel;
    }
}
