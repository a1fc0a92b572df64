/*
 * Draws a parallax animation supplied by a ParallaxAnimator, falls back to a preview image scaled
 * to fill the view while no animation frame can be drawn, and overlays a half-transparent
 * foreground tag image in one corner. Both images load asynchronously through posted runnables. A
 * result is kept only if its URL still matches the current field, and destroy cancels whatever is
 * still pending. onSizeChanged records the view size that drawController needs. The needsLayout
 * flag makes the first draw after construction or destroy recompute the corner rectangle used for
 * the foreground. The controller's frame listener calls invalidate, and that redraw is what moves
 * the animation forward on screen.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.annotation.IntRange;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.recommend.CardImageSizer;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import imageutil.ImageLoaderHelper;

import java.util.Iterator;
import java.util.Map;

public class ScrollingAnimateView extends View {
    private static final String defaultTagPosition = BoxPromoteItemView.TagPosition.RIGHT_TOP.value;
    private String foregroundUrl;
    private String previewUrl;
    protected ParallaxAnimator animateController;
    protected Drawable previewDrawable;
    protected Drawable foregroundDrawable;
    protected Matrix imageMatrix;
    private Runnable foregroundLoader;
    private Runnable previewLoader;
    protected float scale;
    protected Rect drawRect;

    /**
     * 默认宽和高参数，服务器配置时优先使用服务器配置
     */
    private int bigImageWidth;
    private int bigImageHeight;
    private int topPadding;
    protected boolean needsLayout;
    protected final PaintFlagsDrawFilter drawFilter;

    private ImageAware foregroundImageAware;
    private ImageAware previewImageAware;
    private String tagPosition;
    private boolean drawn;

    /**
     * Default tag dimensions come from resources until setForegroundUrl supplies sizes computed
     * from server values; needsLayout starts true so the first draw computes drawRect.
     */
    public ScrollingAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.drawn = false;
        this.foregroundLoader = null;
        this.previewLoader = null;
        this.needsLayout = true;
        this.tagPosition = defaultTagPosition;
        this.scale = 1.f;
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
        this.bigImageWidth = this.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        this.bigImageHeight = this.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
        this.topPadding = this.getResources().getDimensionPixelSize(R.dimen.alverix_promote_tag_top_padding);
    }

    /**
     * Does nothing if a preview is already held or the URL is empty. It removes any posted
     * runnable and cancels any request still loading before posting a new one, so only the latest
     * request can deliver.
     */
    private void loadPreview() {
        if (this.previewDrawable == null) {
            if (TextUtils.isEmpty(this.previewUrl)) {
                return;
            }

            if (this.previewLoader != null) {
                this.removeCallbacks(this.previewLoader);
            }
            if (this.previewImageAware != null) {
                ImageLoaderHelper.cancelAwareDisplay(this.previewImageAware, this.getContext());
            }

            this.previewLoader = new Runnable() {
                public void run() {
                    // The URL is captured when the runnable runs; if setPreviewUri changes
                    // previewUrl before the bitmap arrives, the callback sees a mismatch and drops
                    // the result.
                    final String requestedUrl = previewUrl;
                    ImageSize targetSize = new ImageSize(-1, -1);
                    previewImageAware = new NonViewAware(targetSize, ViewScaleType.FIT_INSIDE);
                    ImageLoaderHelper.displayToAware(previewUrl, previewImageAware, new SimpleImageLoadingListener() {
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                            if (!TextUtils.equals(requestedUrl, previewUrl)) {
                                return;
                            }
                            previewDrawable = new BitmapDrawable(ScrollingAnimateView.this.getResources(), loadedImage);
                            // The matrix is computed from the measured size at load time, and
                            // computeImageMatrix also updates the scale field as a side effect.
                            imageMatrix = computeImageMatrix(previewDrawable);
                            ScrollingAnimateView.this.invalidate();
                        }
                    }, ScrollingAnimateView.this.getContext());
                }
            };
            post(this.previewLoader);
        }
    }

    /**
     * Follows the same cancel-then-post pattern as loadPreview, but asks for a bigImageWidth by
     * bigImageHeight target and prefixes the URL through addUriPrefix first.
     */
    private void loadForeground() {
        if (this.foregroundDrawable == null) {
            if (TextUtils.isEmpty(foregroundUrl)) {
                return;
            }
            if (this.foregroundLoader != null) {
                this.removeCallbacks(this.foregroundLoader);
            }
            if (this.foregroundImageAware != null) {
                ImageLoaderHelper.cancelAwareDisplay(this.foregroundImageAware, this.getContext());
            }

            this.foregroundLoader = new Runnable() {
                @Override
                public void run() {
                    final String requestedUrl = foregroundUrl;
                    ImageSize targetSize = new ImageSize(bigImageWidth, bigImageHeight);
                    foregroundImageAware = new NonViewAware(targetSize, ViewScaleType.FIT_INSIDE);
                    //加载前景
                    String fullForegroundUrl = ImageLoaderHelper.addUriPrefix(foregroundUrl);
                    ImageLoaderHelper.displayToAware(fullForegroundUrl, ScrollingAnimateView.this.foregroundImageAware, new SimpleImageLoadingListener() {
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                            if (!TextUtils.equals(requestedUrl, foregroundUrl)) {
                                return;
                            }
                            ScrollingAnimateView.this.foregroundDrawable = new BitmapDrawable(ScrollingAnimateView.this.getResources(), loadedImage);
                            // An alpha of 127 out of 255 draws the tag at roughly half opacity.
                            ScrollingAnimateView.this.foregroundDrawable.setAlpha(127);
                            ScrollingAnimateView.this.invalidate();
                        }
                    }, ScrollingAnimateView.this.getContext());

                }
            };
            this.post(this.foregroundLoader);
        }
    }

    /**
     * Places a bigImageWidth by bigImageHeight rectangle flush with the left or right edge and
     * topPadding in from the top or bottom. For example, in a 1080x600 view with a 200x80 image
     * and a padding of 20, RIGHT_BOTTOM gives (880, 500, 1080, 580).
     */
    protected void computeTagBounds() {
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        BoxPromoteItemView.TagPosition tagPosition = BoxPromoteItemView.TagPosition.fromValue(this.tagPosition);
        switch (tagPosition) {
            case LEFT_BOTTOM: {
                this.drawRect = new Rect(0, measuredHeight - this.topPadding - this.bigImageHeight, this.bigImageWidth, measuredHeight - this.topPadding);
                break;
            }
            case LEFT_TOP: {
                this.drawRect = new Rect(0, this.topPadding, this.bigImageWidth, this.topPadding + this.bigImageHeight);
                break;
            }
            case RIGHT_BOTTOM: {
                this.drawRect = new Rect(measuredWidth - this.bigImageWidth, measuredHeight - this.topPadding - this.bigImageHeight, measuredWidth, measuredHeight - this.topPadding);
                break;
            }
            // Every position other than the three listed cases, including RIGHT_TOP, ends up at
            // the right-top corner.
            default: {
                this.drawRect = new Rect(measuredWidth - this.bigImageWidth, this.topPadding, measuredWidth, this.bigImageHeight + this.topPadding);
                break;
            }
        }

    }

    /**
     * viewWidth 和 viewHeight 在 onSizeChanged() 中赋值
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Returns true only when the controller has loaded, its reference background size is positive
     * and the view size is known. Scale is viewWidth divided by backgroundWidth, e.g. 1080 / 540 =
     * 2.0, and that same width-based factor is applied to both axes. With a null canvas, as from
     * onSizeChanged, bounds and matrices are still prepared and true is returned, but nothing is
     * drawn.
     */
    protected boolean drawController(Canvas canvas) {

        if (this.animateController != null && this.animateController.hasLoaded.get()) {
            if (this.animateController.backgroundWidth > 0 && this.animateController.backgroundHeight > 0) {

                if (viewWidth>0&&viewHeight>0) {
                    float scale = (float) viewWidth / this.animateController.backgroundWidth;

                    new StringBuilder().append("configBoundsAndAnimate scale: ").append(scale).append(" mReferentialWidth: ").append(this.animateController.backgroundWidth).append(" mWidth: ").append(viewWidth).append(" mReferentialHeight: ").append(this.animateController.backgroundHeight).append(" mHeight: ").append(viewHeight);
                    if (this.animateController.backgroundDrawable != null) {
                        new StringBuilder().append(" mBasedDrawable width: ").append(animateController.backgroundDrawable.getIntrinsicWidth()).append(" mBasedDrawable height: ").append(animateController.backgroundDrawable.getIntrinsicHeight());
                        // The background is bounded in reference coordinates, and the matrix
                        // scales it up to view pixels.
                        this.animateController.backgroundDrawable.setBounds(0, 0, this.animateController.backgroundWidth, this.animateController.backgroundHeight);
                        this.animateController.matrix.reset();
                        this.animateController.matrix.setScale(scale, scale);
                        if (canvas != null) {
                            canvas.save();
                            canvas.concat(this.animateController.matrix);
                            this.animateController.backgroundDrawable.draw(canvas);
                            canvas.restore();
                        }
                    }

                    // Each entry maps a key to its frame array; an entry is drawn only if
                    // drawableParamsMap has bounds for the same key.
                    Iterator entryIterator = this.animateController.drawablesMap.entrySet().iterator();

                    while (entryIterator.hasNext()) {
                        Map.Entry<String, Drawable[]> drawableEntry = (Map.Entry) entryIterator.next();

                        String key = drawableEntry.getKey();
                        Drawable[] animateDrawables = drawableEntry.getValue();
                        if (animateDrawables != null && animateDrawables.length >= 1) {
                            ScrollingAnimateView.DrawBounds bounds = this.animateController.drawableParamsMap.get(key);
                            if (bounds == null) {
                                continue;
                            }

                            ScrollingAnimateView.AnimateParams animateParams = this.animateController.cellParamsMap.get(key);

                            int frameIndex = 0;

                            // A stored frame index is used only if it is positive and inside the
                            // array, so an index of 5 with 3 frames falls back to frame 0.
                            if (animateParams != null && animateDrawables.length > animateParams.frameIndex) {
                                if (animateParams.frameIndex > 0) {
                                    frameIndex = animateParams.frameIndex;
                                }
                            }

                            Drawable animateDrawable = animateDrawables[frameIndex];

                            if (animateDrawable == null) {
                                new StringBuilder().append(key).append(" configBoundsAndAnimate animateDrawables one of is null");
                                continue;
                            }

                            animateDrawable.setBounds(0, 0, bounds.width, bounds.height);

                            Matrix drawableMatrix;
                            // The stored matrix is copied so that the per-draw postScale below
                            // never builds up inside animateParams; without one, the drawable is
                            // just translated to its bounds' left and top.
                            if (animateParams != null && animateParams.drawableMatrix != null) {
                                animateDrawable.setAlpha(animateParams.alpha);
                                drawableMatrix = new Matrix(animateParams.drawableMatrix);
                            } else {
                                drawableMatrix = new Matrix();
                                drawableMatrix.preTranslate((float) bounds.left, (float) bounds.top);
                                new StringBuilder().append(key).append("configBoundsAndAnimate new a drawableMatrix");
                            }

                            PropertyAnimatorTarget animatorHolder = this.animateController.propertyTargets.get(key);
                            if (animatorHolder != null) {
                                new StringBuilder().append("configBoundsAndAnimate animatorHolder.hasScale(): ").append(animatorHolder.hasScale());
                                // Scaling pivots on half the holder's drawable size multiplied by
                                // the view scale, and the same factor is used on both axes.
                                if (animatorHolder.hasScale()) {
                                    float scaleY = animatorHolder.getScale();
                                    float scaleX = scaleY;
                                    drawableMatrix.preScale(scaleY, scaleX, animatorHolder.getDrawableWidth() * scale / 2.f, animatorHolder.getDrawableHeight() * scale / 2.f);
                                }

                                new StringBuilder().append("configBoundsAndAnimate animatorHolder.hasAlpha(): ").append(animatorHolder.hasAlpha());
                                if (animatorHolder.hasAlpha()) {
                                    animateDrawable.setAlpha(animatorHolder.getAlpha());
                                }
                            }

                            // postScale comes after the drawable's own transforms, mapping the
                            // result from reference coordinates to view pixels.
                            drawableMatrix.postScale(scale, scale);
                            if (canvas != null) {
                                canvas.save();
                                new StringBuilder().append(key).append(" animateParams.mDrawableAnimateMatrix: ").append(drawableMatrix.toString());
                                canvas.concat(drawableMatrix);
                                animateDrawable.draw(canvas);
                                canvas.restore();
                            }
                        }
                    }

                    this.drawn = true;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Cancels both posted loaders and any in-flight image requests, drops both drawables and sets
     * needsLayout again; the animation controller is not released here, which is
     * releaseController's job.
     */
    void destroy() {
        String downloadUrl = null;
        if (this.animateController != null) {
            downloadUrl = this.animateController.getResourcePath();
        }
        new StringBuilder().append("destroy is run >>>>>>>>>> downloadUrl: ").append(downloadUrl);
        if (this.foregroundLoader != null) {
            this.removeCallbacks(this.foregroundLoader);
            this.foregroundLoader = null;
        }
        if (this.foregroundImageAware != null) {
            ImageLoaderHelper.cancelAwareDisplay(this.foregroundImageAware,this.getContext());
            this.foregroundImageAware = null;
        }
        if (this.previewLoader != null) {
            this.removeCallbacks(this.previewLoader);
            this.previewLoader = null;
        }

        if (this.previewImageAware != null) {
            ImageLoaderHelper.cancelAwareDisplay(this.previewImageAware,this.getContext());
            this.previewImageAware = null;
        }
        this.previewDrawable = null;
        this.foregroundDrawable = null;
        this.needsLayout = true;
    }

    /**
     * Drawing order is controller, then preview only if the controller drew nothing, then the
     * foreground last so it stays on top. Tag bounds are computed here because getWidth and
     * getHeight are valid by draw time.
     */
    protected void drawContent(Canvas canvas) {
        boolean hasDrawn = drawController(canvas);
        if (this.needsLayout) {
            canvas.setDrawFilter(drawFilter);
            this.computeTagBounds();
            this.needsLayout = false;
        }

        if (!hasDrawn && this.previewDrawable != null && this.imageMatrix != null) {
            canvas.save();
            canvas.concat(this.imageMatrix);
            this.previewDrawable.setBounds(0, 0, this.previewDrawable.getIntrinsicWidth(), this.previewDrawable.getIntrinsicHeight());
            this.previewDrawable.draw(canvas);
            canvas.restore();
        }

        if (this.foregroundDrawable != null && this.drawRect != null) {
            this.foregroundDrawable.setBounds(this.drawRect);
            this.foregroundDrawable.draw(canvas);
        }

    }

    /**
     * Picks the larger of the two width and height ratios so the image covers the view while
     * keeping its proportions, like a center crop but anchored at the top-left with no
     * translation. For a 1080x1920 view and a 540x800 drawable, the ratios are 2.0 and 2.4, so 2.4
     * is used. A zero view or drawable dimension leaves the scale at 1.
     */
    protected Matrix computeImageMatrix(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else {
            int mViewWidth = getMeasuredWidth();
            int mViewHeight = getMeasuredHeight();
            int mDrawableWidth = drawable.getIntrinsicWidth();
            int mDrawableHeight = drawable.getIntrinsicHeight();
            new StringBuilder().append(" ensureImageMatrix mViewWidth: ").append(mViewWidth).append(" viewHeight: ").append(mViewHeight).append(" mDrawableWidth: ").append(mDrawableWidth).append(" mDrawableHeight: ").append(mDrawableHeight);
            float scaleX = 1.f;
            float scaleY = 1.f;

            if (mViewWidth * mViewHeight != 0 && mDrawableWidth * mDrawableHeight != 0) {
                scaleX = Math.max((float) mViewWidth / (float) mDrawableWidth, (float) mViewHeight / (float) mDrawableHeight);
                scaleY = scaleX;
            }

            new StringBuilder().append(" ensureImageMatrix scale: ").append(scaleX);
            this.scale = scaleX;
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY);
            return matrix;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawContent(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewWidth = width;
        this.viewHeight = height;
        drawController(null);
    }

    /**
     * Resets the controller and detaches the frame listener before dropping it, so the old
     * controller no longer invalidates this view.
     */
    void releaseController() {
        if (this.animateController != null) {
            this.animateController.reset();
            this.animateController.setFrameListener(null);
            this.animateController = null;
        }
    }

    /**
     * Forwards the factor and screen data to the controller; with no controller the call has no
     * effect.
     */
    public void updateAnimateParams(float factor, int screenWidth, int screenHeight, int screenType) {
        ParallaxAnimator controller = this.animateController;
        if (controller != null) {
            this.animateController.setFactor(factor, screenWidth, screenHeight, screenType);
        }

    }

    /**
     * Per-key animation state read by drawController: an optional transform matrix, an alpha from
     * 0 to 255, and the frame to show.
     */
    static class AnimateParams {
        protected Matrix drawableMatrix = null;
        @IntRange(from = 0L, to = 255L)
        protected int alpha = 255;
        protected int frameIndex = 0;

        AnimateParams() {
        }

        /**
         * Reuses the existing matrix when there is one, otherwise creates it.
         */
        protected void resetMatrix() {
            if (this.drawableMatrix != null) {
                this.drawableMatrix.reset();
            } else {
                this.drawableMatrix = new Matrix();
            }

        }
    }

    /**
     * Reference-space placement of one animated drawable; width and height become its bounds, and
     * left and top are used as a translation when no stored matrix exists.
     */
    static class DrawBounds {
        public int top;
        public int left;
        public int width;
        public int height;
        public int padding;
        @IntRange(from = 0L, to = 255L)
        public int alpha = 255;
        public float scale;

        DrawBounds() {
        }
    }

    /**
     * A non-null size from CardImageSizer replaces the default tag size before loading, so the
     * request uses the new target size. An empty URL clears the drawable, and a changed URL or a
     * missing drawable triggers a reload.
     */
    public void setForegroundUrl(String foregroundUrl, int imageWidth, int imageHeight) {

        final Pair<Integer, Integer> imageSize = CardImageSizer.calculateSize(getContext(), imageWidth, imageHeight, R.dimen.SpecialBigImageHeight);

        if (imageSize != null) {
            this.bigImageWidth = imageSize.first;
            this.bigImageHeight = imageSize.second;
        }

        String oldForegroundUrl = this.foregroundUrl;
        this.foregroundUrl = foregroundUrl;
        if (TextUtils.isEmpty(this.foregroundUrl)) {
            this.foregroundDrawable = null;
        } else if (!TextUtils.equals(oldForegroundUrl, this.foregroundUrl) || this.foregroundDrawable == null) {
            this.foregroundDrawable = null;
            this.loadForeground();
        }
    }

    /**
     * Keeps the current controller when it has the same resource path and has finished loading.
     * Otherwise it releases it and starts a new one on the application context, whose frame
     * listener invalidates this view on each frame update.
     */
    public void setAnimateController(final String downloadUrl) {
        new StringBuilder().append("setAnimateController is run >>>>>>>>>> downloadUrl: ").append(downloadUrl);
        if (this.animateController != null) {
            if (TextUtils.equals(this.animateController.getResourcePath(), downloadUrl) && this.animateController.hasLoaded.get()) {
                return;
            }

            this.releaseController();
        }

        Context appContext = this.getContext().getApplicationContext();
        this.animateController = new ParallaxAnimator(appContext);
        this.animateController.setFrameListener(new ParallaxAnimator.FrameListener() {
            @Override
            public void onFrameUpdate() {
                ScrollingAnimateView.this.invalidate();
            }
        });
        this.animateController.start(downloadUrl);
    }

    /**
     * Same rules as setForegroundUrl: an empty URI clears the preview, and a changed URI or a
     * missing drawable starts a fresh load.
     */
    public void setPreviewUri(String previewUri) {
        String oldPreviewUrl = this.previewUrl;
        this.previewUrl = previewUri;
        if (TextUtils.isEmpty(previewUrl)) {
            this.previewDrawable = null;
        } else if (!TextUtils.equals(oldPreviewUrl, this.previewUrl) || this.previewDrawable == null) {
            this.previewDrawable = null;
            this.loadPreview();
        }
    }

    /**
     * Returns 0 when no controller is attached.
     */
    public int getRefHeight() {
        return this.animateController == null ? 0 : this.animateController.backgroundHeight;
    }

    public int getRefWidth() {
        return this.animateController == null ? 0 : this.animateController.backgroundWidth;
    }

    /**
     * The new position is used only the next time computeTagBounds runs, which happens on a draw
     * while needsLayout is true.
     */
    public void setTagPosition(String tagPosition) {
        this.tagPosition = tagPosition;
    }
}
