/*
 * Renders a Lottie text layer one character at a time. drawLayer reads the current text document
 * and finds its font. It then sets the fill and stroke paints from the optional animations, or
 * else from the document, and hands off to one of two drawing paths chosen by drawable.W(): glyph
 * outlines from the composition, cached per character, or a platform typeface. Both paths draw
 * each character at the canvas origin and then translate the canvas by its advance plus tracking,
 * and the save and restore in drawLayer undo that accumulated shift. The paints, matrix, char
 * buffer and bounds rect are reused across calls and frames.
 */
package app.animation.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.LottieProperty;

import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import com.airbnb.lottie.animation.content.PathContent;

import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.DocumentData;

import com.airbnb.lottie.model.animatable.AnimatableTextProperties;

import com.airbnb.lottie.model.content.ShapeData;

import com.airbnb.lottie.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextLayer extends BaseLayer {

    private final LottieComposition composition;
    private final LottieDrawable drawable;
    /**
     * Supplies the DocumentData drawn each frame; the constructor registers it and listens to it.
     */
    private final TextKeyframeAnimation textDocumentAnimation;
    /**
     * Each of these four stays null when the text properties lack that entry, and drawLayer then
     * falls back to the document's own value, or to no animated tracking.
     */
    @Nullable
    private BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    @Nullable
    private BaseKeyframeAnimation<Integer, Integer> strokeColorAnimation;
    @Nullable
    private BaseKeyframeAnimation<Float, Float> strokeWidthAnimation;
    @Nullable
    private BaseKeyframeAnimation<Float, Float> trackingAnimation;

    /**
     * One-character array reused for drawText and measureText, so no String or array is made per
     * character.
     */
    private final char[] charBuffer = new char[1];
    private final RectF textBounds = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setStyle(Paint.Style.FILL);
        }
    };
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setStyle(Paint.Style.STROKE);
        }
    };

    /**
     * Path contents built lazily by getPathsFor, one list per FontCharacter; entries are only ever
     * added.
     */
    private final Map<FontCharacter, List<PathContent>> characterCache = new HashMap<>();

    TextLayer(LottieDrawable drawable, Layer layerModel) {
        super(drawable, layerModel);
        this.drawable = drawable;
        this.composition = layerModel.getComposition();
        this.textDocumentAnimation = layerModel.getText().createAnimation();
        this.textDocumentAnimation.addUpdateListener(this);
        addAnimation(this.textDocumentAnimation);

        // Each optional animation is created, listened to and registered only when its property is
        // present.
        AnimatableTextProperties textProperties = layerModel.getTextProperties();
        if (textProperties != null && textProperties.fillColor != null) {
            this.colorAnimation = textProperties.fillColor.createAnimation();
            this.colorAnimation.addUpdateListener(this);
            addAnimation(this.colorAnimation);
        }

        if (textProperties != null && textProperties.strokeColor != null) {
            this.strokeColorAnimation = textProperties.strokeColor.createAnimation();
            this.strokeColorAnimation.addUpdateListener(this);
            addAnimation(this.strokeColorAnimation);
        }

        if (textProperties != null && textProperties.strokeWidth != null) {
            this.strokeWidthAnimation = textProperties.strokeWidth.createAnimation();
            this.strokeWidthAnimation.addUpdateListener(this);
            addAnimation(this.strokeWidthAnimation);
        }

        if (textProperties != null && textProperties.tracking != null) {
            this.trackingAnimation = textProperties.tracking.createAnimation();
            this.trackingAnimation.addUpdateListener(this);
            addAnimation(this.trackingAnimation);
        }
    }

    private void drawCharacterWith(char[] currentCharCode, Paint paint, Canvas canvas) {
        // Only an ARGB value of exactly 0 counts as transparent here; a zero-width stroke is
        // skipped too.
        if (paint.getColor() == Color.TRANSPARENT) {
            return;
        }
        if (paint.getStyle() == Paint.Style.STROKE && paint.getStrokeWidth() == 0) {
            return;
        }
        canvas.drawText(currentCharCode, 0, 1, 0, 0, paint);
    }

    private void drawFontCharacterPaths(FontCharacter fontCharacter, Matrix parentMatrix,
                                        float fontScale, DocumentData textDocument, Canvas canvas) {
        List<PathContent> paths = getPathsFor(fontCharacter);
        for (int j = 0; j < paths.size(); j++) {
            Path path = paths.get(j).getPath();
            path.computeBounds(textBounds, false);
            // Pre-operations act on the path first: it is scaled by fontScale, shifted up by
            // baselineShift in pixels, then mapped by parentMatrix.
            matrix.set(parentMatrix);
            matrix.preTranslate(0, (float) -textDocument.baselineShift * Utils.dpScale());
            matrix.preScale(fontScale, fontScale);
            path.transform(matrix);
            // With strokeOverFill the stroke is drawn last so it sits on top; otherwise the fill
            // covers the inner half of the stroke.
            if (textDocument.strokeOverFill) {
                drawPath(path, fillPaint, canvas);
                drawPath(path, strokePaint, canvas);
            } else {
                drawPath(path, strokePaint, canvas);
                drawPath(path, fillPaint, canvas);
            }
        }
    }

    private void drawCharacter(char c, DocumentData textDocument, Canvas canvas) {
        // Fills the shared buffer, then orders fill and stroke the same way as
        // drawFontCharacterPaths.
        charBuffer[0] = c;
        if (textDocument.strokeOverFill) {
            drawCharacterWith(charBuffer, fillPaint, canvas);
            drawCharacterWith(charBuffer, strokePaint, canvas);
        } else {
            drawCharacterWith(charBuffer, strokePaint, canvas);
            drawCharacterWith(charBuffer, fillPaint, canvas);
        }
    }

    /**
     * Same skip rules as drawCharacterWith, applied to a glyph outline.
     */
    private void drawPath(Path path, Paint paint, Canvas canvas) {
        if (paint.getColor() == Color.TRANSPARENT) {
            return;
        }
        if (paint.getStyle() == Paint.Style.STROKE && paint.getStrokeWidth() == 0) {
            return;
        }
        canvas.drawPath(path, paint);
    }

    private void drawTextWithPaths(DocumentData textDocument, Matrix parentMatrix,
                                   Font fontStyle, Canvas canvas) {
        // Document size is divided by 100, so size 50 gives fontScale 0.5 for both the outline and
        // the advance.
        float fontScale = (float) textDocument.size / 100.0f;
        float parentScale = Utils.getScale(parentMatrix);
        String text = textDocument.text;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int fontCharacterCode = FontCharacter.hashFor(c,
                    fontStyle.getFamily(), fontStyle.getStyle());
            // Characters with no glyph for this family and style are skipped and add no advance.
            FontCharacter fontCharacter = composition.c().get(fontCharacterCode);
            if (fontCharacter == null) {
                continue;
            }
            drawFontCharacterPaths(fontCharacter, parentMatrix, fontScale, textDocument, canvas);
            // E.g. glyph width 60, fontScale 0.5, dpScale 2 and parentScale 1 give an advance of
            // 60; document tracking is divided by 10, so 20 adds 2 before animated tracking, and
            // the sum is scaled by parentScale.
            float tx = (float) fontCharacter.getWidth() * fontScale * Utils.dpScale() * parentScale;
            float tracking = textDocument.tracking / 10f;
            if (trackingAnimation != null) {
                tracking += trackingAnimation.getValue();
            }
            canvas.translate(tx + (tracking * parentScale), 0);
        }
    }

    private void drawTextWithTypeface(DocumentData textDocument, Font fontStyle, Matrix parentMatrix, Canvas canvas) {
        float parentScale = Utils.getScale(parentMatrix);
        // With no typeface for the family and style nothing is drawn, and drawLayer still restores
        // the canvas.
        Typeface typeface = drawable.A(fontStyle.getFamily(), fontStyle.getStyle());
        if (typeface == null) {
            return;
        }
        String text = textDocument.text;
        drawable.z();

        fillPaint.setTypeface(typeface);
        // The stroke paint copies the fill paint's typeface and size so both outlines line up.
        fillPaint.setTextSize((float) (textDocument.size * Utils.dpScale()));
        strokePaint.setTypeface(fillPaint.getTypeface());
        strokePaint.setTextSize(fillPaint.getTextSize());

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            drawCharacter(c, textDocument, canvas);
            charBuffer[0] = c;
            // The advance is measured with the fill paint for the character just drawn, then
            // tracking is added as in drawTextWithPaths.
            float charWidth = fillPaint.measureText(charBuffer, 0, 1);
            float tracking = textDocument.tracking / 10f;
            if (trackingAnimation != null) {
                tracking += trackingAnimation.getValue();
            }
            canvas.translate(charWidth + (tracking * parentScale), 0);
        }
    }

    private List<PathContent> getPathsFor(FontCharacter fontCharacter) {
        // On first use, builds one PathContent per ShapeData of the glyph, in shape order; later
        // calls return the cached list.
        if (characterCache.containsKey(fontCharacter)) {
            return characterCache.get(fontCharacter);
        }
        List<ShapeData> shapes = fontCharacter.getShapes();
        int size = shapes.size();
        List<PathContent> paths = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ShapeData sg = shapes.get(i);
            paths.add(new PathContent(drawable, this, sg));
        }
        characterCache.put(fontCharacter, paths);
        return paths;
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        // A callback is forwarded only when the matching animation exists; otherwise only the base
        // class receives it. A null callback is passed on as is.
        if (property == LottieProperty.a && colorAnimation != null) {
            colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.b && strokeColorAnimation != null) {
            strokeColorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.k && strokeWidthAnimation != null) {
            strokeWidthAnimation.setValueCallback((LottieValueCallback<Float>) callback);
        } else if (property == LottieProperty.l && trackingAnimation != null) {
            trackingAnimation.setValueCallback((LottieValueCallback<Float>) callback);
        }
    }

    @Override
    void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Every exit after this save, including the missing-font return, restores the canvas,
        // since the drawing helpers translate it per character.
        canvas.save();
        // When W() is false the canvas takes parentMatrix directly; when true the canvas is left
        // as is and parentMatrix is applied to each glyph path instead.
        if (!drawable.W()) {
            canvas.setMatrix(parentMatrix);
        }

        DocumentData textDocument = textDocumentAnimation.getValue();
        // A document naming a font absent from the composition draws nothing.
        Font fontStyle = composition.g().get(textDocument.fontName);
        if (fontStyle == null) {
            canvas.restore();
            return;
        }

        if (colorAnimation != null) {
            fillPaint.setColor(colorAnimation.getValue());
        } else {
            fillPaint.setColor(textDocument.color);
        }

        if (strokeColorAnimation != null) {
            strokePaint.setColor(strokeColorAnimation.getValue());
        } else {
            strokePaint.setColor(textDocument.strokeColor);
        }

        // Alpha is set after the colours because setColor also replaces alpha; opacity 50 gives 50
        // × 255 / 100 = 127 with integer division.
        int alpha = transform.getOpacity().getValue() * 255 / 100;
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);

        // An animated stroke width is used unscaled, while the document width is scaled by dpScale
        // and by the parent matrix's scale.
        if (strokeWidthAnimation != null) {
            strokePaint.setStrokeWidth(strokeWidthAnimation.getValue());
        } else {
            float parentScale = Utils.getScale(parentMatrix);
            strokePaint.setStrokeWidth(textDocument.strokeWidth * Utils.dpScale() * parentScale);
        }

        if (drawable.W()) {
            drawTextWithPaths(textDocument, parentMatrix, fontStyle, canvas);
        } else {
            drawTextWithTypeface(textDocument, fontStyle, parentMatrix, canvas);
        }

        canvas.restore();
    }
}
