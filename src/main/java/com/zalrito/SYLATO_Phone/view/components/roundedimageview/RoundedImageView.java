/*
 * Wraps every image and background it receives into a RoundedDrawable and pushes the view's corner
 * radii, border width and colour, oval flag, tile modes and requested scale type into it through
 * applyToDrawable. Each setter that changes one of these settings runs applyToDrawable again. On
 * top of the image, onDraw paints an optional text label inside a filled rounded rectangle near
 * the bottom edge, then an optional icon bitmap, and last a tag drawable placed in one corner.
 * drawText must run before drawIcon in the same pass, because it sets iconPending, textX and
 * textRadius, which drawIcon reads and then clears. The tag bitmap is decoded on a
 * ThreadPoolManager thread and handed back through post, and onMeasure can force the height to a
 * fixed multiple of the width.
 */
package com.zalrito.SYLATO_Phone.view.components.roundedimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;

import pl.droidsonroids.gif.transforms.Transform;

import app.executor.AppSettings;
import app.executor.ThreadPoolManager;

import pl.droidsonroids.gif.GifDrawable;

import rounded.RoundedDrawable;

@SuppressLint("AppCompatCustomView")
public class RoundedImageView extends ImageView {
    public static final Shader.TileMode DEFAULT_TILE_MODE = Shader.TileMode.CLAMP;
    /**
     * The constructor indexes this array with the integer read from the styled attributes, so
     * reordering it changes which ScaleType each stored value selects; for example a stored 6
     * selects CENTER_CROP.
     */
    private static final ScaleType[] SCALE_TYPES = {ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE};
    private Drawable tagDrawable;
    /**
     * URL of the tag image most recently requested; a finished load is kept only if its URL still
     * equals this field, so results for older URLs, or any result after clearTagDrawable nulls it,
     * are dropped.
     */
    private String specialIconUrl;
    private int textSize = 50;
    private int textColor = Color.WHITE;
    private int textBgColor = Color.WHITE;
    private String text;
    private int textLeft;
    private int textRight;
    private int textBottom;
    /**
     * Half the label pill's height from the last drawText, read by drawIcon to lift the icon
     * relative to the bottom edge.
     */
    private int textRadius;
    /**
     * Left x of the label text, written by drawText on every label draw and read by drawIcon to
     * place the icon just left of the text.
     */
    private int textX;
    private int textMarginBgTop;
    private int textMarginLeft;
    private TextPaint textPaint;
    private Paint bgPaint;
    private Matrix iconMatrix;
    private Drawable backgroundDrawable;

    private int maskColor;
    private int titleMaskColor;
    private boolean isDarkMode = false;
    private PaintFlagsDrawFilter drawFilter;
    private Drawable imageDrawable;
    private int imageResId;
    private int backgroundResId;
    private Bitmap iconBitmap;
    /**
     * Scale type as requested by the caller and returned by getScaleType; the platform ImageView
     * may hold FIT_XY instead, see setScaleType.
     */
    private ScaleType scaleType;
    private boolean isAd;
    private Rect tagRect;
    private int tagWidth = -1;
    private int tagHeight = -1;
    private int iconMarginBottom = 0;
    private int iconMarginRight = 0;
    /**
     * Set by drawText when a label was drawn and cleared by drawIcon at the end of each pass, so
     * label-relative icon placement only happens in frames that also drew the label.
     */
    private boolean iconPending = false;
    private boolean iconCenter = true;
    /**
     * Corner radii in pixels, passed to RoundedDrawable.setCornerRadii in index order 0 to 3; the
     * array is final and always holds four values.
     */
    private final float[] cornerRadii = {0.0F, 0.0F, 0.0F, 0.0F};
    private ColorStateList borderColors;
    private float borderWidth;
    /**
     * Border width read from XML; setNeedDrawBorder restores this value when borders are turned
     * back on, and setBorderWidth(float) does not change it.
     */
    private float defaultBorderWidth;
    private String tagPosition;
    private ColorFilter colorFilter;
    private Transform gifDrawableListener;
    private boolean needsMutate;
    private boolean colorFilterSet;
    private boolean isOval;
    private boolean isBackgroundDrawn;
    private Shader.TileMode tileModeX;
    private Shader.TileMode tileModeY;
    private boolean useLightDarkMask;
    private boolean needDrawBorder;
    /**
     * When true, onMeasure replaces the measured height with the measured width times
     * heightWidthScale.
     */
    protected boolean fixedAspect;
    private float heightWidthScale;
    private boolean textAlignRight;
    /**
     * Last size reported by onSizeChanged, kept so setTagPosition can recompute tagRect without
     * waiting for a new layout; both stay 0 before the first layout.
     */
    private int viewWidth;
    private int viewHeight;

