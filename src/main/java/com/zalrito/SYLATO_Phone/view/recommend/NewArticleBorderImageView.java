/*
 * Paints over an ImageView's image: a border drawable, a dimming mask, a rounded text label near
 * the bottom edge, an optional icon bitmap, and a corner tag bitmap fetched from a URL on a pool
 * thread. onDraw runs these in a fixed order. drawText stores where the label starts and how tall
 * it is, and drawIcon's off-center branch reads those values and then clears textDrawn, so the
 * label must be drawn first in each frame. The measured height is tied to the width by
 * widthHeightScale, and the tag rectangle is recomputed whenever the size changes.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;

import cn.zalrito.future.R;
import app.executor.AppSettings;
import app.executor.ThreadPoolManager;

public class NewArticleBorderImageView extends ImageView {

    private Bitmap iconBitmap;
    private Matrix iconMatrix;
    private boolean iconCenter;
    private int iconHeight;
    private int iconMarginBottom;
    private int iconMarginRight;
    private int iconWidth;
    private boolean textAlignRight;
    private int textBgColor;
    private Paint textBgPaint;
    private int textBottom;
    private int textColor;
    private TextPaint textPaint;
    private int textLeft;
    private int textMarginBgTop;
    private int textMarginLeft;
    private int textRight;
    private int textSize;
    /**
     * Set by drawText and read then reset by drawIcon, so it holds only for the frame in progress.
     */
    private boolean textDrawn;
    private int textPadding;
    private boolean isAd;
    private Rect tagRect;
    private Drawable tagDrawable;
    private String specialIconUrl;
    private boolean nightMode;
    private Drawable borderDrawable;
    private PaintFlagsDrawFilter drawFilter;
    private String text;
    private boolean needDrawBorder;
    private boolean fixedWidthHeightRatio;
    private int contentHeight;
    private int contentWidth;


    /**
     * Height is width times this value; for example, a 300 px wide view with scale 0.5 measures
     * 150 px tall.
     */
    private float widthHeightScale;
    private int viewWidth;
    private int viewHeight;
    /**
     * The x where the last label's text began; the off-center icon is placed to its left.
     */
    private int textStartX;
    private String tagPosition;
    private int darkMaskColor;
    private int lightMaskColor;
    private boolean useLightDarkMask;

    RoundedImageHelper roundedHelper;

    public NewArticleBorderImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.textDrawn = false;
        this.nightMode = false;
        this.needDrawBorder = true;
        this.fixedWidthHeightRatio = true;
        this.widthHeightScale = 1.0F;
        this.textSize = 50;
        this.textColor = Color.WHITE;
        // Text color, background color and size take effect only when setText rebuilds the paints,
        // because their setters just store values.
        this.textBgColor = Color.WHITE;
        this.textAlignRight = false;
        this.useLightDarkMask = false;
        // -1 in both selects the unscaled, centered icon path in drawIcon.
        this.iconWidth = -1;
        this.iconHeight = -1;
        this.iconMarginBottom = 0;
        this.iconMarginRight = 0;
        this.iconCenter = true;
        this.nightMode = AppSettings.isNightModel(this.getContext());
        // The night mask is black at alpha 73; the light mask comes from a color resource and
        // takes precedence when useLightDarkMask is set.
        this.darkMaskColor = Color.argb(73, 0, 0, 0);
        this.lightMaskColor = this.getResources().getColor(R.color.cardview_title_mask);
        // Adds antialiasing and bitmap filtering to whatever is drawn after drawIcon installs it
        // on the canvas.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        roundedHelper = new RoundedImageHelper(this);
    }

    private void drawIcon(Canvas canvas) {
        if (this.iconBitmap == null) {
            this.textDrawn = false;
        } else {
            int width = this.getWidth();
            int height = this.getHeight();
            int bitmapWidth = this.iconBitmap.getWidth();
            int bitmapHeight = this.iconBitmap.getHeight();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.setDrawFilter(this.drawFilter);
            // Scales the bitmap to iconWidth by iconHeight. For example, a 40x20 bitmap with a
            // 20x20 icon size gives scaleX 0.5 and scaleY 1.0; in a 100x60 view it is centered at
            // left 40, top 20.
            if(iconWidth > 0 && iconHeight > 0) {
                if (this.iconMatrix == null) {
                    this.iconMatrix = new Matrix();
                }

                float scaleX = (float) this.iconWidth / (float) bitmapWidth;
                float scaleY = (float) this.iconHeight / (float) bitmapHeight;
                // A zero factor falls back to 1 so the bitmap is never scaled to nothing.
                if (scaleX == 0.0F) {
                    scaleX = 1.0F;
                }
                if (scaleY == 0.0F) {
                    scaleY = 1.0F;
                }
                float scaledWidth = (float) bitmapWidth * scaleX;
                float scaledHeight = (float) bitmapHeight * scaleY;
                float left = ((float) width - scaledWidth) / 2.0F;
                float top = ((float) height - scaledHeight) / 2.0F;
                this.iconMatrix.setScale(scaleX, scaleY);
                this.iconMatrix.postTranslate(left, top);
                // Non-centered icons are drawn only if a label was drawn this frame, at the
                // bitmap's own size rather than through iconMatrix. For example, textStartX 200,
                // scaledWidth 20 and iconMarginRight 4 give x = 200 - 20 - 4 - 5 = 171.
                if (iconCenter) {
                    canvas.drawBitmap(this.iconBitmap, this.iconMatrix, paint);
                }else if(textDrawn){
                    float additionalXOffset = (float) 5;
                    float xOffset = (float) textStartX - scaledWidth - (float) this.iconMarginRight - additionalXOffset;
                    float yOffset = (float) height - scaledHeight / 2.0F - (float) this.iconMarginBottom - (float) textPadding + 1;
                    canvas.drawBitmap(this.iconBitmap,xOffset,yOffset,null);
                }
            } else {
                // Without an icon size the bitmap is centered at its own size.
                float left = (width - bitmapWidth) / 2f;
                float top = (height - bitmapHeight) / 2f;
                canvas.drawBitmap(this.iconBitmap, left, top, paint);
            }
            textDrawn = false;
        }
    }

    private void drawTag(Canvas canvas) {
        if (this.tagDrawable != null && this.tagRect != null) {
            this.tagDrawable.setBounds(this.tagRect);
            // Ad tags are drawn at half alpha (127 of 255).
            if (this.isAd) {
                this.tagDrawable.setAlpha(127);
            } else {
                this.tagDrawable.setAlpha(255);
            }
            this.tagDrawable.draw(canvas);
        }
    }

    private Rect computeTagRect(int mViewWidth, int mViewHeight, int tagWidth, int tagHeight) {

        int topPadding = getResources().getDimensionPixelSize(R.dimen.alverix_promote_tag_top_padding);
        // Defaults to the top-right corner. For example, in a 300x200 view with a 60x30 tag and
        // topPadding 8 it is (240, 8, 300, 38); RIGHT_BOTTOM gives (240, 162, 300, 192), with
        // bottom = 200 - 8.
        Rect defaultTagRect = new Rect(mViewWidth - tagWidth, topPadding, mViewWidth, topPadding + tagHeight);
        if (BoxPromoteItemView.TagPosition.RIGHT_BOTTOM.value.equals(tagPosition)) {
            int rightPadding = mViewWidth;
            int bottomPadding = mViewHeight - topPadding;
            defaultTagRect = new Rect(mViewWidth - tagWidth, bottomPadding - tagHeight, rightPadding, bottomPadding);
        } else if (BoxPromoteItemView.TagPosition.LEFT_BOTTOM.value.equals(tagPosition)) {
            int rightPadding = tagWidth;
            int bottomPadding = mViewHeight - topPadding;
            defaultTagRect = new Rect(0, bottomPadding - tagHeight, rightPadding, bottomPadding);
        }else if (BoxPromoteItemView.TagPosition.LEFT_TOP.value.equals(tagPosition)) {
            defaultTagRect = new Rect(0, topPadding, tagWidth, topPadding + tagHeight);
        }
        return defaultTagRect;
    }

    private void initBorderPaint() {
        this.textBgPaint = new Paint();
        this.textBgPaint.setAntiAlias(true);
        this.textBgPaint.setColor(this.textBgColor);
    }

    private void initTextPaint() {
        if (this.textPaint == null) {
            this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTextSize((float) this.textSize);
        this.textPaint.setColor(this.textColor);
    }

    private void updateTagRect() {
        // A tag rectangle exists only after a positive size is known; a null rectangle makes
        // drawTag skip.
        if (viewWidth > 0 && viewHeight > 0) {
            int tagWidth = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
            int tagHeight = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
            this.tagRect = this.computeTagRect(viewWidth, viewHeight, tagWidth, tagHeight);
        } else tagRect = null;
    }

    private void setTagDrawable(final String url, Bitmap bitmap) {
        final Drawable drawable = new BitmapDrawable(this.getResources(), bitmap);
        // This is reached from the pool thread in setSpecialIconUrl, so the tag is set on the main
        // thread, and only while url is still the one last asked for.
        this.post(new Runnable() {
            @Override
            public void run() {
                // A stale download, one whose url differs from the latest specialIconUrl, is
                // dropped.
                if (TextUtils.equals(url, specialIconUrl)) {
                    tagDrawable = drawable;
                    invalidate();
                }
            }
        });
    }

    protected void refreshImageIfNeeded() {
        // Reloads the border when the app's night-mode setting differs from the value cached here,
        // or when none is loaded yet.
        if (this.nightMode == AppSettings.isNightModel(this.getContext())) {
            if (this.borderDrawable == null) {
                this.getImage();
            }
        } else {
            this.nightMode = AppSettings.isNightModel(this.getContext());
            this.getImage();
        }
    }

    public void drawBorder(Canvas canvas) {
        this.refreshImageIfNeeded();
        if (this.needDrawBorder) {
            // borderDrawable is non-null here because refreshImageIfNeeded just loaded it if
            // missing.
            this.borderDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            this.borderDrawable.draw(canvas);
        }
    }

    protected void drawText(Canvas canvas) {
        if(TextUtils.isEmpty(this.text) || textPaint == null){
            this.textDrawn = false;
        }else {
            // With formatType 1, each (formatType + formatType) term is 2.
            int formatType = 1;
            int width = this.getWidth();
            int height = this.getHeight();

            Rect textBoundRect = new Rect();
            this.textPaint.getTextBounds(this.text, 0, this.text.length(), textBoundRect);
            // Half the text height plus textMarginBgTop; it is the pill's corner radius and half
            // its height. For example, 80x20 text bounds with margin 4 give 14, so the pill is 28
            // tall.
            int textBoundH = textBoundRect.height() / 2 + this.textMarginBgTop;

            // Continuing that example left-aligned with textLeft 10, iconWidth -1 and
            // textMarginLeft 0: left 10 and right 10 + 80 + 28 - 1 = 117. iconWidth widens the
            // pill to leave room for the icon.
            int left = textAlignRight ? width - this.textRight - textBoundRect.width() - (formatType + formatType) * textBoundH - this.iconWidth - this.textMarginLeft : this.textLeft;
            int right = left + textBoundRect.width() + ((formatType + formatType) * textBoundH + this.iconWidth + this.textMarginLeft);
            int top = height - this.textBottom - (formatType + formatType) * textBoundH;
            int bottom = height - this.textBottom;
            RectF rectF = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(rectF, textBoundH, textBoundH, this.textBgPaint);

            int textX;
            if (textAlignRight) {
                textX = width - this.textRight - textBoundRect.width() - textBoundH + formatType;
            } else {
                textX = this.textLeft + textBoundH - formatType;
            }
            // Centers the text vertically in the pill; in the example textY = top + (28 - 20) / 2
            // + 20 = top + 24, and textX = 10 + 14 - 1 = 23.
            int textY = top + ((formatType + formatType) * textBoundH - textBoundRect.height()) / 2 + textBoundRect.height();
            canvas.drawText(this.text, textX, textY, this.textPaint);
            // These are saved for drawIcon's off-center placement in the same frame.
            textStartX = textX;
            textDrawn = true;
            textPadding = textBoundH;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawBorder(canvas);
        if (useLightDarkMask) {
            canvas.drawColor(this.lightMaskColor);
        } else if (this.nightMode) {
            canvas.drawColor(this.darkMaskColor);
        }
        // Label and icon are drawn only when an image is set; border, mask and tag are drawn
        // regardless.
        if (this.getDrawable() != null) {
            this.drawText(canvas);
            this.drawIcon(canvas);
        }
        this.drawTag(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides the measured height with width times widthHeightScale and ignores the height
        // the parent offered.
        if (this.fixedWidthHeightRatio) {
            int width = this.getMeasuredWidth();
            this.getMeasuredHeight();
            this.setMeasuredDimension(width,(int) ((float) width * this.widthHeightScale));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Content size excludes padding, while the tag rectangle below uses the full view size.
        this.contentWidth = w - this.getPaddingLeft() - this.getPaddingRight();
        this.contentHeight = h - this.getPaddingTop() - this.getPaddingBottom();
        this.viewWidth = w;
        this.viewHeight = h;
        this.updateTagRect();
        roundedHelper.setClipSize(w, h, oldw, oldh);
        roundedHelper.setClipSize(w, h, oldw, oldh);
    }

    /**
     * The text, color and size setters take effect here, because both paints are rebuilt from the
     * stored values.
     */
    public void setText(String text) {
        this.text = text;
        this.initTextPaint();
        this.initBorderPaint();
        this.invalidate();
    }

    public void setWidthHeightScale(float widthHeightScale) {
        // Non-positive and unchanged values are ignored; a new value triggers a new measure and
        // redraw.
        if (widthHeightScale > 0.0F && widthHeightScale != this.widthHeightScale) {
            this.widthHeightScale = widthHeightScale;
            this.requestLayout();
            this.invalidate();
        }

    }

    protected void getImage() {
        this.borderDrawable = this.getResources().getDrawable(R.drawable.image_border);
    }

    /**
     * This and the plain setters below only store values and do not invalidate, so they show on
     * the next draw.
     */
    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setIconCenter(boolean bCenter){
        this.iconCenter = bCenter;
    }

    public void setIconMarginBottom(int iconMarginBottom) {
        this.iconMarginBottom = iconMarginBottom;
    }

    public void setIconMarginRight(int iconMarginRight) {
        this.iconMarginRight = iconMarginRight;
    }

    public void setIsAd(boolean bAd) {
        this.isAd = bAd;
    }

    public void setNeedDrawBorder(boolean drawBorder) {
        this.needDrawBorder = drawBorder;
    }

    public void setNeedFixedWidthHeightRadio(boolean needFixedWidthHeightRadio) {
        this.fixedWidthHeightRatio = needFixedWidthHeightRadio;
    }

    /**
     * The url is recorded before the download starts so setTagDrawable can reject older downloads.
     * The local path is tried first, then getPicPath_OL; if both return null, the previous tag
     * drawable stays.
     */
    public void setSpecialIconUrl(String specialIconUrl) {
        final String url = specialIconUrl;
        this.specialIconUrl = specialIconUrl;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String path = AppService.getInstance().getPicPath(url);
                if (path != null) {
                    setTagDrawable(url, BitmapFactory.decodeFile(path));
                } else {
                    path = AppService.getInstance().getPicPath_OL(url, true);
                    if (path != null) {
                        setTagDrawable(url, BitmapFactory.decodeFile(path));
                    }
                }
            }
        });
    }

    /**
     * The rectangle is not recomputed here; the new position applies at the next onSizeChanged.
     */
    public void setTagPosition(String tagPosition) {
        this.tagPosition = tagPosition;
    }

    public void setTextAlignRight(boolean alignRight) {
        this.textAlignRight = alignRight;
    }

    public void setTextBgColor(int textBgColor) {
        this.textBgColor = textBgColor;
    }

    public void setTextBottom(int textBottom) {
        this.textBottom = textBottom;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextLeft(int textLeft) {
        this.textLeft = textLeft;
    }

    public void setTextMarginBgTop(int textMarginBgTop) {
        this.textMarginBgTop = textMarginBgTop;
    }

    public void setTextMarginLeft(int textMarginLeft) {
        this.textMarginLeft = textMarginLeft;
    }

    public void setTextRight(int textRight) {
        this.textRight = textRight;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setUseLightDarkMask(boolean mask) {
        this.useLightDarkMask = mask;
    }
}
