/*
 * Draws a Lottie solid layer as a filled rectangle of the model's solid width, height and colour.
 * Each frame the four corners are mapped through the parent matrix and drawn as a path. The
 * paint's alpha is recomputed each time from the parent alpha, the colour's own alpha and the
 * layer opacity. An optional colour filter comes from a callback registered through
 * addValueCallback.
 */
package app.animation.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.LottieProperty;

import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;

public class SolidLayer extends BaseLayer  {

    /**
     * Scratch objects reused by getBounds and drawLayer, so nothing is allocated per frame; points
     * holds the four corners as x,y pairs.
     */
    private final RectF rect = new RectF();
    private final Paint fillPaint = new Paint();
    private final float[] points = new float[8];
    private final Path path = new Path();
    private final Layer layerModel;

    @Nullable
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

    SolidLayer(LottieDrawable lottieDrawable, Layer layerModel) {
        super(lottieDrawable, layerModel);
        this.layerModel = layerModel;
        fillPaint.setAlpha(0);
        fillPaint.setStyle(Paint.Style.FILL);
        // setColor also replaces the paint's alpha with the solid colour's alpha; drawLayer
        // overwrites it before each draw.
        fillPaint.setColor(layerModel.getSolidColor());
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        // Only property x is handled: a null callback drops the filter animation, and any other
        // callback is wrapped so its value is read on each draw.
        if (property == LottieProperty.x) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                //noinspection unchecked
                colorFilterAnimation =
                        new ValueCallbackKeyframeAnimation<>((LottieValueCallback<ColorFilter>) callback);
            }
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        super.getBounds(outBounds, parentMatrix);
        // The outBounds set by super.getBounds is replaced by the solid's own rectangle mapped
        // through boundsMatrix.
        rect.set(0, 0, layerModel.getSolidWidth(), layerModel.getSolidHeight());
        boundsMatrix.mapRect(rect);
        outBounds.set(rect);
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        int alpha;
        int solidAlpha = Color.alpha(this.layerModel.getSolidColor());
        // A fully transparent solid colour draws nothing, whatever the opacity, and leaves the
        // paint untouched.
        if (solidAlpha == 0) {
            return;
        }
        alpha = transform.getOpacity().getValue();
        // Opacity is a percentage and both alphas run 0 to 255; e.g. parentAlpha 255, colour alpha
        // 128 and opacity 50 give 1 × (128/255 × 0.5) × 255 = 64.
        alpha = (int) ((parentAlpha / 255f) * ((solidAlpha / 255f) * alpha / 100f) * 255);
        this.fillPaint.setAlpha(alpha);
        if (this.colorFilterAnimation != null) {
            this.fillPaint.setColorFilter(this.colorFilterAnimation.getValue());
        }
        if (alpha > 0) {
            this.points[0] = 0;
            this.points[1] = 0;
            this.points[2] = this.layerModel.getSolidWidth();
            this.points[3] = 0;
            this.points[4] = this.layerModel.getSolidWidth();
            this.points[5] = this.layerModel.getSolidHeight();
            this.points[6] = 0;
            this.points[7] = this.layerModel.getSolidHeight();
            // Corners run top-left, top-right, bottom-right, bottom-left; mapping points instead
            // of a rect keeps the true shape when the parent matrix rotates or skews.
            parentMatrix.mapPoints(this.points);
            this.path.reset();
            this.path.moveTo(this.points[0], this.points[1]);
            this.path.lineTo(this.points[2], this.points[3]);
            this.path.lineTo(this.points[4], this.points[5]);
            this.path.lineTo(this.points[6], this.points[7]);
            this.path.lineTo(this.points[0], this.points[1]);
            this.path.close();
            canvas.drawPath(this.path, this.fillPaint);
        }
    }
}