    public RoundedImageView(Context context) {
        super(context);
        this.borderColors = ColorStateList.valueOf(-16777216);
        this.borderWidth = 0.0F;
        this.defaultBorderWidth = 0.0F;
        this.colorFilter = null;
        this.needsMutate = false;
        this.colorFilterSet = false;
        this.isOval = false;
        this.isBackgroundDrawn = false;
        this.tileModeX = DEFAULT_TILE_MODE;
        this.tileModeY = DEFAULT_TILE_MODE;
        this.useLightDarkMask = false;
        this.needDrawBorder = true;
        this.fixedAspect = true;
        this.heightWidthScale = 1.0F;
        this.textAlignRight = false;
    }


    /**
     * mutate gives the image drawable its own state, so the filter does not spread to other
     * drawables loaded from the same resource; nothing happens before setColorFilter has run,
     * because needsMutate starts false.
     */
    private void applyColorFilter() {
        if (this.imageDrawable != null && this.needsMutate) {
            this.imageDrawable = this.imageDrawable.mutate();
            if (this.colorFilterSet) {
                this.imageDrawable.setColorFilter(this.colorFilter);
            }

        }
    }

    /**
     * With no icon bitmap this only clears iconPending. When the tagWidth and tagHeight fields are
     * not both positive, the bitmap is drawn unscaled and centred: a 60-pixel-wide bitmap in a
     * 300-pixel-wide view gets x = (300 - 60) / 2 = 120.
     */
    private void drawIcon(Canvas iconCanvas) {
        if (this.iconBitmap == null) {
            this.iconPending = false;
        } else {
            int w = this.getWidth();
            int h = this.getHeight();
            int tagWidth = this.iconBitmap.getWidth();
            int tagHeight = this.iconBitmap.getHeight();
            Paint paint = new Paint(1);
            iconCanvas.setDrawFilter(this.drawFilter);
            float sx;
            float sy;
            float dx;
            float dy;
            if (this.tagWidth > 0 && this.tagHeight > 0) {
                if (this.iconMatrix == null) {
                    this.iconMatrix = new Matrix();
                }

                sx = (float) this.tagWidth / (float) tagWidth;
                sy = (float) this.tagHeight / (float) tagHeight;
                sx = 0.0F == sx ? 1.0F : sx;
                sy = 0.0F == sy ? 1.0F : sy;
                dx = ((float) w - (float) tagWidth * sx) / 2.0F;
                dy = ((float) h - (float) tagHeight * sy) / 2.0F;
                this.iconMatrix.setScale(sx, sy);
                this.iconMatrix.postTranslate(dx, dy);
                if (this.iconCenter) {
                    iconCanvas.drawBitmap(this.iconBitmap, this.iconMatrix, paint);
                } else if (this.iconPending) {
                    iconCanvas.drawBitmap(this.iconBitmap, (float) this.textX - (float) tagWidth * sx - (float) this.iconMarginRight - 5.0F, (float) h - (float) tagHeight * sy / 2.0F - (float) this.iconMarginBottom - (float) this.textRadius + 1.0F, (Paint) null);
                }
            } else {
                sx = ((float) w - (float) tagWidth) / 2.0F;
                sy = ((float) h - (float) tagHeight) / 2.0F;
                iconCanvas.drawBitmap(this.iconBitmap, sx, sy, paint);
            }

            // Cleared after every draw, so the next frame needs a fresh drawText call before the
            // label-relative placement applies again.
            this.iconPending = false;
        }
    }

    /**
     * Draws nothing until both a tag image has arrived and tagRect exists, which needs a non-zero
     * view size. Ad tags get alpha 127 out of 255 and others full opacity; alpha is set on every
     * draw because the same drawable is reused.
     */
    private void drawTagDrawable(Canvas canvas) {
        if (this.tagDrawable != null && this.tagRect != null) {
            this.tagDrawable.setBounds(this.tagRect);
            if (this.isAd) {
                this.tagDrawable.setAlpha(127);
            } else {
                this.tagDrawable.setAlpha(255);
            }

            this.tagDrawable.draw(canvas);
        }
    }

