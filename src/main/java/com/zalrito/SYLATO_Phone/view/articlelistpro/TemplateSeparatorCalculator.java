/*
 * Lays out the children of a host FrameLayout as a header, a grid of row blocks, one full-width
 * bar row and a bottom view, by writing sizes and margins straight into each child's
 * FrameLayout.LayoutParams, and returns the separator segments to draw between blocks.
 * calculateSeparators derives all heights from the measure specs and the layout preset, then walks
 * the children in index order so that child 0 is the header, the last child is the bottom view and
 * every child between is placed by its row and column entries in the preset arrays.
 * resetChildLayout puts the same children back to zero margins before a new pass.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.util.DensityUtils;

/**
 * 计算分割线
 */
public class TemplateSeparatorCalculator {
    /**
     * Host whose children are sized and positioned. Its bottom padding is taken off the usable
     * height.
     */
    private final FrameLayout mHost;
    /**
     * Preset read on every pass. pendingIndex is the default header height, paddingDp the
     * width-to-header ratio, currentIndex the bottom view height, ratio the width-to-bar ratio and
     * maxLines the child index of the full-width bar.
     */
    final ArticleItemConfig.LayoutPreset templateConfig;
    public TemplateSeparatorCalculator(FrameLayout host, ArticleItemConfig.LayoutPreset config){
        mHost = host;
        templateConfig = config;
    }

