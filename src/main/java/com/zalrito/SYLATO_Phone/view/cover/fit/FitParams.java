/*
 * Carries the fixed inputs for one fit: drawable size, view size, minimum logo strip height and
 * optional cuttable margins. Instances are created only through Builder, which records in the
 * legal flag whether the values are usable instead of rejecting them. IntelligentCutter.computeFit
 * returns null for params that are not legal.
 */
package com.zalrito.SYLATO_Phone.view.cover.fit;

import android.graphics.RectF;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

public class FitParams {
    @IntRange(
        from = 1L
    )
    public final int drawableHeight;
    @IntRange(
        from = 1L
    )
    public final int drawableWidth;
    @IntRange(
        from = 1L
    )
    public final int totalViewHeight;
    @IntRange(
        from = 1L
    )
    public final int viewWidth;
    @IntRange(
        from = 0L
    )
    public final int minLogoAreaHeight;
    /**
     * Margins in drawable pixels that may be cropped from each side, read by IntelligentCutter
     * from left, top, right and bottom; null allows no cropping.
     */
    @Nullable
    public final RectF cuttableArea;
    private boolean legal = true;

    private FitParams(@IntRange(from = 1L) int drawableHeight, @IntRange(from = 1L) int drawableWidth, @IntRange(from = 1L) int totalViewHeight, @IntRange(from = 1L) int viewWidth, @IntRange(from = 0L) int minLogoAreaHeight, @Nullable RectF cuttableArea) {
        this.drawableHeight = drawableHeight;
        this.drawableWidth = drawableWidth;
        this.totalViewHeight = totalViewHeight;
        this.viewWidth = viewWidth;
        this.minLogoAreaHeight = minLogoAreaHeight;
        this.cuttableArea = cuttableArea;
    }

    boolean isLegal() {
        return this.legal;
    }

    public String toString() {
        return "FitParams{\nmDrawableHeight=" + this.drawableHeight + ",\nmDrawableWidth=" + this.drawableWidth + ",\nmTotalViewHeight=" + this.totalViewHeight + ",\nmViewWidth=" + this.viewWidth + ",\nmMinLogoAreaHeight=" + this.minLogoAreaHeight + ",\nmCuttableArea=" + this.cuttableArea + ",\nisLegal=" + this.legal + '}';
    }

    public static class Builder {
        /**
         * Sizes that are never set stay 0, which build marks as not legal.
         */
        private int drawableHeight;
        private int drawableWidth;
        private int totalViewHeight;
        private int viewWidth;
        private int minLogoAreaHeight;
        @Nullable
        private RectF cuttableArea;

        public Builder() {
        }

        public Builder setDrawableHeight(int height) {
            this.drawableHeight = height;
            return this;
        }

        public Builder setDrawableWidth(int width) {
            this.drawableWidth = width;
            return this;
        }

        public Builder setTotalViewHeight(int height) {
            this.totalViewHeight = height;
            return this;
        }

        public Builder setViewWidth(int width) {
            this.viewWidth = width;
            return this;
        }

        public Builder setMinLogoAreaHeight(int logoAreaHeight) {
            this.minLogoAreaHeight = logoAreaHeight;
            return this;
        }

        public Builder setCuttableArea(@Nullable RectF cuttableArea) {
            this.cuttableArea = cuttableArea;
            return this;
        }

        /**
         * Legal only when all four sizes are at least 1 and minLogoAreaHeight is at least 0; a
         * drawable width of 0, for example, gives legal false. The loop stops at the first size
         * below 1, so a later valid size cannot overwrite the false.
         */
        public FitParams build() {
            FitParams params = new FitParams(this.drawableHeight, this.drawableWidth, this.totalViewHeight, this.viewWidth, this.minLogoAreaHeight, this.cuttableArea);
            int[] enables = new int[]{this.drawableHeight, this.drawableWidth, this.totalViewHeight, this.viewWidth};
            boolean legal = true;

            for(int enable : enables) {
                legal = enable >= 1;
                if (!legal) {
                    break;
                }
            }

            legal &= this.minLogoAreaHeight >= 0;
            params.legal = legal;
            return params;
        }
    }
}