    /**
     * The top-right corner is the default, also used for a null or unrecognised tagPosition. With
     * a 300 by 200 view, a 60 by 30 tag and a top padding of 10, the default is (240, 10, 300,
     * 40), while RIGHT_BOTTOM gives t = 190 and b = 160, so Rect(240, 160, 300, 190), keeping the
     * padding from the bottom edge.
     */
    private Rect computeTagRect(int viewWidth, int viewHeight, int tagWidth, int tagHeight) {
        int tagTopPadding = this.getResources().getDimensionPixelSize(R.dimen.alverix_promote_tag_top_padding);
        int l = viewWidth - tagWidth;
        int t = tagTopPadding;
        int r = viewWidth;
        int b = tagTopPadding + tagHeight;
        Rect tagRect = new Rect(l, t, r, b);
        if (BoxPromoteItemView.TagPosition.RIGHT_BOTTOM.value.equals(this.tagPosition)) {
            t = viewHeight - tagTopPadding;
            b = t - tagHeight;
            tagRect = new Rect(l, b, r, t);
        } else if (BoxPromoteItemView.TagPosition.LEFT_BOTTOM.value.equals(this.tagPosition)) {
            l = 0;
            t = viewHeight - tagTopPadding;
            r = tagWidth;
            b = t - tagHeight;
            tagRect = new Rect(l, b, r, t);
        } else if (BoxPromoteItemView.TagPosition.LEFT_TOP.value.equals(this.tagPosition)) {
            l = 0;
            t = tagTopPadding;
            r = tagWidth;
            b = tagTopPadding + tagHeight;
            tagRect = new Rect(l, t, r, b);
        }

        return tagRect;
    }

    /**
     * Runs once, at the end of the three-argument constructor; the drawFilter made here is applied
     * to the canvas by drawIcon.
     */
    private void initDefaults() {
        this.isDarkMode = AppSettings.isNightModel(this.getContext());
        this.maskColor = Color.argb(73, 0, 0, 0);
        this.titleMaskColor = this.getResources().getColor(R.color.cardview_title_mask);
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
    }

    /**
     * Always creates a new Paint from textBgColor, so each setText call replaces the previous
     * background paint.
     */
    private void initBgPaint() {
        this.bgPaint = new Paint();
        this.bgPaint.setAntiAlias(true);
        this.bgPaint.setColor(this.textBgColor);
    }

    /**
     * Reuses an existing TextPaint and only refreshes its alignment, size and colour from the
     * current fields.
     */
    private void initTextPaint() {
        if (this.textPaint == null) {
            this.textPaint = new TextPaint(1);
        }

        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTextSize((float) this.textSize);
        this.textPaint.setColor(this.textColor);
    }

    /**
     * Converts the integer tile-mode attribute: 0, 1 and 2 give CLAMP, REPEAT and MIRROR, and any
     * other value yields null, which the constructor passes to setTileModeX or setTileModeY
     * unchanged.
     */
    private static Shader.TileMode toTileMode(int value) {
        Shader.TileMode tileMode;
        switch (value) {
            case 0:
                tileMode = Shader.TileMode.CLAMP;
                break;
            case 1:
                tileMode = Shader.TileMode.REPEAT;
                break;
            case 2:
                tileMode = Shader.TileMode.MIRROR;
                break;
            default:
                tileMode = null;
        }

        return tileMode;
    }

    /**
     * The tag size comes from dimension resources, not from the bitmap; before the view has a
     * size, tagRect becomes null and drawTagDrawable skips the tag.
     */
    private void updateSpecialRect() {
        if (this.viewWidth > 0 && this.viewHeight > 0) {
            int tagWidth = this.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
            int tagHeight = this.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
            this.tagRect = this.computeTagRect(this.viewWidth, this.viewHeight, tagWidth, tagHeight);
        } else {
            this.tagRect = null;
        }

    }

    /**
     * A failing resource lookup resets backgroundResId to 0, so a later setBackgroundResource with
     * the same id tries again instead of being skipped; whatever was loaded, or null, is then
     * passed to RoundedDrawable.wrap.
     */
    private Drawable loadBackgroundDrawable() {
        Resources rsrc = this.getResources();
        if (rsrc == null) {
            return null;
        } else {
            Object d = null;
            if (0 != this.backgroundResId) {
                try {
                    d = rsrc.getDrawable(this.backgroundResId);
                } catch (Exception e) {
                    this.backgroundResId = 0;
                }
            }

            d = RoundedDrawable.wrap((Drawable) d);
            return (Drawable) d;
        }
    }

