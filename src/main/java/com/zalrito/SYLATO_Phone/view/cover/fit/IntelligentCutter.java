/*
 * Computes where one drawable goes in a view: a scale-and-translate Matrix, the height of any
 * empty strip left below it, and a flag ranking the fit. computeFit tries strategies in order: an
 * exact aspect match (flag 2), cropping inside the allowed margins (flag 1), leaving a bottom
 * strip of at least minLogoAreaHeight (flag 0), and finally fitting one dimension and centering
 * (flag -1 or -2). computeCuttablePlan splits each crop between opposite margins. Each instance
 * serves one FitParams, and its margins are set once in the constructor.
 */
package com.zalrito.SYLATO_Phone.view.cover.fit;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class IntelligentCutter {
    @IntRange(
        from = 1L
    )
    private final int drawableHeight;
    @IntRange(
        from = 1L
    )
    private final int drawableWidth;
    @IntRange(
        from = 1L
    )
    private final int totalViewHeight;
    @IntRange(
        from = 1L
    )
    private final int viewWidth;
    @IntRange(
        from = 0L
    )
    private final int minLogoAreaHeight;
    /**
     * Margins in drawable pixels that may be cropped; they stay 0, which allows no cropping, when
     * FitParams has no cuttable area.
     */
    private float cuttableLeftArea;
    private float cuttableRightArea;
    private float cuttableTopArea;
    private float cuttableBottomArea;
    @NonNull
    private final FitParams fitParams;

    public IntelligentCutter(@NonNull FitParams param) {
        this.cuttableLeftArea = 0.0F;
        this.cuttableRightArea = 0.0F;
        this.cuttableTopArea = 0.0F;
        this.cuttableBottomArea = 0.0F;
        this.drawableHeight = param.drawableHeight;
        this.drawableWidth = param.drawableWidth;
        this.totalViewHeight = param.totalViewHeight;
        this.viewWidth = param.viewWidth;
        this.minLogoAreaHeight = param.minLogoAreaHeight;
        this.setCuttableMargins(param.cuttableArea);
        this.fitParams = param;
        StringBuilder sb = new StringBuilder();
        sb.append("IntelligentCutter constructor fitParams :\n ").append(this.fitParams);
    }

    /**
     * Fallback with no cropping. A positive areaCompare means the view is relatively wider, so the
     * drawable is scaled to the view height and centered horizontally: view 1080x1920 and drawable
     * 1000x2000 give scale 0.96, drawn width 960 and an x offset of 60 (flag -2). Otherwise it is
     * scaled to the view width and centered vertically (flag -1).
     */
    @NonNull
    private FitResult buildDefaultFit(int areaCompare) {
        Matrix m = new Matrix();
        if (areaCompare > 0) {
            float scaleRatio = 1.0F * (float)this.totalViewHeight / (float)this.drawableHeight;
            m.setScale(scaleRatio, scaleRatio);
            m.postTranslate(((float)this.viewWidth - (float)this.drawableWidth * scaleRatio) / 2.0F, 0.0F);
            return new FitResult(m, 0.0F, -2);
        } else {
            float scaleRatio = 1.0F * (float)this.viewWidth / (float)this.drawableWidth;
            float ty = ((float)this.totalViewHeight - (float)this.drawableHeight * scaleRatio) / 2.0F;
            m.setScale(scaleRatio, scaleRatio);
            m.postTranslate(0.0F, ty);
            return new FitResult(m, 0.0F, -1);
        }
    }

    /**
     * Used for a relatively wider drawable. Scaled to the view height, it overflows the width by
     * drawableCutX drawable pixels, which must come out of the left and right margins. View
     * 1080x1920 with drawable 1200x1920 gives a cut of 120; margins of 100 each split it 60 and
     * 60, with scale 1 and a left shift of 60. preTranslate shifts in drawable coordinates, before
     * scaling.
     */
    @Nullable
    private FitResult fitTrimStart() {
        float drawableCutX = (float)this.drawableWidth - this.viewWidth * this.drawableHeight * 1.0F / (float)this.totalViewHeight;
        IntelligentCutter.CuttablePlan cuttablePlan = computeCuttablePlan(drawableCutX, this.cuttableLeftArea, this.cuttableRightArea);
        if (cuttablePlan != null) {
            Matrix m = new Matrix();
            float uniformScaleRatio = 1.0F * (float)this.viewWidth / ((float)this.drawableWidth - drawableCutX);
            m.setScale(uniformScaleRatio, uniformScaleRatio);
            m.preTranslate(-cuttablePlan.startLen, 0.0F);
            StringBuilder sb = new StringBuilder();
            sb.append("1 view too long \n uniformScaleRatio: ").append(uniformScaleRatio).append(" cuttablePlan.mStartLen: ").append(cuttablePlan.startLen).append(" cuttablePlan.mEndLen: ").append(cuttablePlan.endLen);
            sb.append(" 2---> mViewWidth and mDrawableWidth: ").append(this.viewWidth).append(" \nmTotalViewHeight: ").append(this.totalViewHeight).append(" mDrawableHeight: ").append((float)this.drawableHeight * uniformScaleRatio);
            return new FitResult(m, 0.0F, 1);
        } else {
            return null;
        }
    }

    /**
     * Scales to the view width, which leaves an empty strip viewCutY at the bottom; this is
     * reached only for a relatively wider drawable, so the strip is positive. A strip above 80% of
     * the view is rejected. A strip of at least minLogoAreaHeight is kept as is, and a smaller one
     * is widened to minLogoAreaHeight by cropping the top and bottom margins.
     */
    @Nullable
    private FitResult fitTrimVertical() {
        float viewCutY = (float)this.totalViewHeight - this.viewWidth * this.drawableHeight * 1.0F / (float)this.drawableWidth;
        if (viewCutY > (float)this.totalViewHeight * 0.8F) {
            return null;
        } else {
            IntelligentCutter.CuttablePlan cuttablePlan;
            float uniformScaleRatio;
            Matrix m;
            StringBuilder sb;
            int page = this.minLogoAreaHeight;
            if (viewCutY >= (float) page) {
                m = new Matrix();
                uniformScaleRatio = 1.0F * (float)this.viewWidth / (float)this.drawableWidth;
                m.setScale(uniformScaleRatio, uniformScaleRatio);
                sb = new StringBuilder();
                sb.append("1 view too long long \n uniformScaleRatio: ").append(uniformScaleRatio).append(" viewCutY: ").append(viewCutY);
                sb.append(" 2---> mViewWidth and mDrawableWidth : ").append(this.viewWidth).append(" \nviewHeight: ").append((float)this.totalViewHeight - viewCutY).append(" mDrawableHeight: ").append((float)this.drawableHeight * uniformScaleRatio);
                return new FitResult(m, viewCutY, 0);

            } else {
                if (viewCutY < (float) page) {
                    // Converts the missing strip height to drawable pixels. View 1080x1920,
                    // drawable 1080x1700 and minLogoAreaHeight 300 give viewCutY 220 and a crop of
                    // 80, which top and bottom margins of 50 split 40 and 40.
                    float drawableCutY = ((float)this.minLogoAreaHeight - viewCutY) * (float)this.drawableWidth / (float)this.viewWidth;
                    cuttablePlan = computeCuttablePlan(drawableCutY, this.cuttableTopArea, this.cuttableBottomArea);
                    sb = new StringBuilder();
                    sb.append("3 view too long long").append(" drawableCutY: ").append(drawableCutY).append(" viewCutY: ").append(viewCutY);
                } else {
                    cuttablePlan = null;
                }

                if (cuttablePlan != null) {
                    m = new Matrix();
                    uniformScaleRatio = 1.0F * (float)this.viewWidth / (float)this.drawableWidth;
                    sb = new StringBuilder();
                    sb.append("4 view too long long \n uniformScaleRatio: ").append(uniformScaleRatio).append(" viewCutY: ").append(viewCutY);
                    sb.append(" 5---> mViewWidth and mDrawableWidth : ").append(this.viewWidth).append(" \nviewHeight: ").append((float)this.totalViewHeight - viewCutY).append(" mDrawableHeight: ").append((float)this.drawableHeight * uniformScaleRatio);
                    m.setScale(uniformScaleRatio, uniformScaleRatio);
                    m.preTranslate(0.0F, -cuttablePlan.startLen);
                    // cutY reports the widened strip, not viewCutY.
                    return new FitResult(m, (float)this.minLogoAreaHeight, 0);

                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Crops both horizontal margins entirely and scales the rest to the view width. The result is
     * accepted only when the strip left below lies between minLogoAreaHeight and 80% of the view
     * height.
     */
    @Nullable
    private FitResult fitTrimHorizontal() {
        // Margins that cover the whole width would leave a zero or negative width to divide by.
        if (this.cuttableLeftArea + this.cuttableRightArea >= (float)this.drawableWidth) {
            return null;
        } else {
            float viewCutY = (float)this.totalViewHeight - this.drawableHeight * this.viewWidth * 1.0F / ((float)this.drawableWidth - (this.cuttableLeftArea + this.cuttableRightArea));
            if (viewCutY >= (float)this.minLogoAreaHeight && viewCutY <= (float)this.totalViewHeight * 0.8F) {
                float uniformScaleRatio = 1.0F * (float)this.viewWidth / ((float)this.drawableWidth - (this.cuttableLeftArea + this.cuttableRightArea));
                Matrix m = new Matrix();
                m.setScale(uniformScaleRatio, uniformScaleRatio);
                m.preTranslate(-this.cuttableLeftArea, 0.0F);
                StringBuilder sb = new StringBuilder();
                sb.append("1 view too long long long \n uniformScaleRatio: ").append(uniformScaleRatio).append(" mCuttableLeftArea: ").append(this.cuttableLeftArea).append(" mCuttableRightArea: ").append(this.cuttableRightArea).append(" viewCutY: ").append(viewCutY);
                sb.append(" 2---> mViewWidth and mDrawableWidth : ").append(this.viewWidth).append(" \nviewHeight: ").append((float)this.totalViewHeight - viewCutY).append(" mDrawableHeight: ").append((float)this.drawableHeight * uniformScaleRatio);
                return new FitResult(m, viewCutY, 0);
            } else {
                return null;
            }
        }
    }

    /**
     * Used for a relatively taller drawable. Scaled to the view width, it overflows the height by
     * drawableCutY, which is taken from the top and bottom margins. View 1080x1920 with drawable
     * 1080x2000 gives 80, split 40 and 40 when both margins allow it, so the image shifts up 40.
     */
    @Nullable
    private FitResult fitExpandVertical() {
        float drawableCutY = (float)this.drawableHeight - this.drawableWidth * this.totalViewHeight * 1.0F / (float)this.viewWidth;
        IntelligentCutter.CuttablePlan cuttablePlan = computeCuttablePlan(drawableCutY, this.cuttableTopArea, this.cuttableBottomArea);
        if (cuttablePlan != null) {
            Matrix m = new Matrix();
            float uniformScaleRatio = 1.0F * (float)this.viewWidth / (float)this.drawableWidth;
            m.setScale(uniformScaleRatio, uniformScaleRatio);
            m.preTranslate(0.0F, -cuttablePlan.startLen);
            StringBuilder sb = new StringBuilder();
            sb.append("1 view too short uniformScaleRatio: ").append(uniformScaleRatio).append(" drawableCutY: ").append(drawableCutY).append(" \ncuttablePlan.mStartLen: ").append(cuttablePlan.startLen).append(" cuttablePlan.mEndLen: ").append(cuttablePlan.endLen);
            sb.append(" 2---> mViewWidth and mDrawableWidth : ").append(this.viewWidth).append(" \nviewHeight: ").append(this.totalViewHeight).append(" mDrawableHeight: ").append(((float)this.drawableHeight - drawableCutY) * uniformScaleRatio);
            return new FitResult(m, 0.0F, 1);
        } else {
            return null;
        }
    }

    /**
     * Matches when the cross products of the two aspect ratios differ by less than 1; scaling to
     * the width then also fills the height.
     */
    @Nullable
    private FitResult fitPerfect() {
        if (isNearlyEqual(this.drawableHeight * this.viewWidth, this.drawableWidth * this.totalViewHeight)) {
            Matrix m = new Matrix();
            float uniformScaleRatio = 1.0F * (float)this.viewWidth / (float)this.drawableWidth;
            m.setScale(uniformScaleRatio, uniformScaleRatio);
            StringBuilder sb = new StringBuilder();
            sb.append("1 perfect uniformScaleRatio: ").append(uniformScaleRatio);
            return new FitResult(m, 0.0F, 2);
        } else {
            return null;
        }
    }

    /**
     * Compares srcWidth/srcHeight with desWidth/desHeight by cross-multiplying, without division;
     * a positive result means the source is relatively wider.
     */
    private static int compareAspect(int srcWidth, int srcHeight, int desWidth, int desHeight) {
        int srcAspect = srcWidth * desHeight;
        int desAspect = desWidth * srcHeight;
        return Integer.compare(srcAspect, desAspect);
    }

    /**
     * A negative margin stands for the default, which is half the dimension.
     */
    private static float valueOrDefault(float value, float def) {
        return value < 0.0F ? def : value;
    }

    /**
     * Returns null only for params that are not legal; otherwise buildDefaultFit guarantees a
     * result. A relatively wider view tries only fitExpandVertical. A relatively taller view tries
     * fitTrimStart, fitTrimHorizontal and fitTrimVertical in that order. Equal aspects not caught
     * by fitPerfect go straight to the default with flag -1.
     */
    @Nullable
    public FitResult computeFit() {
        if (!this.fitParams.isLegal()) {
            return null;
        } else {
            FitResult resultLayer;
            if ((resultLayer = this.fitPerfect()) != null) {
                return resultLayer;
            } else {
                int areaCompare = compareAspect(this.viewWidth, this.totalViewHeight, this.drawableWidth, this.drawableHeight);
                if (areaCompare > 0 && (resultLayer = this.fitExpandVertical()) != null) {
                    return resultLayer;
                } else {
                    if (areaCompare < 0) {
                        if ((resultLayer = this.fitTrimStart()) != null) {
                            return resultLayer;
                        }

                        if ((resultLayer = this.fitTrimHorizontal()) != null) {
                            return resultLayer;
                        }

                        if ((resultLayer = this.fitTrimVertical()) != null) {
                            return resultLayer;
                        }
                    }

                    return this.buildDefaultFit(areaCompare);
                }
            }
        }
    }

    /**
     * Splits cutLen between the start side (left or top, limit aLen) and the end side (limit
     * bLen), and returns null when cutLen is negative or exceeds aLen + bLen. If half the cut fits
     * both sides, it is split evenly. Otherwise the smaller side gives all it can and the other
     * side takes the rest: a cut of 80 with limits 30 and 100 gives start 30 and end 50.
     */
    private static IntelligentCutter.CuttablePlan computeCuttablePlan(float cutLen, float aLen, float bLen) {
        if (!(cutLen > aLen + bLen) && !(cutLen < 0.0F)) {
            float half = cutLen / 2.0F;
            return half <= Math.min(aLen, bLen) ? new IntelligentCutter.CuttablePlan(half, half) : (aLen > bLen ? new IntelligentCutter.CuttablePlan(cutLen - bLen, bLen) : new IntelligentCutter.CuttablePlan(aLen, cutLen - aLen));
        } else {
            return null;
        }
    }

    /**
     * Each RectF field maps to the margin on the same side; a null area leaves all four at 0.
     */
    private void setCuttableMargins(@Nullable RectF area) {
        if (area != null) {
            this.cuttableLeftArea = valueOrDefault(area.left, (float)this.drawableWidth * 0.5F);
            this.cuttableRightArea = valueOrDefault(area.right, (float)this.drawableWidth * 0.5F);
            this.cuttableTopArea = valueOrDefault(area.top, (float)this.drawableHeight * 0.5F);
            this.cuttableBottomArea = valueOrDefault(area.bottom, (float)this.drawableHeight * 0.5F);
        }

    }

    private static boolean isNearlyEqual(int a, float b) {
        return Math.abs((float)a - b) < 1.0F;
    }

    private static class CuttablePlan {
        final float startLen;
        final float endLen;

        CuttablePlan(float startLen, float endLen) {
            this.startLen = startLen;
            this.endLen = endLen;
        }
    }
}
