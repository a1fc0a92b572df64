/*
 * Draws an optional translucent full-size background and a tag image placed in one of four
 * corners. setShapeImage sizes the tag through CardImageSizer. When the URL has changed or no
 * image is held, it posts a runnable that loads the bitmap into a NonViewAware target sized to the
 * tag. On completion the bitmap is stored with an alpha chosen from adState, and the view is
 * redrawn. The corner rectangle is recomputed lazily in onDraw whenever needsLayout has been set
 * by invalidateLayout, setNeedShape or releaseImage.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.recommend.CardImageSizer;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import imageutil.ImageLoaderHelper;

public class TableShapeView extends View {
    private static final String DEFAULT_TAG_POSITION;
    private Drawable shapeBackground;
    private int shapeColor;
    private Drawable shapeImage;
    private Rect tagRect;
    private int tagTopPadding;
    private String tagPosition;
    private String imageUrl;
    private ImageAware imageAware;
    private Runnable loadRunnable;
    private int shapeWidth;
    private int shapeHeight;
    /**
     * True means tagRect must be recomputed before use. It starts true, so the first draw always
     * computes the rectangle before drawing the image.
     */
    private boolean needsLayout;
    private boolean needShape;
    private boolean adState;

    public TableShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagPosition = DEFAULT_TAG_POSITION;
        this.loadRunnable = null;
        this.needsLayout = true;
        this.needShape = false;
        this.initDefaults();
    }

    static {
        DEFAULT_TAG_POSITION = BoxPromoteItemView.TagPosition.RIGHT_TOP.value;
    }

    /**
     * Uses the current view size. For example, width 300, height 200, tag 60x30 and padding 8 give
     * RIGHT_TOP (240, 8, 300, 38) and LEFT_BOTTOM (0, 162, 60, 192). A position that is none of
     * the three named cases falls to RIGHT_TOP.
     */
    private void computeTagRect() {
        int width = getWidth();
        int height = getHeight();
        BoxPromoteItemView.TagPosition position = BoxPromoteItemView.TagPosition.fromValue(this.tagPosition);
        switch (position) {
            case LEFT_BOTTOM:
                tagRect = new Rect(0, height - tagTopPadding - shapeHeight, shapeWidth, height - tagTopPadding);
                break;
            case LEFT_TOP:
                tagRect = new Rect(0, tagTopPadding, shapeWidth, shapeHeight + tagTopPadding);
                break;
            case RIGHT_BOTTOM:
                tagRect = new Rect(width - shapeWidth, height - tagTopPadding - shapeHeight, width, height - tagTopPadding);
                break;
            case RIGHT_TOP:
            default:
                tagRect = new Rect(width - shapeWidth, tagTopPadding, width, shapeHeight + tagTopPadding);
        }

    }

    private void cancelLoad() {
        if (this.loadRunnable != null) {
            this.removeCallbacks(this.loadRunnable);
            this.loadRunnable = null;
        }

    }

    private void initDefaults() {
        shapeColor = 0xFF000000;
        shapeBackground = new ColorDrawable(shapeColor);
        // Opaque black at alpha 128 gives a roughly half-transparent background.
        shapeBackground.setAlpha(128);
        shapeWidth = this.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        shapeHeight = this.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
        tagTopPadding = this.getResources().getDimensionPixelSize(R.dimen.alverix_promote_tag_top_padding);
    }

    private void loadImage() {
        // Skipped when an image is already held or no URL is set.
        if (shapeImage == null && !TextUtils.isEmpty(imageUrl)) {
            if (this.loadRunnable != null) {
                this.removeCallbacks(loadRunnable);
            }

            loadRunnable = new Runnable() {
                @Override
                public void run() {
                    // The tag size is read when the runnable runs, so a size set before then is
                    // used.
                    ImageSize targetSize = new ImageSize(shapeWidth, shapeHeight);
                    imageAware = new NonViewAware(targetSize, ViewScaleType.FIT_INSIDE);
                    String realUrl = ImageLoaderHelper.addUriPrefix(imageUrl);
                    ImageLoaderHelper.displayToAware(realUrl, imageAware, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            shapeImage = new BitmapDrawable(getResources(), loadedImage);
                            // adState is read at completion time, so a later setAdState does not
                            // change an image already loaded.
                            if (adState) {
                                shapeImage.setAlpha(127);
                            } else {
                                shapeImage.setAlpha(255);
                            }
                            invalidate();
                        }
                    }, TableShapeView.this.getContext());
                }
            };
            // The load is posted to the view's queue rather than run inline. cancelLoad removes it
            // if it has not run yet.
            this.post(loadRunnable);
        }
    }

    /**
     * Cancels both the queued and the in-flight request but keeps shapeImage and the URL. A later
     * setShapeImage with the same URL therefore does not reload.
     */
    public void releaseImage() {
        cancelLoad();
        if (imageAware != null) {
            ImageLoaderHelper.cancelAwareDisplay(imageAware, this.getContext());
            imageAware = null;
        }

        needsLayout = true;
    }

    public void invalidateLayout() {
        needsLayout = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeBackground != null) {
            super.onDraw(canvas);
            if (needShape) {
                shapeBackground.setBounds(0, 0, getWidth(), getHeight());
                shapeBackground.draw(canvas);
            }

            if (needsLayout) {
                computeTagRect();
                needsLayout = false;
            }

            if (shapeImage != null) {
                // tagRect is non-null here because the first draw computes it before reaching this
                // point.
                shapeImage.setBounds(tagRect);
                shapeImage.draw(canvas);
            }

        }
    }

    public void setShapeImage(String imageStr, int imageWidth, int imageHeight) {
        // The tag size is replaced only when the sizer returns a pair, otherwise the previous size
        // is kept. needsLayout is not set here, so callers use invalidateLayout for the rectangle
        // to follow.
        Pair imageSize = CardImageSizer.calculateSize(this.getContext(), imageWidth, imageHeight, R.dimen.SpecialBigImageHeight);
        if (imageSize != null) {
            shapeWidth = ((Integer) imageSize.first).intValue();
            shapeHeight = ((Integer) imageSize.second).intValue();
        }

        String old = imageUrl;
        imageUrl = imageStr;
        // An empty URL drops the image, which disappears at the next redraw.
        if (TextUtils.isEmpty(imageStr)) {
            shapeImage = null;
        } else if (!TextUtils.equals(old, imageUrl) || shapeImage == null) {
            shapeImage = null;
            loadImage();
        }
    }

    public void setNeedShape(boolean need) {
        needShape = need;
        invalidateLayout();
    }

    public final void setShapeColor(int shapeColor) {
        this.shapeColor = shapeColor;

        try {
            // The new background has full alpha, unlike the alpha of 128 set in initDefaults.
            shapeBackground = new ColorDrawable(this.shapeColor);
        } catch (Exception e) {
        }

    }

    public void clearUrl() {
        imageUrl = null;
    }

    public void setAdState(boolean adState) {
        this.adState = adState;
    }

    public void setTagPosition(String tagPosition) {
        // needsLayout is not set here, so the new corner applies after the next invalidateLayout.
        this.tagPosition = tagPosition;
    }
}