    /**
     * Same scheme as loadBackgroundDrawable: a failing lookup resets imageResId to 0 so the same
     * id can be retried, and the result, or null, goes through RoundedDrawable.wrap.
     */
    private Drawable loadImageDrawable() {
        Resources rsrc = this.getResources();
        if (rsrc == null) {
            return null;
        } else {
            Object d = null;
            if (0 != this.imageResId) {
                try {
                    d = rsrc.getDrawable(this.imageResId);
                } catch (Exception e) {
                    this.imageResId = 0;
                }
            }

            d = RoundedDrawable.wrap((Drawable) d);
            return (Drawable) d;
        }
    }

    /**
     * Only RoundedDrawable instances receive the settings. A LayerDrawable is walked layer by
     * layer, recursing into nested layers, and any other drawable type, such as an unwrapped
     * GifDrawable, is left as it is; null is ignored.
     */
    private void applyToDrawable(Drawable d, ScaleType scaleType) {
        if (d != null) {
            if (d instanceof RoundedDrawable) {
                ((RoundedDrawable) d).setScaleType(scaleType).setBorderWidth(this.borderWidth).setBorderColor(this.borderColors).setOval(this.isOval).setTileModeX(this.tileModeX).setTileModeY(this.tileModeY);
                if (this.cornerRadii != null) {
                    ((RoundedDrawable) d).setCornerRadii(this.cornerRadii[0], this.cornerRadii[1], this.cornerRadii[2], this.cornerRadii[3]);
                }

                this.applyColorFilter();
            } else if (d instanceof LayerDrawable) {
                LayerDrawable num = (LayerDrawable) d;
                int i = 0;

                for (int sl = num.getNumberOfLayers(); i < sl; ++i) {
                    this.applyToDrawable(num.getDrawable(i), scaleType);
                }
            }
        }

    }

    /**
     * The image gets the caller's requested scaleType, while updateBackground always uses FIT_XY
     * so the background fills the view.
     */
    private void updateDrawable() {
        this.applyToDrawable(this.imageDrawable, this.scaleType);
    }

    /**
     * Does nothing unless background drawing was enabled from XML. With updateBackgroundDrawable
     * true the current background is wrapped first, which setBackgroundDrawable needs because it
     * may receive any kind of drawable.
     */
    private void updateBackground(boolean updateBackgroundDrawable) {
        if (this.isBackgroundDrawn) {
            if (updateBackgroundDrawable) {
                this.backgroundDrawable = RoundedDrawable.wrap(this.backgroundDrawable);
            }

            this.applyToDrawable(this.backgroundDrawable, ScaleType.FIT_XY);
        }
    }

    /**
     * Called from a pool thread, so the tag is set on the main thread, and only while url is still
     * the one last asked for.
     */
    private void setTagDrawable(final String url, Bitmap bitmap) {
        final Drawable drawable = new BitmapDrawable(this.getResources(), bitmap);
        this.post(new Runnable() {
            @Override
            public void run() {
                // The URL is compared inside the posted Runnable, on the UI thread, so results
                // arriving after clearTagDrawable or a newer setSpecialIconUrl are dropped too.
                if (url.equals(RoundedImageView.this.specialIconUrl)) {
                    RoundedImageView.this.tagDrawable = drawable;
                    RoundedImageView.this.invalidate();
                }
            }
        });
    }

    /**
     * Does not invalidate, so a tag already on screen stays until the next redraw; nulling
     * specialIconUrl makes any load still running fail the URL check in setTagDrawable.
     */
    public void clearTagDrawable() {
        this.specialIconUrl = null;
        if (this.tagDrawable != null) {
            this.tagDrawable = null;
        }

    }

