/*
 * Shows an ad page inside the article pager. It holds an ad image scaled to fit and centered on a
 * background color, an optional tag image placed at one of four corners, and an optional close
 * tip. Most setters store the value and refresh their child view at once. setAdMedia instead posts
 * its image load, and the display callback measures this layout's size when the bitmap arrives.
 * freeMemory, also used by destroy, cancels the image loads and clears the ad image. The pager
 * adapter reads and writes the invalidation tag to force a rebuild.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

public class InsertedAdFrameLayout extends DropOutFrameLayout implements ReleasableResource, DataSetInvalidatedTagHolder {
    /**
     * Starts at 0, which is not POSITION_NONE, so a fresh view is not rebuilt until the adapter
     * marks it.
     */
    private int dataSetInvalidatedTag;
    private ImageView adImageView;
    private ImageView tagImageView;
    private String tagUrl;
    private String imageUrl;
    private View closeTipView;
    private boolean shouldShowCloseTip = false;
    private String tagPosition;
    /**
     * Pixel margin applied to whichever vertical edge the tag sits against.
     */
    private int tagPadding;
    /**
     * Painted behind the ad image once it is displayed, filling the space the scaled image leaves.
     */
    private int bgColor;

    public InsertedAdFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public InsertedAdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates into this layout, so the children below are found by id; the guards elsewhere
        // skip any that is null.
        inflate(getContext(), R.layout.inserted_ad_layout, this);
        adImageView = (ImageView) findViewById(R.id.inserted_ad_iv);
        tagImageView = (ImageView) findViewById(R.id.inserted_ad_tag);
        closeTipView = findViewById(R.id.inserted_ad_close_tip);
        tagPadding = getResources().getDimensionPixelSize(R.dimen.alverix_promote_tag_top_padding);
    }

    private void updateCloseTip() {
        if (closeTipView == null) {
            return;
        }

        if (shouldShowCloseTip) {
            closeTipView.setVisibility(VISIBLE);
        } else {
            closeTipView.setVisibility(GONE);
        }
    }

    /**
     * Positions that have no case fall to the default, right-top. Only the margin on the tag's
     * side is set, so the other margin keeps its earlier value.
     */
    private void updateTagPosition() {
        BoxPromoteItemView.TagPosition tagPositionEnum = BoxPromoteItemView.TagPosition.fromValue(tagPosition);
        FrameLayout.LayoutParams tagParams = (LayoutParams) tagImageView.getLayoutParams();
        switch (tagPositionEnum) {
            case RIGHT_BOTTOM:
                tagParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                tagParams.bottomMargin = tagPadding;
                break;
            case LEFT_TOP:
                tagParams.gravity = Gravity.LEFT | Gravity.TOP;
                tagParams.topMargin = tagPadding;
                break;
            case LEFT_BOTTOM:
                tagParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                tagParams.bottomMargin = tagPadding;
                break;
            default:
                tagParams.gravity = Gravity.RIGHT | Gravity.TOP;
                tagParams.topMargin = tagPadding;
        }
    }

    private void loadAdImage() {
        if (adImageView == null) {
            return;
        }

        // A null or empty URL clears the image and starts no load.
        if (TextUtils.isEmpty(imageUrl)) {
            adImageView.setImageBitmap(null);
            return;
        }
        DisplayImageOptions options = ImageOptions.createCircleBuilder()
                .displayer(new FadeInBitmapDisplayer(300, true, false, false) {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        log(" loadInsertedAd loadedFrom : " + loadedFrom);
                        if (imageAware != null && bitmap != null && !bitmap.isRecycled()) {
                            ImageView iv = (ImageView) imageAware.getWrappedView();
                            iv.setScaleType(ImageView.ScaleType.MATRIX);
                            Matrix m = new Matrix();
                            float xScale, yScale, transX, transY;
                            int xSpace = InsertedAdFrameLayout.this.getWidth();
                            int ySace = InsertedAdFrameLayout.this.getHeight();
                            int bw = bitmap.getWidth();
                            int bh = bitmap.getHeight();
                            // A zero-sized layout or bitmap keeps scale 1, which avoids dividing
                            // by zero.
                            if (xSpace * ySace == 0 || bw * bh == 0) {
                                xScale = 1;
                                yScale = 1;
                            } else {
                                // The smaller ratio fits the whole bitmap inside, and the
                                // translation centers it. For a 1080x1920 layout and a 540x540
                                // bitmap, the ratios are 2 and about 3.56, so the scale is 2. The
                                // image becomes 1080x1080, with transX 0 and transY (1920 - 1080)
                                // / 2 = 420.
                                xScale = Math.min((float) xSpace / bw, (float) ySace / bh);
                                yScale = xScale;
                            }

                            transX = (xSpace - bw * xScale) / 2;
                            transY = (ySace - bh * yScale) / 2;
                            m.setScale(xScale, yScale);
                            m.postTranslate(transX, transY);
                            iv.setImageMatrix(m);
                            iv.setImageBitmap(bitmap);
                            iv.setBackgroundColor(bgColor);
                        }
                    }
                })
                .build();
        ImageLoaderHelper.displayImageWithContext(imageUrl, adImageView, options, getContext());
    }

    private void loadTagImage() {
        if (tagImageView == null) {
            return;
        }

        // A null or empty tag URL clears the tag image and skips loading.
        if (TextUtils.isEmpty(tagUrl)) {
            tagImageView.setImageBitmap(null);
            return;
        }
        DisplayImageOptions options = ImageOptions.createCircleBuilder()
                .build();
        ImageLoaderHelper.displayImageWithContext(tagUrl, tagImageView, options, getContext());
    }

    @Override
    public void pause() {

    }

    @Override
    public void freeMemory() {
        // Cancels any pending ad image load before clearing it, so a late result does not show up
        // in a pooled view. The tag image's load is cancelled, but its current bitmap is kept.
        if (adImageView != null) {
            ImageLoaderHelper.cancelDisplayTask(adImageView, getContext());
            adImageView.setImageBitmap(null);
            imageUrl = null;
        }

        if (tagImageView != null) {
            ImageLoaderHelper.cancelDisplayTask(tagImageView, getContext());
        }
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setAdMedia(String imageUrl, int bgColor) {
        this.imageUrl = imageUrl;
        this.bgColor = bgColor;
        // The load runs later from the view's message queue, not inside this call.
        post(new Runnable() {
            @Override
            public void run() {
                loadAdImage();
            }
        });
    }

    @Override
    public int getDataSetInvalidatedTag() {
        return dataSetInvalidatedTag;
    }

    @Override
    public void setDataSetInvalidatedTag(int dataSetInvalidatedTag) {
        this.dataSetInvalidatedTag = dataSetInvalidatedTag;
    }

    @Override
    public void destroy() {
        freeMemory();
    }

    public void setInsertedAdTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
        loadTagImage();
    }

    public void setShouldShowCloseTip(boolean shouldShowCloseTip) {
        this.shouldShowCloseTip = shouldShowCloseTip;
        updateCloseTip();
    }

    public void setTagPosition(String tagPosition) {
        // Null or empty values are ignored and the previous tag position stays.
        if (TextUtils.isEmpty(tagPosition)) {
            return;
        }

        this.tagPosition = tagPosition;
        updateTagPosition();
    }

    private void log(String message) {
        new StringBuilder().append(getClass().getSimpleName()).append(message);
    }
}
