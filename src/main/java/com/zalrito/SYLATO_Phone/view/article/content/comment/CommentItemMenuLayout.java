/*
 * Builds a horizontal row of comment action buttons from three parallel arrays (icon resources,
 * titles from a string-array resource, and ItemType names), with a one-pixel divider between
 * neighbours. A tap resolves the item's type name to an ItemType and passes it to the listener.
 * ensureView must run first, because ensureSkin and setItemView work on the arrays it fills.
 * onDetachedFromWindow drops those arrays and the skin holder, so after a detach the row has to be
 * built again before it is re-skinned.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;

public class CommentItemMenuLayout extends LinearLayout {
    /**
     * Indexed the same way as mTypeNames and mMenuTitleTvs: slot i holds the views of the item
     * whose type name is mTypeNames[i].
     */
    private ImageView[] mMenuIconIvs;
    private TextView[] mMenuTitleTvs;
    private View[] mMenuSeparatorVs;
    private String[] mTypeNames;
    private ThemeResourceHolder mSkinUtil;
    private OnMenuItemClickListener mListener;

    public CommentItemMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentItemMenuLayout(Context context) {
        super(context);
        initView(context);
    }

    void initView(Context context) {
        setOrientation(HORIZONTAL);
        mSkinUtil = new ThemeResourceHolder(context);
    }

    /**
     * 设置展示内容,必须调用该方法给定数据才可以展示
     *
     * @param menuIcons 对应menu icon的资源
     * @param menuTitle 所有题目资源
     */
    public void ensureView(int[] menuIcons, int menuTitle, String[] typeNames) {
        String[] menuTitles = getResources().getStringArray(menuTitle);
        // If the lengths do not match, the call returns and leaves any earlier items in place. An
        // empty title array passes this check, but then separatorCount is -1 and the array
        // allocation below throws.
        if (menuIcons.length != menuTitles.length || menuTitles.length != typeNames.length) {
            return;
        }
        // A second call replaces the items and dividers of the first rather than adding to them.
        removeAllViews();
        // A detach drops the skin holder that ensureSkin reads, so each build makes it again.
        mSkinUtil = new ThemeResourceHolder(getContext());
        int menuCount = menuTitles.length;
        mMenuTitleTvs = new TextView[menuCount];
        mMenuIconIvs = new ImageView[menuCount];
        this.mTypeNames = typeNames;
        int separatorCount = menuCount - 1;
        mMenuSeparatorVs = new View[separatorCount];
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each item except the last is followed by a divider, so n items get n-1 dividers; for 3
        // items the order is item, divider, item, divider, item.
        for (int i = 0; i < menuCount - 1; i++) {
            addItemView(menuIcons[i], menuTitles[i], typeNames[i], i);
            View separatorView = new View(getContext());
            separatorView.setBackgroundResource(R.color.sylato_list_divider_color);
            addView(separatorView, separatorParams);
            mMenuSeparatorVs[i] = separatorView;
        }
        addItemView(menuIcons[menuCount - 1], menuTitles[menuCount - 1], typeNames[menuCount - 1], menuCount - 1);
    }
    /**
     * Same build as the other ensureView, except that each title also takes its colour from
     * colorResid[i]. colorResid is not length-checked, so it must have at least as many entries as
     * there are titles.
     */
    public void ensureView(int[] menuIcons,int[] colorResid ,int menuTitle, String[] typeNames) {
        String[] menuTitles = getResources().getStringArray(menuTitle);
        if (menuIcons.length != menuTitles.length || menuTitles.length != typeNames.length) {
            return;
        }
        removeAllViews();
        mSkinUtil = new ThemeResourceHolder(getContext());
        int menuCount = menuTitles.length;
        mMenuTitleTvs = new TextView[menuCount];
        mMenuIconIvs = new ImageView[menuCount];
        this.mTypeNames = typeNames;
        int separatorCount = menuCount - 1;
        mMenuSeparatorVs = new View[separatorCount];
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < menuCount - 1; i++) {
            addItemView(menuIcons[i], colorResid[i], menuTitles[i], typeNames[i], i);
            View separatorView = new View(getContext());
            separatorView.setBackgroundResource(R.color.sylato_list_divider_color);
            addView(separatorView, separatorParams);
            mMenuSeparatorVs[i] = separatorView;
        }
        addItemView(menuIcons[menuCount - 1], colorResid[menuCount - 1], menuTitles[menuCount - 1], typeNames[menuCount - 1], menuCount - 1);
    }

    void addItemView(int iconResId, String title, final String itemTypeName, int index) {
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.article_comment_item_menu, this, false);
        // A weight of 1.0 on every item makes the items split the row's width equally.
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        ImageView icon = menuView.findViewById(R.id.comment_menu_icon_iv);
        icon.setImageResource(iconResId);
        TextView titleTv = menuView.findViewById(R.id.comment_menu_text_tv);
        titleTv.setText(title);
        mMenuIconIvs[index] = icon;
        mMenuTitleTvs[index] = titleTv;
        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The name is resolved only when the item is tapped. valueOf throws
                    // IllegalArgumentException if the name is not exactly one of the ItemType
                    // constants, for example "isReply".
                    ItemType type = ItemType.valueOf(itemTypeName);
                    mListener.onItemClickEvent(type);
                }
            }
        });
        addView(menuView, menuParams);
    }

    void addItemView(int iconResId,int colorResid, String title, final String itemTypeName, int index) {
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.article_comment_item_menu, this, false);
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        ImageView icon = menuView.findViewById(R.id.comment_menu_icon_iv);
        icon.setImageResource(iconResId);
        TextView titleTv = menuView.findViewById(R.id.comment_menu_text_tv);
        titleTv.setText(title);
        // Sets the colour that only this overload applies; a later ensureSkin replaces it with the
        // skin's selected colour.
        titleTv.setTextColor(getResources().getColor(colorResid));
        mMenuIconIvs[index] = icon;
        mMenuTitleTvs[index] = titleTv;
        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    ItemType type = ItemType.valueOf(itemTypeName);
                    mListener.onItemClickEvent(type);
                }
            }
        });
        addView(menuView, menuParams);
    }
    /**
     * 确保皮肤设置正常
     */
    public void ensureSkin() {
        // Must follow ensureView. Every title gets the same skin colour, which overrides any
        // per-item colour set at build time, and every divider is repainted too.
        setBackgroundColor(mSkinUtil.articleMenuBackgroundColor);
        for (TextView title : mMenuTitleTvs) {
            title.setTextColor(mSkinUtil.channelItemNameSelectedColor);
        }
        for (View separator : mMenuSeparatorVs) {
            separator.setBackgroundColor(mSkinUtil.listDividerColor);
        }
    }

    /**
     * 设置指定的item显示
     *
     * @param typeName       指定item的名称，具体参见{@link ItemType}
     * @param iconResId      显示的资源
     * @param textColorResId title的颜色
     * @param menuTitle      title名称，传空或者null则使用默认名称
     */
    public void setItemView(String typeName, int iconResId, int textColorResId, String menuTitle) {
        if (TextUtils.isEmpty(typeName)) {
            return;
        }
        // Before ensureView, or after a detach has cleared the arrays, the call does nothing.
        if (mTypeNames == null || mTypeNames.length == 0 || mMenuIconIvs == null || mMenuIconIvs.length == 0 || mMenuTitleTvs == null || mMenuTitleTvs.length == 0) {
            return;
        }
        for (int i = 0; i < mTypeNames.length; i++) {
            // Only the first item whose name matches is updated; a name that is not in the menu
            // changes nothing.
            if (typeName.equals(mTypeNames[i])) {
                ImageView iconIv = mMenuIconIvs[i];
                TextView titleTv = mMenuTitleTvs[i];
                iconIv.setImageResource(iconResId);
                if (!TextUtils.isEmpty(menuTitle)) {
                    titleTv.setText(menuTitle);
                }
                titleTv.setTextColor(getResources().getColor(textColorResId));
                break;
            }
        }
    }

    /**
     * 添加点击监听
     */
    public final void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * item点击的监听回调
     */
    public interface OnMenuItemClickListener {

        void onItemClickEvent(ItemType itemType);
    }

    /**
     * item的名称
     */
    public enum ItemType {
        isReply,//回复
        isInform,//举报
        isDelete,//删除评论
        isScanner,
        isLastestPost,//最新评论
        isLastestReplay,//最新回复
        isCancelAttention,//取消关注
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the listener and the per-item arrays so the detached row no longer holds them;
        // setItemView then returns early until ensureView runs again.
        mListener = null;
        if (mMenuIconIvs != null) {
            for (ImageView ivs : mMenuIconIvs) {
            }
            mMenuIconIvs = null;
        }
        if (mMenuSeparatorVs != null) {
            for (View separatorVs : mMenuSeparatorVs) {
            }
            mMenuSeparatorVs = null;
        }
        if (mMenuTitleTvs != null) {
            for (TextView Tvs : mMenuTitleTvs) {
            }
            mMenuTitleTvs = null;
        }
        if (mTypeNames != null) {
            for (String str : mTypeNames) {
                str = null;
            }
            mTypeNames = null;
        }
        mSkinUtil = null;
    }
}
