/*
 * A ViewGroup that lays out share actions as a grid of equal cells, with at most three columns,
 * split into sections by ShareMenuItem.extra. addMenuItem and addMenuItems inflate a cell, set its
 * id, label and icon, and record it in itemViews. A click posts an ArticleEntry with the current
 * origin type on the default EventBus, then calls the listener. onMeasure and onLayout both walk
 * itemViews, which an EnumMap keeps in enum order rather than child order. onLayout relies on the
 * maxItemWidth and maxItemHeight values that onMeasure sets, so it must run after a measure pass.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import de.greenrobot.event.EventBus;
import app.device.PrefsCache;
import app.event.ArticleEntry;
import app.event.ArticleEntry.EntrySource;
import share.SharePanel;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 分享自定义ViewGroup
 */
public class ShareMenuView extends ViewGroup {
    /**分享事件监听器*/
    public interface OnMenuClickListener{
        void onItemMenuClickEvent(ShareMenuItem shareMenuItem);
    }

    //列数
    private int columnNum;
    /**
     * Largest measured cell size, margins included. These values only grow and are never reset
     * here, so cells never shrink on later measures.
     */
    private int maxItemWidth = 0;
    private int maxItemHeight = 0;
    /**
     * Upper bound for setColumnNum and the column count set by the one- and two-argument
     * constructors.
     */
    private final int maxColumns = 3;
    private OnMenuClickListener menuClickListener;
    /**
     * Keyed by item, so each ShareMenuItem has one cell in measure and layout. Adding the same
     * item again replaces the entry, while the earlier view remains a child that is neither
     * measured nor laid out by this class.
     */
    private EnumMap<ShareMenuItem,View> itemViews;
    /**
     * Optional divider per item, drawn one pixel high across the width where that item starts a
     * new section.
     */
    private EnumMap<ShareMenuItem,View> sectionViews;
    private SharedPreferences prefs;
    /**
     * Sent with every click event; defaults to none until setShareOriginType is called.
     */
    private EntrySource shareOriginType = EntrySource.none;

    public ShareMenuView(Context context) {
        this(context,null,0);
        // Overrides the -1 set by the three-argument constructor; used directly, that constructor
        // leaves columnNum at -1 until setColumnNum is called.
        columnNum = maxColumns;
        initPrefs(context);
    }

