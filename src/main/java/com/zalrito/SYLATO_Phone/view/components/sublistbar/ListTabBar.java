/*
 * A horizontally scrolling tab bar that builds one TabTextView per adapter entry inside a single
 * horizontal LinearLayout, with a thin vertical divider between neighbouring tabs. setAdapter
 * clears the container and adds the tabs. Once the view width is known it runs TabWidthAdjuster,
 * which either stretches the tabs to share the spare width or keeps their natural width and marks
 * the bar scrollable; onSizeChanged posts the same adjuster. A tap scrolls the tab into view and
 * reports its index, and setCurrentTab moves the underline. While scrollable, draw paints fades
 * and small arrows over edges that hide more tabs.
 */
package com.zalrito.SYLATO_Phone.view.components.sublistbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

/**
 * The bar's only direct child is tabContainer, attached in initContainer; the empty addView
 * overloads below drop anything else passed to them.
 */
@SuppressLint("NewApi")
public class ListTabBar extends HorizontalScrollView implements OnClickListener {
	public final String barTag="ArticleListBottomBar";
    /**
     * View side padding (left and right)
     */
    final int paddingDp=15;
    /**
     * 0~1. Default 0.05
     */
    final float fadeRatio=0.05f;
    /**
     * Divider line width in pixels
     */
    final int dividerWidth=1;
    /**
     * The divider line is dp height
     */
    final int lineHeightDp = 14;
     
    // tab bar adapter
    TabAdapter adapter;

    //On the item click event

    TabSelectorListener selectorListener;
    
    /**
     * Select an item
     */
    int selectedIndex = 0;
    /**
     *选中 item 底部显示的红色标示横线
     */
    int selectLineColor = 0xFFFB4747;
    /**
     * Adjust the color of the left and right sides of the tab cell
     */
    int fadeColor = 0xffffffff;
    /**
     * item's divider line color
     */
    int dividerColor = 0xFF888888;
    /**
     * item text color
     */
    int textColor = 0xFF000000;
    /*
    * Whether the items are wider than the view and can be scrolled.
    *
    * @ True the items keep their natural width and can be scrolled;
    * @ False the items are stretched to fill the view width.
    * */
    boolean scrollable = true;
    /**
     * 容器底部留空像素
     */
    private int footBottomPadding;
    // tab 容器
    LinearLayout tabContainer = null;
    // item Layout 集合
    SparseArray<TabTextView> tabViews = null;
    // 分割线view
    SparseArray<View> dividerViews = null;
    // 左边的渐变色
    GradientDrawable leftFadeDrawable = null;
    // 右边的渐变色
    GradientDrawable rightFadeDrawable = null;
    // 视图宽高
    int viewWidth = -1, viewHeight = -1;
    