    /**
     * Forces a full redraw after every drawable state change, in addition to the platform's own
     * state handling.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        this.invalidate();
    }

    /**
     * Draws the label only when text is non-empty and setText has created the paints; otherwise it
     * clears iconPending so drawIcon skips label-relative placement. The pill is as tall as twice
     * textStartX and is as wide as the text plus twice textStartX, the tagWidth field and
     * textMarginLeft.
     */
    protected void drawText(Canvas textCanvas) {
        if (!TextUtils.isEmpty(this.text) && this.textPaint != null) {
            int w = this.getWidth();
            int h = this.getHeight();
            Rect textRect = new Rect();
            int textStartX;
            this.textPaint.getTextBounds(this.text, 0, this.text.length(), textRect);
            // textStartX is half the pill height and also serves as corner radius and horizontal
            // padding: text bounds 20 pixels high with textMarginBgTop 4 give 20 / 2 + 4 = 14, so
            // a pill 28 pixels high.
            textStartX = textRect.height() / 2 + this.textMarginBgTop;
            int rectLeftX;
            if (this.textAlignRight) {
                // Right-aligned, the pill's right edge ends textRight pixels from the view's right
                // edge.
                rectLeftX = w - this.textRight - textRect.width() - textStartX * 2 - this.tagWidth - this.textMarginLeft;
            } else {
                rectLeftX = this.textLeft;
            }

            int rectRightX = rectLeftX + textRect.width() + textStartX * 2 + this.tagWidth + this.textMarginLeft;
            // With a view height of 200, textBottom 12 and textStartX 14, the pill spans y = 160
            // to 188.
            int rectTopY = h - this.textBottom - textStartX * 2;
            int rectBottomY = h - this.textBottom;
            RectF rectF = new RectF((float) rectLeftX, (float) rectTopY, (float) rectRightX, (float) rectBottomY);
            textCanvas.drawRoundRect(rectF, (float) textStartX, (float) textStartX, this.bgPaint);
            if (this.textAlignRight) {
                // The text starts textStartX inside the pill; left-aligned with textLeft 10 and
                // textStartX 14 this gives x = 10 + 14 - 1 = 23.
                this.textX = w - this.textRight - textRect.width() - textStartX + 1;
            } else {
                this.textX = this.textLeft + textStartX - 1;
            }

            // Centres the text bounds vertically in the pill: top 160, pill height 28 and text
            // height 20 give a start of 164 and a baseline y of 184.
            int textStartY = rectTopY + (textStartX * 2 - textRect.height()) / 2;
            int textEndY = textStartY + textRect.height();
            textCanvas.drawText(this.text, this.textX, textEndY, this.textPaint);
            // Hands the label position to drawIcon, which runs right after this in onDraw.
            this.iconPending = true;
            this.textRadius = textStartX;
        } else {
            this.iconPending = false;
        }

    }

    /**
     * Returns the largest of the four radii, so radii {4, 8, 0, 2} give 8; getCornerRadius returns
     * the same value.
     */
    public float getMaxCornerRadius() {
        float maxRadius = 0.0F;
        float[] radii = this.cornerRadii;
        int count = radii.length;

        for (int index = 0; index < count; ++index) {
            float r = radii[index];
            maxRadius = Math.max(r, maxRadius);
        }

        return maxRadius;
    }