    public ShareMenuView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        columnNum = maxColumns;
        initPrefs(context);
    }

    private void initPrefs(Context context) {
        prefs = PrefsCache.getPreferences(context,"article_poster_share_show");
    }

    public ShareMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        columnNum = -1;
        shareOriginType = EntrySource.none;
        itemViews = new EnumMap<>(ShareMenuItem.class);
        sectionViews = new EnumMap<>(ShareMenuItem.class);
        initPrefs(context);
    }

    /**
     * Adds one cell whatever its hidden flag. For isPoster it shows a red dot when the preference
     * key_article_poster_share_menu_red_point_show is true. Does nothing in edit mode, so layout
     * previews skip inflation and preferences.
     */
    public void addMenuItem(final ShareMenuItem item){
        if (isInEditMode()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root but not attached gives the cell MarginLayoutParams from
        // generateLayoutParams, which the margin helpers cast to.
        final View itemView = inflater.inflate(R.layout.articlepro_share_menu_item, this, false);

        //add red-point
        if (item == ShareMenuItem.isPoster && prefs.getBoolean("key_article_poster_share_menu_red_point_show",false)){
            itemView.findViewById(R.id.red_point_view).setVisibility(View.VISIBLE);
        }

        itemView.setId(item.viewId);
        ((TextView)itemView.findViewById(R.id.share_name_tv)).setText(item.labelRes);
        ((ImageView)itemView.findViewById(R.id.share_icon_iv)).setImageResource(item.getIconRes());

        addView(itemView);

        //为各自的view设置点击事件监听器
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //通过事件分发通知
                EventBus.getDefault().post(new ArticleEntry(item,shareOriginType));
                if(menuClickListener != null){
                    menuClickListener.onItemMenuClickEvent(item);
                }
            }
        });

        if(itemViews != null)
            itemViews.put(item,itemView);
    }

    /**
     * Builds a cell for every constant in declaration order, except those in excludeSet and those
     * marked hidden. A SharePanel is created only to ask how many share targets exist.
     */
    public void addMenuItems(EnumSet<ShareMenuItem> excludeSet){

        if (isInEditMode()) {
            return;
        }
        SharePanel sharePanel = new SharePanel(getContext(), null, null, null, null, null);
        final int shareNumToShow = sharePanel.getShareTargetCount();
        for (final ShareMenuItem item : ShareMenuItem.values()) {

            if(excludeSet != null && excludeSet.contains(item)){
                continue;
            }

            //do not build the hidden items
            if(item.hidden){
                continue;
            }

            final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.articlepro_share_menu_item, this, false);
            itemView.setId(item.viewId);

            ((TextView)itemView.findViewById(R.id.share_name_tv)).setText(item.labelRes);
            ((ImageView)itemView.findViewById(R.id.share_icon_iv)).setImageResource(item.getIconRes());

            this.addView(itemView);

            switch (item){

                case isMoreShare:{
                    //hide more share item when there are no more share targets available.
                    if(shareNumToShow <= 0){
                        // When there are no share targets, the More cell is taken out before it
                        // gets a listener or a map entry, so it is never laid out.
                        removeView(itemView);
                        continue;
                    }
                    break;
                }
            }

            //set the click listener for every item
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ArticleEntry(item,shareOriginType));
                    if(menuClickListener != null){
                        menuClickListener.onItemMenuClickEvent(item);
                    }
                }
            });

            if(itemViews != null){
                itemViews.put(item,itemView);
            }
        }

    }

    /**
     * Places cells row by row using the fixed cell size. When extra changes, counter is rounded
     * down to the start of its row. If the last row was not full, layout moves down one row. The
     * optional divider is drawn and the cell starts one pixel below it. Example with three
     * columns, five extra-0 items and then isReport: cells 1 to 3 sit at y 0 and cells 4 and 5 at
     * y h. isReport then lands at x 0 and y 2h+1.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        boolean rowFlag = false;
        int counter = 0;
        int beginSection = 0;

        for (Map.Entry<ShareMenuItem, View> itemEntry : itemViews.entrySet()) {
            ShareMenuItem itemType = itemEntry.getKey();
            View view =itemEntry.getValue();

            //handle the sections beyond the normal ones, like more or feedback
            if(itemType.extra != beginSection){

                //set the counter to the nearest row
                counter = (counter/columnNum)*columnNum;

                //measure the background
                int desireWidth = right - left - getPaddingLeft() - getPaddingRight();

                if(!rowFlag){
                    //if there's not a full row, renew the paddingTop and paddingLeft
                    paddingTop +=  maxItemHeight;
                    paddingLeft = 0;
                }

                //every divider item with dynamic height and fixed one pixel
                //apply to the section
                View dividerV = sectionViews.get(itemEntry.getKey());
                if(dividerV != null) {
                    layoutChild(dividerV, 0, paddingTop, desireWidth, 1);
                }

                paddingTop += 1;
                layoutChild(view, paddingLeft, paddingTop, maxItemWidth, maxItemHeight);

            }else {
                layoutChild(view, paddingLeft, paddingTop, maxItemWidth, maxItemHeight);
            }

            counter ++;
            beginSection = itemType.extra;

            //change the height and width according to the counter
            if(counter % columnNum == 0){
                paddingTop += maxItemHeight;
                paddingLeft = 0;
                rowFlag = true;
            }else{
                paddingLeft += maxItemWidth;
                rowFlag = false;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = 0;
        int paddingTop = 0;
        int beginSection = 0;

        // Iterate through all children, being the largest child width, summing up
        // all heights,
        int width;
        int height;

        int counter = 0;
        int rowNum = 0;
        int colNum = 1;

        for (Map.Entry<ShareMenuItem, View> itemEntry : itemViews.entrySet()) {
            ShareMenuItem itemType = itemEntry.getKey();
            View view = itemEntry.getValue();

            measureChildWithMargins(view, widthMeasureSpec, paddingLeft, heightMeasureSpec, paddingTop);

            width = getMarginWidth(view);
            height = getMarginHeight(view);

            maxItemWidth = Math.max(maxItemWidth, width);
            maxItemHeight = Math.max(maxItemHeight, height);

            if(itemType.extra != beginSection){
                //set the counter to the nearest row
                counter = (counter/columnNum)*columnNum;
                paddingTop += height;
                paddingLeft = 0;

                rowNum++;
                colNum++;
            }else{
                // Every columnNum-th item, including the first, starts a new row.
                if(counter % columnNum == 0){
                    paddingTop += height;
                    paddingLeft = 0;
                    rowNum++;
                }else{
                    paddingLeft += width;
                }
            }

            counter++;
            beginSection = itemType.extra;
        }

        //update the measure width and height
        final int measureWidth = maxItemWidth*columnNum;
        final int measureHeight = maxItemHeight*rowNum + colNum;

        setMeasuredDimension(measureWidth,measureHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get MarginLayoutParams, so the casts in getMarginWidth and
        // getMarginHeight hold.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives XML-inflated children MarginLayoutParams built from their attributes.
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * 设置列数
     */
    public void setColumnNum(int column){
        // Values outside 1 to 3 are ignored, leaving the previous column count.
        if(column > 0 && column <= maxColumns)
            this.columnNum = column;
    }

    /**
     * 点击事件处理接口
     */
    public void setOnMenuClickListener(OnMenuClickListener listener){
        // Keeps one listener, replacing the previous one; null removes it, but clicks still post
        // the EventBus event.
        this.menuClickListener = listener;
    }

    public void setShareOriginType(EntrySource shareType){
        this.shareOriginType = shareType;
    }


    private int getMarginHeight(View child) {
        // 把view的测量高度和它的上下边距进行累加
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    private int getMarginWidth(View child) {
        // 把view的测量宽度和它的左右边距进行累加
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    /**
     * Shifts the cell by its left and top margins but sizes it to the given width and height,
     * which callers pass as the uniform maximum cell size.
     */
    private void layoutChild(View child, int left, int top, int width, int height) {
        LayoutParams params = child.getLayoutParams();
        MarginLayoutParams mparams = (MarginLayoutParams) params;
        left += mparams.leftMargin;
        top += mparams.topMargin;
        child.layout(left, top, left + width, top + height);
    }
}