    /**
     * setAdapter calls getCount once and then getName once for each position from 0 to count-1, in
     * order, to label the tabs.
     */
    public interface TabAdapter {
        int getCount();
        String getName(int position);
    }
    /**
     * Click item event response callback interface
     *
     * */
    public interface TabSelectorListener {
        /**
         * Receives the zero-based tab index taken from the tapped view's tag. It is called only
         * from onClick, after scrollToTab, and never from setCurrentTab.
         */
        void OnSelector(int index);
    }
    /**
     * initContainer runs before the SparseArrays exist, which works because it only touches
     * tabContainer and footBottomPadding. setFillViewport(true) stretches the container to at
     * least the viewport width, and setWillNotDraw(false) lets the draw override paint its
     * overlays.
     */
    public ListTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContainer();
        selectedIndex = 0;
        setSmoothScrollingEnabled(true);
        setFillViewport(true);
        setFadingEdgeLength(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabViews = new SparseArray<TabTextView>();
        dividerViews = new SparseArray<View>();
        // The fades are built from the current fadeColor and keep those colours, so setFadeColor
        // has to rebuild them.
        leftFadeDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, getColor());
        rightFadeDrawable = new GradientDrawable(Orientation.RIGHT_LEFT, getColor());
    }
    /**
     * The tag is taken from tabViews.size() before the append, so it always equals the tab's key.
     * Keys therefore run 0..n-1 with no gaps, which the get(i) loops in the setters and onClick
     * rely on. Container children alternate tab, divider, tab, with no divider after the tab
     * flagged last.
     */
    private void addTabView(TabTextView v, LinearLayout.LayoutParams params, boolean last) {
        v.setOnClickListener(this);
        v.setTag(tabViews.size());
        tabViews.append(tabViews.size(), v);
        tabContainer.addView(v, params);
        if (!last) {
            addDivider();
        }
    }
    /**
     * Ignored. tabContainer is attached through addViewInLayout, which does not go through these
     * overloads.
     */
    @Override
    @Deprecated
    public void addView(View child) {
    }
    @Override
    @Deprecated
    public void addView(View child, int index) {
    }
	/**
	 * Each divider is dividerWidth px wide and lineHeightDp tall, centred vertically. It is kept
	 * in dividerViews in insertion order so setDividerColor can recolour it later.
	 */
	protected void addDivider() {
        View divider = new View(getContext());
        android.widget.LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(dividerWidth, dpToPx(lineHeightDp, getContext()));
        dividerParams.gravity = Gravity.CENTER_VERTICAL;
        divider.setBackgroundColor(dividerColor);
        tabContainer.addView(divider, dividerParams);
        dividerViews.append(dividerViews.size(), divider);
    }
    /**
     * Add a tab view; a divider follows it unless it is the last one
     *
     * @ param tab tab view to add
     * @ param last whether this is the last tab
     * */
    public void addTab(TabTextView tab, boolean last) {
        // The width starts as WRAP_CONTENT. TabWidthAdjuster may later replace it with a fixed
        // pixel width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        int paddingPx = dpToPx(paddingDp, getContext());
        tab.setPadding(paddingPx, 0, paddingPx, 0);
        addTabView(tab, params, last);
    }
    /**
     * The overlays are drawn in content coordinates, so every bound adds getScrollX() to stay
     * pinned to the visible edges. The left fade appears only when scrolled away from the start.
     * The right fade appears unless the scroll position is exactly at its maximum.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
       if(scrollable){
            if (leftFadeDrawable != null && getScrollX() != 0) {
                // The band width is 5% of the view width plus half the side padding. For example,
                // a width of 720 at density 2 gives padding 31, so 36 + 15 = 51 px.
                leftFadeDrawable.setBounds(getScrollX(), 0, getScrollX() + Math.round(getWidth()*fadeRatio + dpToPx(paddingDp, getContext())/2),  getHeight());
                leftFadeDrawable.draw(canvas);
                int itemPaddingPx =  dpToPx(paddingDp, getContext());
                float w = Math.round(getWidth()*fadeRatio + itemPaddingPx/2);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setStyle(Style.STROKE);
                p.setAntiAlias(true);
                p.setColor(dividerColor);
                p.setStrokeWidth(2);
                //Draw a small arrow
               canvas.drawLine(getScrollX()+w/4, getHeight()/2, getScrollX()+w/2, getHeight()/2+getHeight()/8, p);
               canvas.drawLine(getScrollX()+w/4, getHeight()/2, getScrollX()+w/2, getHeight()/2-getHeight()/8, p);
            }
            // This is the largest scroll offset: the container's measured width minus the viewport
            // width.
            int rightEndScrollX = tabContainer.getMeasuredWidth() - getWidth();
            if (rightFadeDrawable != null && getScrollX() != rightEndScrollX) {
                // This mirrors the left band, ending at the right edge of the visible area.
                rightFadeDrawable.setBounds(getWidth() + getScrollX() - Math.round(getWidth()*fadeRatio)-dpToPx(paddingDp, getContext())/2, 0, getWidth() + getScrollX(),  getHeight());
                rightFadeDrawable.draw(canvas);
                int itemPaddingPx =  dpToPx(paddingDp, getContext());
                float w = Math.round(getWidth()*fadeRatio + itemPaddingPx/2);
                int endX =  getWidth() + getScrollX();
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setStyle(Style.STROKE);
                p.setAntiAlias(true);
                p.setColor(dividerColor);
                p.setStrokeWidth(2);
                //Draw a small arrow
                canvas.drawLine(endX-w/4+1, getHeight()/2, endX-w/2, getHeight()/2+getHeight()/8, p);
                canvas.drawLine(endX-w/4+1, getHeight()/2, endX-w/2, getHeight()/2-getHeight()/8, p);
           }
        }
    }
/**
     * Remove all the cell
     *
     * */
    public void removeAllTabs() {
        // Tags restart at 0 for the next tabs added. selectedIndex, scrollable and the container
        // padding are left as they are.
        tabContainer.removeAllViews();
        tabViews.clear();
        dividerViews.clear();
    }
    /**
     * Create one see item
     *
     * @ param text see item text
     * */
    protected TabTextView createTabView(String text) {
        // The text is 14sp, and the tab picks up the current textColor and selectLineColor. New
        // tabs therefore match any colour setters already called.
        TabTextView tabTextView = new TabTextView(getContext());
        tabTextView.setTextSize(14);
        tabTextView.setTextColor(textColor);
        tabTextView.setLineColor(selectLineColor);
        tabTextView.setText(text);
        tabTextView.setGravity(Gravity.CENTER);
        return tabTextView;
    }
    /**
     * DP Convert to PX
     *
     * @ param dp dp
     * */
    protected int dpToPx(int dp, Context context) {
        // 0.5 is added before Math.round. For example, 15dp at density 2 gives round(30.5) = 31,
        // and at density 1.5 gives round(23.0) = 23.
        return Math.round((float) dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    /**
     * Left and right gradient colors
     *
     * */
    protected int[] getColor() {
        // There are six stops, spread evenly by GradientDrawable. The band is fully opaque for its
        // first three-fifths, then drops to alpha 95 and then 0. The alpha of fadeColor itself is
        // ignored.
        return new int[]{
            Color.argb(255, Color.red(fadeColor), Color.green(fadeColor), Color.blue(fadeColor)),
            Color.argb(255, Color.red(fadeColor), Color.green(fadeColor), Color.blue(fadeColor)),
            Color.argb(255, Color.red(fadeColor), Color.green(fadeColor), Color.blue(fadeColor)),
            Color.argb(255, Color.red(fadeColor), Color.green(fadeColor), Color.blue(fadeColor)),
            Color.argb(95, Color.red(fadeColor), Color.green(fadeColor), Color.blue(fadeColor)),
            Color.argb(0, Color.red(fadeColor), Color.green(fadeColor), Color.blue(fadeColor))
        };
    }
    /**
     * Scroll based on tabView to a suitable location
     *
     * @ param Index tabView position, an integer
     * */
    protected void scrollToTab(int index) {
        // index must be a key in tabViews, because the view looked up here is used directly.
        TabTextView tabView = tabViews.get(index);
        //If the view is really in the visible range
        Rect r = new Rect();
        tabView.getGlobalVisibleRect(r);
        int[] location = new int[2] ;
        tabView.getLocationOnScreen(location) ;
         if(location[0]<0||location[0]>getWidth()){
            if (index <= tabViews.size() / 2) {
                // Scrolling to the tab's left minus the container's left padding places the tab's
                // left edge exactly at that padding inside the viewport.
                smoothScrollTo(tabView.getLeft() - tabContainer.getPaddingLeft(), getScrollY());
            } else {
                smoothScrollTo(tabView.getLeft() - tabContainer.getPaddingLeft(), getScrollY());
            }
        }else if (r.width() <= tabView.getWidth()) {
            if (r.left >= getWidth() / 2) {
                smoothScrollBy(tabView.getWidth() - r.width() + tabContainer.getPaddingRight(), 0);
            } else {
                smoothScrollBy(r.width() - tabView.getWidth() - tabContainer.getPaddingLeft(), 0);
            }
        }
    }
    /**
     * Initialization container
     *
     * */
    protected void initContainer() { 
        // The container gets paddingDp on both sides and the articlelist_foot_white dimension as
        // bottom padding. addViewInLayout attaches it without requesting a new layout.
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setWillNotDraw(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
       footBottomPadding = getResources().getDimensionPixelSize(R.dimen.articlelist_foot_white);
       tabContainer.setPadding(dpToPx(paddingDp, getContext()), 0, dpToPx(paddingDp, getContext()), footBottomPadding);
        addViewInLayout(tabContainer, -1, params);
    }
    @Override
    public void onClick(View v) {
        // The index comes from the tag set in addTabView. The selection underline is not changed
        // here.
        if (v instanceof TabTextView) {
        	TabTextView tabTextView2 =  ((TabTextView) v);
            int index = (Integer) tabTextView2.getTag();
            scrollToTab(index);
            if(selectorListener!=null){
            	selectorListener.OnSelector(index);
            }
        }
    }
    /**
     * The stored size lets setAdapter tell whether a width is known yet. The adjuster is posted so
     * it runs after the current layout pass.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        post(new TabWidthAdjuster());
    }
    /**
     * Stretches the tabs to fill the view width when they fit, else marks the bar scrollable
     *
     * */
    class TabWidthAdjuster implements Runnable {
        /**
         * Each TextView child counts as its measured text width plus twice the side padding. Other
         * children, the dividers, add their current laid-out width.
         */
        @Override
        public void run() {
            int childCount = tabContainer.getChildCount() ;
            if (childCount > 0) {
            	  float total_width = 0.0f;
                 for (int i = 0; i < childCount; i++) {
	                    View v = tabContainer.getChildAt(i);
	                    if (v instanceof TextView) {
	                        String txt = ((TextView) v).getText().toString() ;
	                        int padding = dpToPx(paddingDp, getContext());
	                        float w = ((TextView) v).getPaint().measureText(txt);
	                        total_width += Math.round(w + padding + padding);
	                    } else {
	                    	total_width += v.getWidth();
	                    }
                 }
                 // The container's current padding is subtracted. After the scrollable branch sets
                 // the side padding to 0, later runs compare against the full view width.
                 int realWidth = (viewWidth - tabContainer.getPaddingLeft() - tabContainer.getPaddingRight());
                 // When the content is wider, the side padding is dropped and each tab goes back
                 // to WRAP_CONTENT. The tabs keep their own padding from addTab.
                 if(total_width>realWidth){
                	 scrollable = true;
                	 tabContainer.setPadding(0, 0, 0, footBottomPadding);
                	 for (int i = 0; i < childCount; i++) {
	                    View v = tabContainer.getChildAt(i);
	                    if (v instanceof TextView) {
	                        ViewGroup.LayoutParams params = v.getLayoutParams();
	                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	                        v.setLayoutParams(params);
	                    }
                	 }
                 }else{
                	 scrollable = false;
                	 // For example, realWidth 658 with three 122px tabs and two 1px dividers gives
                	 // total 368, which already includes the dividers. remainder = (658-368)/3, about
                	 // 96.67, so each tab becomes 219px.
                	 float remainder = (realWidth-total_width)/tabViews.size();
                	 for (int i = 0; i < childCount; i++) {
	                    View v = tabContainer.getChildAt(i);
	                    if (v instanceof TextView) {
	                        String txt = ((TextView) v).getText().toString() ;
	                        int padding = dpToPx(paddingDp, getContext());
	                        float w = ((TextView) v).getPaint().measureText(txt);
	                        ViewGroup.LayoutParams params = v.getLayoutParams();
	                        params.width = Math.round(w + padding + padding +remainder);
	                        v.setLayoutParams(params);
	                    }
                	 }
                 }  
            }
        }
    }
    /**
     * Set the dividing line color
     *
     * @ param dividerColor color of the dividing line
     * */
    public void setDividerColor(int dividerColor) {
        // Existing dividers are recoloured here. Dividers added later take the colour from the
        // field inside addDivider.
        this.dividerColor = dividerColor;
        int count = dividerViews.size();
        for (int i = 0; i < count; i++) {
            dividerViews.get(i).setBackgroundColor(this.dividerColor);
        }
    }
    /**
     * set left and right side gradient color
     *
     * @ param fadeColor side color
     * */
    public void setFadeColor(int fadeColor) {
        // postInvalidate schedules the redraw and may be called from any thread.
        this.fadeColor = fadeColor;
        leftFadeDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, getColor());
        rightFadeDrawable = new GradientDrawable(Orientation.RIGHT_LEFT, getColor());
        postInvalidate();
    }
    /**
     * Set the underline color of the selected item
     * */
    public void setSelectLineColor(int color) {
        // This updates the underline colour of existing tabs. Later tabs read the field in
        // createTabView.
        this.selectLineColor = color;
        int count = tabViews.size();
        for (int i = 0; i < count; i++) {
            tabViews.get(i).setLineColor(this.selectLineColor);
        }
    }
    /**
     * Tab text color
     * */
    public void setTextColor(int textColor) {
        // This recolours the text of existing tabs. Later tabs read the field in createTabView.
        this.textColor = textColor;
        int count = tabViews.size();
        for (int i = 0; i < count; i++) {
            tabViews.get(i).setTextColor(this.textColor);
        }
    } 
    /**
     * Selected on item
     *
     * @ param index selected item
     * */
    public void setCurrentTab(final int index) { 
        // Every tab other than index is deselected. The scroll is posted so it runs after pending
        // layout, and only while the bar is scrollable.
        int count = tabViews.size();
        selectedIndex = index;
        for (int i = 0; i < count; i++) {
            if (i != index) {
                tabViews.get(i).deselect();
            } else {
                tabViews.get(i).select();
            }
        }
        if(scrollable){
        	post(new Runnable() {
     				@Override
     				public void run() {
     					scrollToTab(index);
     				}
     			});
        }
    }
    public TabAdapter getmITabAdapter() {
		return adapter;
	}
	/**
	 * The current tabs are removed even when the adapter is null, but the previous adapter
	 * reference is then kept. When no width is known yet, the onSizeChanged post does the width
	 * adjustment later. Otherwise the adjuster runs at once, since it measures text with each
	 * view's paint rather than waiting for layout.
	 */
	public void setAdapter(TabAdapter iTabAdapter) {
		this.removeAllTabs();
		if(iTabAdapter!=null){
			this.adapter = iTabAdapter;
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				addTab(createTabView(adapter.getName(i)), i==count-1?true:false);
			}
			if(viewWidth!=-1){//Has been set width
				 new ListTabBar.TabWidthAdjuster().run() ;
			} 
		}
	}
	public TabSelectorListener getmOnTabBarSelectorListener() {
		return selectorListener;
	}
	public void setmOnTabBarSelectorListener(TabSelectorListener selectorListener) {
		this.selectorListener = selectorListener;
	}
}