    public void setCornerRadii(float topLeft, float topRight, float topBottom, float bottomLeft) {
        // The third argument is stored in slot 3 and the fourth in slot 2, and this check compares
        // the same pairing, so a call with identical values causes no update or redraw.
        if (this.cornerRadii[0] != topLeft || this.cornerRadii[1] != topRight || this.cornerRadii[2] != bottomLeft || this.cornerRadii[3] != topBottom) {
            this.cornerRadii[0] = topLeft;
            this.cornerRadii[1] = topRight;
            this.cornerRadii[3] = topBottom;
            this.cornerRadii[2] = bottomLeft;
            this.updateDrawable();
            this.updateBackground(false);
            this.invalidate();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Label and icon are drawn only when an image drawable is set, while the tag is drawn
        // regardless; drawText has to come before drawIcon because of the state they share.
        super.onDraw(canvas);
        if (this.getDrawable() != null) {
            this.drawText(canvas);
            this.drawIcon(canvas);
        }

        this.drawTagDrawable(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the height spec: a measured width of 300 with heightWidthScale 1.5 gives a
        // height of 450.
        if (this.fixedAspect) {
            int measuredWidth = this.getMeasuredWidth();
            int measuredHeight = this.getMeasuredHeight();
            int finalHeight = (int) ((float) measuredWidth * this.heightWidthScale);
            this.setMeasuredDimension(measuredWidth, finalHeight);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size is stored before updateSpecialRect, which reads these fields to place the tag.
        this.viewWidth = w;
        this.viewHeight = h;
        this.updateSpecialRect();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Routes through setBackgroundDrawable so a colour background is also wrapped and shaped
        // when background drawing is enabled.
        this.backgroundDrawable = new ColorDrawable(color);
        this.setBackgroundDrawable(this.backgroundDrawable);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The field is set first because updateBackground wraps and configures the field, and
        // super then installs the possibly wrapped drawable.
        this.backgroundDrawable = background;
        this.updateBackground(true);
        super.setBackgroundDrawable(this.backgroundDrawable);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int backgroundResource) {
        // Asking again for the current id is ignored.
        if (this.backgroundResId != backgroundResource) {
            this.backgroundResId = backgroundResource;
            this.backgroundDrawable = this.loadBackgroundDrawable();
            this.setBackgroundDrawable(this.backgroundDrawable);
        }

    }

    public void setBorderColor(@ColorInt int color) {
        this.setBorderColor(ColorStateList.valueOf(color));
    }

    /**
     * Takes a dimension resource id, so an int literal such as 5 is resolved as a resource id;
     * pass a float to set a width in pixels.
     */
    public void setBorderWidth(@DimenRes int resId) {
        this.setBorderWidth(this.getResources().getDimension(resId));
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compares by reference, so passing the same filter object again is ignored, and passing
        // null before any filter was set is ignored too, because colorFilter starts null.
        if (this.colorFilter != cf) {
            this.colorFilter = cf;
            this.colorFilterSet = true;
            this.needsMutate = true;
            this.applyColorFilter();
            this.invalidate();
        }

    }

    public void setCornerRadiusDimen(@DimenRes int radiusDimen) {
        float radius = this.getResources().getDimension(radiusDimen);
        this.setCornerRadii(radius, radius, radius, radius);
    }

    public void setHeightWidthScale(float heightWidthScale) {
        // Zero, negative or unchanged values are ignored; requestLayout is needed because the
        // height is derived in onMeasure.
        if (heightWidthScale > 0.0F && heightWidthScale != this.heightWidthScale) {
            this.heightWidthScale = heightWidthScale;
            this.requestLayout();
            this.invalidate();
        }

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Resetting imageResId makes a later setImageResource with the previous id reload instead
        // of being skipped.
        this.imageResId = 0;
        this.imageDrawable = RoundedDrawable.fromBitmap(bm);
        this.updateDrawable();
        super.setImageDrawable(this.imageDrawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.imageResId = 0;
        // GIFs are started and kept unwrapped, so applyToDrawable leaves them unchanged; only the
        // Transform stored by setGifDrawableTransform is attached to them.
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            gifDrawable.start();
            if (this.gifDrawableListener != null) {
                gifDrawable.setTransform(this.gifDrawableListener);
            }

            this.imageDrawable = drawable;
        } else {
            this.imageDrawable = RoundedDrawable.wrap(drawable);
        }

        this.updateDrawable();
        super.setImageDrawable(this.imageDrawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Only a new id reloads; the loaded drawable is already wrapped, so it goes to super
        // directly.
        if (this.imageResId != resId) {
            this.imageResId = resId;
            this.imageDrawable = this.loadImageDrawable();
            this.updateDrawable();
            super.setImageDrawable(this.imageDrawable);
        }

    }

    @Override
    public void setImageURI(Uri uri) {
        // The platform loads the URI first; its resulting drawable is then passed back through
        // setImageDrawable so it is wrapped and configured.
        super.setImageURI(uri);
        this.setImageDrawable(this.getDrawable());
    }

    public void setNeedDrawBorder(boolean needDrawBorder) {
        if (this.needDrawBorder != needDrawBorder) {
            this.needDrawBorder = needDrawBorder;
            // Switches between the XML border width and 0, so a width set later through
            // setBorderWidth(float) is lost after turning borders off and on again.
            if (needDrawBorder) {
                this.borderWidth = this.defaultBorderWidth;
            } else {
                this.borderWidth = 0.0F;
            }
            this.updateDrawable();
            this.updateBackground(false);
            this.invalidate();
        }

    }

    /**
     * Unlike the other setters, this reapplies and redraws even when the value is unchanged.
     */
    public void setOval(boolean oval) {
        this.isOval = oval;
        this.updateDrawable();
        this.updateBackground(false);
        this.invalidate();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            // For every type except MATRIX, the platform view is set to FIT_XY, while the
            // requested type is passed through applyToDrawable to the RoundedDrawable.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
            }

            this.updateDrawable();
            this.updateBackground(false);
            this.invalidate();
        }

    }

    public void setSpecialIconUrl(final String specialIconUrl) {
        // A null or empty URL is ignored and leaves the previous URL and tag in place.
        if (!TextUtils.isEmpty(specialIconUrl)) {
            this.specialIconUrl = specialIconUrl;
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Tries the path from getPicPath first and falls back to getPicPath_OL; when
                    // both return null, nothing changes.
                    String path = AppService.getInstance().getPicPath(specialIconUrl);
                    if (path != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        RoundedImageView.this.setTagDrawable(specialIconUrl, bitmap);
                    } else {
                        String pathol = AppService.getInstance().getPicPath_OL(specialIconUrl, true);
                        if (pathol != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(pathol);
                            RoundedImageView.this.setTagDrawable(specialIconUrl, bitmap);
                        }
                    }

                }
            });
        }

    }

    /**
     * setTextSize, setTextColor and setTextBgColor only store values; the paints pick them up
     * here, so those setters must be called before setText.
     */
    public void setText(String text) {
        this.text = text;
        this.initTextPaint();
        this.initBgPaint();
        this.invalidate();
    }

    public void setTileModeX(Shader.TileMode tileModeX) {
        if (this.tileModeX != tileModeX) {
            this.tileModeX = tileModeX;
            this.updateDrawable();
            this.updateBackground(false);
            this.invalidate();
        }

    }

    public void setTileModeY(Shader.TileMode tileModeY) {
        if (this.tileModeY != tileModeY) {
            this.tileModeY = tileModeY;
            this.updateDrawable();
            this.updateBackground(false);
            this.invalidate();
        }

    }

    public void setBorderColor(ColorStateList colors) {
        // A null list falls back to the default single colour; the redraw happens only while a
        // border is visible, since a zero-width border shows no colour.
        if (!this.borderColors.equals(colors)) {
            this.borderColors = colors != null ? colors : ColorStateList.valueOf(-16777216);
            this.updateDrawable();
            this.updateBackground(false);
            if (this.borderWidth > 0.0F) {
                this.invalidate();
            }
        }

    }

    public void setBorderWidth(float width) {
        // Sets pixels directly and leaves defaultBorderWidth unchanged.
        if (this.borderWidth != width) {
            this.borderWidth = width;
            this.updateDrawable();
            this.updateBackground(false);
            this.invalidate();
        }

    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.borderColors = ColorStateList.valueOf(-16777216);
        this.borderWidth = 0.0F;
        this.defaultBorderWidth = 0.0F;
        this.colorFilter = null;
        this.needsMutate = false;
        this.colorFilterSet = false;
        this.isOval = false;
        this.isBackgroundDrawn = false;
        this.tileModeX = DEFAULT_TILE_MODE;
        this.tileModeY = DEFAULT_TILE_MODE;
        this.useLightDarkMask = false;
        this.needDrawBorder = true;
        this.fixedAspect = true;
        this.heightWidthScale = 1.0F;
        this.textAlignRight = false;
        // Attributes are read by index within the RoundedImageView styleable, so each index must
        // keep matching its attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, com.zalrito.SYLATO_Phone.R.styleable.RoundedImageView, defStyle, 0);
        // A missing value reads as -1, which selects FIT_CENTER.
        int index = a.getInt(0, -1);
        if (index >= 0) {
            this.setScaleType(SCALE_TYPES[index]);
        } else {
            this.setScaleType(ScaleType.FIT_CENTER);
        }

        // -1 marks an absent dimension; per-corner values that stay negative are clamped to 0
        // below.
        float cornerRadius = (float) a.getDimensionPixelSize(4, -1);
        this.cornerRadii[0] = (float) a.getDimensionPixelSize(7, -1);
        this.cornerRadii[1] = (float) a.getDimensionPixelSize(8, -1);
        this.cornerRadii[2] = (float) a.getDimensionPixelSize(6, -1);
        this.cornerRadii[3] = (float) a.getDimensionPixelSize(5, -1);
        boolean anyCornerSet = false;
        int i = 0;

        // Any corner given in XML wins: if only one corner is set to 8, the others become 0 and
        // the value read into cornerRadius is ignored.
        for (int count = this.cornerRadii.length; i < count; ++i) {
            if (this.cornerRadii[i] < 0.0F) {
                this.cornerRadii[i] = 0.0F;
            } else {
                anyCornerSet = true;
            }
        }

        // no single corner given: use the common corner radius for all of them
        if (!anyCornerSet) {
            if (cornerRadius < 0.0F) {
                cornerRadius = 0.0F;
            }

            i = 0;

            for (int count = this.cornerRadii.length; i < count; ++i) {
                this.cornerRadii[i] = cornerRadius;
            }
        }

        // A missing border width reads as -1 and becomes 0; the result is also saved as
        // defaultBorderWidth for setNeedDrawBorder.
        this.borderWidth = (float) a.getDimensionPixelSize(3, -1);
        if (this.borderWidth < 0.0F) {
            this.borderWidth = 0.0F;
        }

        this.defaultBorderWidth = this.borderWidth;
        this.borderColors = a.getColorStateList(2);
        if (this.borderColors == null) {
            this.borderColors = ColorStateList.valueOf(-16777216);
        }

        this.isBackgroundDrawn = a.getBoolean(9, false);
        this.isOval = a.getBoolean(10, false);
        this.fixedAspect = a.getBoolean(1, true);
        // -2 means the attribute is absent; the combined value sets both axes first, then the
        // per-axis values read next override it.
        int tileMode = a.getInt(11, -2);
        if (tileMode != -2) {
            this.setTileModeX(toTileMode(tileMode));
            this.setTileModeY(toTileMode(tileMode));
        }

        tileMode = a.getInt(12, -2);
        if (tileMode != -2) {
            this.setTileModeX(toTileMode(tileMode));
        }

        tileMode = a.getInt(13, -2);
        if (tileMode != -2) {
            this.setTileModeY(toTileMode(tileMode));
        }

        // Fields set directly above bypassed the setters, so the settings are pushed into the
        // drawables here.
        this.updateDrawable();
        this.updateBackground(true);
        // The background is installed on the view only when background drawing is enabled.
        if (this.isBackgroundDrawn) {
            super.setBackgroundDrawable(this.backgroundDrawable);
        }

        a.recycle();
        this.initDefaults();
    }

    @ColorInt
    public int getBorderColor() {
        // Returns only the default colour of the list, not the colour for the current state.
        return this.borderColors.getDefaultColor();
    }

    public ColorStateList getBorderColors() {
        return this.borderColors;
    }

    public float getBorderWidth() {
        return this.borderWidth;
    }

    public float getCornerRadius() {
        return this.getMaxCornerRadius();
    }

    @Override
    public ScaleType getScaleType() {
        return this.scaleType;
    }

    public Shader.TileMode getTileModeX() {
        return this.tileModeX;
    }

    public Shader.TileMode getTileModeY() {
        return this.tileModeY;
    }

    @Override
    public void setBackground(Drawable background) {
        this.setBackgroundDrawable(background);
    }

    public void setCornerRadius(float radius) {
        this.setCornerRadii(radius, radius, radius, radius);
    }

    /**
     * Affects only GIFs passed to setImageDrawable after this call.
     */
    public void setGifDrawableTransform(Transform drawableListener) {
        this.gifDrawableListener = drawableListener;
    }

    /**
     * Does not invalidate; the icon appears at the next draw.
     */
    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setIconCenter(boolean isCenter) {
        this.iconCenter = isCenter;
    }

    public void setIconMarginBottom(int iconMarginBottom) {
        this.iconMarginBottom = iconMarginBottom;
    }

    public void setIconMarginRight(int iconMarginRight) {
        this.iconMarginRight = iconMarginRight;
    }

    public void setIsAd(boolean ad) {
        this.isAd = ad;
    }

    /**
     * Does not request a new layout, so the change applies at the next measure pass.
     */
    public void setNeedFixedHeightWidthRadio(boolean need) {
        this.fixedAspect = need;
    }

    /**
     * Recomputes tagRect immediately when the view already has a size, otherwise onSizeChanged
     * does it later.
     */
    public void setTagPosition(String tagPosition) {
        this.tagPosition = tagPosition;
        this.updateSpecialRect();
    }

    public void setTextAlignRight(boolean textAlignRight) {
        // This and the following position setters are read by drawText on each draw but do not
        // invalidate, so changes show at the next redraw.
        this.textAlignRight = textAlignRight;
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

    public void setUseLightDarkMask(boolean useLightDarkMask) {
        this.useLightDarkMask = useLightDarkMask;
    }
}
