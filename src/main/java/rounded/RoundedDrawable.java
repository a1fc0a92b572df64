/*
 * Draws the bitmap through a BitmapShader whose local matrix fits the bitmap into the bounds by
 * the scale type, clipped to a rounded-rect or oval path. The shader, draw rectangle and border
 * rectangle are rebuilt lazily in draw() whenever shaderDirty is set by a bounds, scale type,
 * border width or tile mode change. Corner radii, oval and border colour are read at draw time and
 * only invalidate. wrap() turns other drawables into instances of this class.
 */
package rounded;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView.ScaleType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws a bitmap with rounded corners (each corner its own radius) or as an oval, placed in its
 * bounds by an image view scale type, with an optional border of a state-dependent colour.
 */
public class RoundedDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final RectF drawRect = new RectF();
    private final RectF borderRect = new RectF();
    /**
     * Holds an x and y radius for each corner, in the order Path.addRoundRect reads them;
     * setCornerRadii sets both to the same value, and all zero means square corners.
     */
    private final float[] radii = new float[8];

    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private float borderWidth;
    private ColorStateList borderColor = ColorStateList.valueOf(0xFF000000);
    private boolean oval;
    private Shader.TileMode tileModeX = Shader.TileMode.CLAMP;
    private Shader.TileMode tileModeY = Shader.TileMode.CLAMP;
    /**
     * Starts true, so the first draw builds the shader.
     */
    private boolean shaderDirty = true;

    public RoundedDrawable(@NonNull Bitmap bitmap) {
        this.bitmap = bitmap;
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Nullable
    public static RoundedDrawable fromBitmap(@Nullable Bitmap bitmap) {
        return bitmap == null ? null : new RoundedDrawable(bitmap);
    }

    /**
     * The drawable as a RoundedDrawable: a bitmap drawable's bitmap, or the drawable drawn into a
     * bitmap when it has a size. The layers of a LayerDrawable are wrapped one by one; a drawable
     * without a size (e.g. a plain colour) is returned as it is.
     */
    @Nullable
    public static Drawable wrap(@Nullable Drawable drawable) {
        // A RoundedDrawable is returned as it is, so wrapping twice does not nest.
        if (drawable == null || drawable instanceof RoundedDrawable) {
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                Drawable layer = layers.getDrawable(i);
                // Swaps each layer in place by its id; the given LayerDrawable is changed and
                // returned.
                layers.setDrawableByLayerId(layers.getId(i), wrap(layer));
            }
            return layers;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return new RoundedDrawable(((BitmapDrawable) drawable).getBitmap());
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Bitmap.createBitmap rejects a zero or negative size, so such drawables cannot be
        // rasterised.
        if (width <= 0 || height <= 0) {
            return drawable;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the given drawable's own bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new RoundedDrawable(bitmap);
    }

    public Bitmap getSourceBitmap() {
        return bitmap;
    }

    public RoundedDrawable setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType == null ? ScaleType.FIT_CENTER : scaleType;
        // The border width sets the inset of the drawing box, so the shader must be rebuilt.
        shaderDirty = true;
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setBorderWidth(float width) {
        // Negative widths become 0, which turns the border off.
        this.borderWidth = Math.max(0f, width);
        shaderDirty = true;
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setBorderColor(ColorStateList colors) {
        // Null gives colour 0, so a border with a positive width is drawn fully transparent.
        this.borderColor = colors == null ? ColorStateList.valueOf(0) : colors;
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setOval(boolean oval) {
        // The oval flag only picks the shape in draw(), so no shader rebuild is needed.
        this.oval = oval;
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setTileModeX(Shader.TileMode mode) {
        this.tileModeX = mode == null ? Shader.TileMode.CLAMP : mode;
        shaderDirty = true;
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setTileModeY(Shader.TileMode mode) {
        this.tileModeY = mode == null ? Shader.TileMode.CLAMP : mode;
        shaderDirty = true;
        invalidateSelf();
        return this;
    }

    /** Radii of the top-left, top-right, bottom-right and bottom-left corners, in pixels. */
    public RoundedDrawable setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidateSelf();
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        shaderDirty = true;
    }

    @Override
    public boolean isStateful() {
        // The drawable asks for state changes only when the border colour depends on state.
        return borderColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        invalidateSelf();
        return borderColor.isStateful();
    }

    private void updateShader() {
        Rect bounds = getBounds();
        float inset = borderWidth;
        // The box is inset by the full border width on every side: bounds 0,0,100,100 with a
        // border of 4 give a box of 4,4,96,96.
        RectF box = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        shaderMatrix.reset();
        switch (scaleType) {
            case CENTER:
                drawRect.set(box);
                // CENTER does not scale; the offset is rounded to a whole pixel. A bitmap 50 wide
                // in a 92-wide box at left 4 gives 4 + 21 + 0.5, truncated to 25. Where the bitmap
                // is smaller than the box, the tile modes fill the rest.
                shaderMatrix.setTranslate((int) (box.left + (box.width() - bw) / 2f + 0.5f), (int) (box.top + (box.height() - bh) / 2f + 0.5f));
                break;
            case CENTER_CROP: {
                drawRect.set(box);
                // The larger scale covers the whole box: a 200x100 bitmap in a 92x92 box scales by
                // max(0.46, 0.92) = 0.92 to 184x92 and shifts left to x = -42, cropping 46 pixels
                // from each side.
                float scale = Math.max(box.width() / bw, box.height() / bh);
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(box.left + (box.width() - bw * scale) / 2f, box.top + (box.height() - bh * scale) / 2f);
                break;
            }
            case FIT_XY:
                drawRect.set(box);
                shaderMatrix.setRectToRect(new RectF(0, 0, bw, bh), box, Matrix.ScaleToFit.FILL);
                break;
            case CENTER_INSIDE:
                if (bw <= box.width() && bh <= box.height()) {
                    // A bitmap that fits keeps its size, and the drawn shape shrinks to the
                    // centred bitmap.
                    drawRect.set(box.left + (box.width() - bw) / 2f, box.top + (box.height() - bh) / 2f,
                            box.left + (box.width() + bw) / 2f, box.top + (box.height() + bh) / 2f);
                    shaderMatrix.setTranslate(drawRect.left, drawRect.top);
                    break;
                }
                // larger than the box: fitted like FIT_CENTER
            default: {
                // FIT_START and FIT_END align to the start or end; any other type, including an
                // oversized CENTER_INSIDE, is centred.
                Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
                shaderMatrix.setRectToRect(new RectF(0, 0, bw, bh), box, fit);
                // The drawn shape is the bitmap's rectangle mapped through the fit, so corners
                // follow the fitted image rather than the box.
                drawRect.set(0, 0, bw, bh);
                shaderMatrix.mapRect(drawRect);
                break;
            }
        }
        BitmapShader shader = new BitmapShader(bitmap, tileModeX, tileModeY);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        float half = borderWidth / 2f;
        // A stroke is centred on its path, so growing by half the width puts its inner edge on the
        // image edge; with a box inset of 4, the border rect sits at 2 and the stroke spans 0 to
        // 4.
        borderRect.set(drawRect.left - half, drawRect.top - half, drawRect.right + half, drawRect.bottom + half);
        shaderDirty = false;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // A recycled bitmap cannot be drawn, so nothing is drawn.
        if (bitmap.isRecycled()) {
            return;
        }
        if (shaderDirty) {
            updateShader();
        }
        if (oval) {
            canvas.drawOval(drawRect, bitmapPaint);
        } else {
            // The path is rebuilt on each draw because the radii can change without a shader
            // rebuild.
            Path path = new Path();
            path.addRoundRect(drawRect, radii, Path.Direction.CW);
            canvas.drawPath(path, bitmapPaint);
        }
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // The colour matching the current state is used, else the list's default colour.
            borderPaint.setColor(borderColor.getColorForState(getState(), borderColor.getDefaultColor()));
            if (oval) {
                canvas.drawOval(borderRect, borderPaint);
            } else {
                Path border = new Path();
                border.addRoundRect(borderRect, radii, Path.Direction.CW);
                canvas.drawPath(border, borderPaint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the bitmap paint gets the alpha; the border is not faded.
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return bitmapPaint.getAlpha();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, since rounded corners and unfilled areas leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