    /**
     * 计算所有子View的元素
     * @param widthMeasureSpec 宽度测量标准
     * @param heightMeasureSpec 高度测量标准
     * @return 本轮计算中生成的分割线数组
     */
    public final ArrayList<TemplateSeparatorLine> calculateSeparators(int widthMeasureSpec, int heightMeasureSpec) {

        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Usable height excludes the host's bottom padding, so the bottom view ends above it.
        final int height = View.MeasureSpec.getSize(heightMeasureSpec) - mHost.getPaddingBottom();
        // Used as is when paddingDp is not positive, otherwise replaced by a width-derived height.
        int headerHeight = templateConfig.pendingIndex; // 默认为Header高度

        // 计算固定比例Header的大小
        if (templateConfig.paddingDp > 0) {
            // 实际的Header高度
            headerHeight = (int) Math.floor(width / templateConfig.paddingDp);
        }
        new StringBuilder().append("adjustChildren mHost.getPaddingBottom(): ").append(mHost.getPaddingBottom());

        // 除Header和底部View以外剩余的高度
        int contentHeight = height - headerHeight - templateConfig.currentIndex;
        // Height left for the grid and bar. For example height 1800, header 540 and currentIndex
        // 150 give 1110. If ratio is not positive, the bar takes all of it.
        int mPlayBarEstimateH = contentHeight;

        // adjust mPlayBar height
        // 根据比例计算播放条的高度
        if (templateConfig.ratio > 0) {
            // Bar height follows the width. For example width 1080 and ratio 3.6 give ceil(300.0)
            // = 300.
            mPlayBarEstimateH = (int) Math.ceil(width / templateConfig.ratio);
        }

        // Stays 0 when the preset has one row or fewer, so every grid block then gets zero height.
        int ratioH = 0;
        // The divisor is length minus 1.0f, a float, so the split is not integer division. With
        // contentHeight 1110, bar 300 and four rows, (1110 - 300) / 3 gives 270 per row.
        if (templateConfig.segmentBreaks.length > 1) {
            // ratioH: 单行的高度
            // segmentBreaks行数分配数组，单行的高度*(segmentBreaks.length - 1)=剩余的高度
            ratioH = (int) Math.ceil((contentHeight - mPlayBarEstimateH) / (templateConfig.segmentBreaks.length - 1 * 1.0f));
        }
        // 为色块之间的分割线分配对象
        final ArrayList<TemplateSeparatorLine> separatorLines = new ArrayList<>();
        // 为所有子View指定大小和位置
        int childCount = mHost.getChildCount();
        // Index order sets the role: 0 is the header, childCount - 1 is the bottom view and the
        // rest are grid blocks indexed from 0 by i - 1.
        for (int i = 0; i < childCount; i++) {
            View child = mHost.getChildAt(i);
            // Every child must carry FrameLayout.LayoutParams or this cast throws.
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) child.getLayoutParams();

            if (i == 0) {
                p.width = FrameLayout.LayoutParams.MATCH_PARENT;
                p.height = headerHeight;

                // A header separator along the header's bottom edge is added unless maxLines is 1.
                // It is flagged so callers can tell it apart.
                if (templateConfig.maxLines != 1) {
                    TemplateSeparatorLine headerLine = new TemplateSeparatorLine(0.0F, ((float) headerHeight), width, ((float) headerHeight));
                    headerLine.belongsToHeader = true;
                    separatorLines.add(headerLine);
                }

            } else if (i == childCount - 1) {
                p.width = FrameLayout.LayoutParams.MATCH_PARENT;
                // Pinned to the bottom by its top margin alone. With height 1800 and currentIndex
                // 150 it starts at 1650.
                p.topMargin = height - templateConfig.currentIndex; // 最后一个子View位于最底部
                p.height = templateConfig.currentIndex;
            } else {

                // 当前子View对应的Row
                final int snakeRow = templateConfig.segmentLengths[i - 1] - 1;
                // 每一个区块在左右两个方向的单位长度
                int singleUnitW = width / templateConfig.segmentBreaks[snakeRow];

                // The child at index maxLines is the bar. It spans the full width with the bar
                // height, while the other blocks take one column unit and one row height.
                if (i == templateConfig.maxLines) { // 播放器View铺满Row
                    p.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    p.height = mPlayBarEstimateH;
                } else {
                    // singleUnitW is width divided by that row's column count in integer division,
                    // so 1080 over 3 columns is 360 and any remainder is left unfilled.
                    p.width = singleUnitW;
                    p.height = ratioH;
                }

                // 纵向开始位置，最后一行需要做特殊修正
                if (i <= templateConfig.maxLines) {
                    // Blocks up to and including the bar stack by row number. Later rows are
                    // shifted by the bar height minus one row, because the bar's row was counted
                    // as ratioH. For example header 540, bar 300 and ratioH 270 put row 2 at 540 +
                    // 300 - 270 + 540 = 1110, right under a bar in row 1 that spans 810 to 1110.
                    p.topMargin = headerHeight + (snakeRow * ratioH);
                } else {
                    p.topMargin = headerHeight + mPlayBarEstimateH - ratioH + (snakeRow * ratioH);
                }
                // 水平开始的位置
                p.leftMargin = (templateConfig.segmentWeights[i - 1] - 1) * singleUnitW;

                // 垂直分割线
                if(i != templateConfig.maxLines && templateConfig.segmentWeights[i - 1] != templateConfig.segmentBreaks[snakeRow]){
                    // The vertical line runs down the block's right edge. It is skipped for the
                    // bar and for blocks in the row's last column, where segmentWeights equals the
                    // column count.
                    float stopX = (float)(p.leftMargin + p.width);
                    float startY = (float) p.topMargin;
                    float stopY = (float)p.topMargin + p.height;
                    separatorLines.add(new TemplateSeparatorLine(stopX,startY, stopX, stopY));
                }

                // 水平分割线
                if (i != templateConfig.maxLines &&
                        (templateConfig.segmentLengths[i-1] != templateConfig.segmentLengths[templateConfig.maxLines -1] - 1)
                        && templateConfig.segmentLengths[i - 1] != templateConfig.segmentBreaks.length) {
                    // 仅在普通区块下方添加水平分割线(播放条上方一行及最后一行不分割)
                    float startX = p.leftMargin;
                    // The 12dp inset keeps horizontal lines clear of the outer edges. It is
                    // trimmed at the left for the first column and at the right for the last.
                    int px = DensityUtils.dpToPx(mHost.getContext(), 12);
                    if (templateConfig.segmentWeights[i - 1] == 1) {
                        startX += px;
                    }

                    float stopX = (float) (p.leftMargin + p.width);
                    if (templateConfig.segmentWeights[i - 1] == templateConfig.segmentBreaks[snakeRow]) {
                        // 判断是本行的最后一列
                        stopX -= px;
                    }

                    // Horizontal lines lie on the block's bottom edge. They are skipped for the
                    // bar, for the row just above the bar and for the last row.
                    float startY = (float) p.topMargin + p.height;

                    float stopY = startY;
                    separatorLines.add(new TemplateSeparatorLine(startX, startY, stopX, stopY));
                }
            }
        }
        // A new list is built on every call, so callers may keep or change it.
        return separatorLines;
    }

    /**
     * 重置子View的LayoutParams信息，以便下一次计算
     * @param widthMeasureSpec 宽度测量标准
     * @param heightMeasureSpec 高度测量标准
     * @return 重置的分割线数组（一般不使用）
     */
    public final ArrayList<TemplateSeparatorLine> resetChildLayout(int widthMeasureSpec, int heightMeasureSpec){
        // 为色块之间的分割线分配对象
        final ArrayList<TemplateSeparatorLine> separatorLines = new ArrayList<>();
        // 为所有子View指定大小和位置
        int childCount = mHost.getChildCount();

        // Only the bar child gets MATCH_PARENT in both directions. Every other child shrinks to
        // 1x1 px, and all margins go back to 0 for the next calculateSeparators pass.
        for(int i=0; i<childCount; i++){
            View child = mHost.getChildAt(i);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) child.getLayoutParams();

            if(i == templateConfig.maxLines){
                p.width = FrameLayout.LayoutParams.MATCH_PARENT;
                p.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }else{
                p.width = 1;
                p.height = 1;
            }

            p.leftMargin = 0;
            p.topMargin = 0;
            p.rightMargin = 0;
            p.bottomMargin = 0;

        }

        // Always empty, since nothing is added to it.
        return separatorLines;
    }

    /**
     * 存储分割线起始及止的坐标
     */
    public static class TemplateSeparatorLine{
        /**
         * calculateSeparators sets this for the header line. Every other line keeps false.
         */
        boolean belongsToHeader = false;
        public final float startX;
        public final float startY;
        public final float stopX;
        public final float stopY;

        /**
         * Coordinates are in host pixels and cannot change after construction.
         */
        public TemplateSeparatorLine(float startX, float startY, float stopX, float stopY) {
            this.startX = startX;
            this.startY = startY;
            this.stopX = stopX;
            this.stopY = stopY;
        }

        /**
         * 该分割线属于版块Header
         * @return 如果分割线属于版块Header，返回true；否则返回false
         */
        public boolean isBelongToHeader() {
            // Reports the flag set by calculateSeparators for the header line.
            return belongsToHeader;
        }

        @Override
        public String toString() {
            // Lists every field, for logging.
            return "TemplateSeparatorLine{" +
                    "isBelongToHeader=" + belongsToHeader +
                    ", startX=" + startX +
                    ", startY=" + startY +
                    ", stopX=" + stopX +
                    ", stopY=" + stopY +
                    '}';
        }
    }

}
