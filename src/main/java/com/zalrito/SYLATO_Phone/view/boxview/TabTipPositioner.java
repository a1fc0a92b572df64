/*
 * Places a tab's tip bubble inside a RelativeLayout by setting left or right alignment and a
 * margin on the given layout params. The first and last tabs use a fixed dimension margin from the
 * matching parent edge. Most other tabs copy the tab view's left edge, or fall back to an equal
 * fraction of the screen width before layout has given the view a position.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import app.bubble.NoticeType;
import app.util.AppUtils;

import cn.zalrito.future.R;

/**
 * 计算Tab提示弹框的位置
 */
public class TabTipPositioner {
    private Context context;
    private TabView tabView;
    private int screenWidth; // 屏幕宽度, 单位为像素px
    /** 除数, 用来求坐标, 例如二等分, 那么除数为2 */
    private int divisor = 4;

    public TabTipPositioner(Context context, TabView tabView) {
        this.context = context;
        this.tabView = tabView;
        this.screenWidth = AppUtils.getScreenSize(context)[0]; // 获取屏幕宽度
    }

    public void setDivisor(int divisor) {
        this.divisor = divisor;
    }

    /**
     * Returns the tab view matching boxTab, or null when any argument is null or boxTab has no
     * case here. The params are changed in place.
     */
    public View applyTipLayout(RelativeLayout.LayoutParams layoutParams, BoxViewType boxTab, NoticeType noticeType) {
        if (context == null || tabView == null || layoutParams == null || boxTab == null || noticeType == null) {
            return null;
        }

        Resources resources = context.getResources();
        // 默认清空所有对齐方式
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        View itemView = null; // Tab控件
        int margin = 0; // 默认距离边沿为0
        switch (boxTab) {
            case itemSubAndHot:
                margin = resources.getDimensionPixelSize(R.dimen.main_tabview_tip_margin);
                itemView = tabView.findViewById(R.id.boxview_tab);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = margin;
                break;
            case itemVideo:
                itemView = tabView.findViewById(R.id.video_tab);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = resolveLeft(itemView.getLeft(), 1);
                break;
            case itemLocal:
                itemView = tabView.findViewById(R.id.local_tab);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = resolveLeft(itemView.getLeft(), 2);
                break;
            case itemLife:
                itemView = tabView.findViewById(R.id.video_tab);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // This case uses the view's left with no screen-width fallback, so a view that has
                // not been laid out gives 0.
                layoutParams.leftMargin = itemView.getLeft() + 0;
                break;
            case itemTopic:
                itemView = tabView.findViewById(R.id.topic_tab);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = resolveLeft(itemView.getLeft(), 3);
                break;
            case itemDiscover:
                itemView = tabView.findViewById(R.id.discover_tab); // Tab控件
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // 靠左对齐
                layoutParams.leftMargin = resolveLeft(itemView.getLeft(), 3);
                break;
            case itemPersonal:
                margin = resources.getDimensionPixelSize(R.dimen.main_tabview_tip_margin);
                itemView = tabView.findViewById(R.id.alverix_tab);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 靠右对齐
                layoutParams.rightMargin = margin;
                break;
        }

        return itemView;
    }

    /**
     * The divisor parameter is the tab's slot index, and this.divisor is the number of slots. A
     * positive left is used as it is; 0 means the view is unlaid or at the edge, so the slot
     * position is estimated. For example, a 1080 px wide screen with index 2 and four slots gives
     * 1080 * 2 / 4 = 540. Without a known width or a positive slot count it returns 0.
     */
    private int resolveLeft(int left, int divisor) {
        if (left > 0) {
            return left;
        }
        if (screenWidth > 0 && this.divisor > 0) {
            return screenWidth * divisor / this.divisor;
        }
        return 0;
    }
}
