package anim;

import android.animation.TypeEvaluator;

/**
 * Moves along one ArcPathBuilder segment: straight to a plain end point, or along the cubic
 * Bezier curve that a curve end point describes.
 */
public class PointEvaluator implements TypeEvaluator<TranslationPoint> {

    @Override
    public TranslationPoint evaluate(float t, TranslationPoint start, TranslationPoint end) {
        if (!end.curve) {
            return new TranslationPoint(start.x + t * (end.x - start.x), start.y + t * (end.y - start.y));
        }
        float u = 1 - t;
        float a = u * u * u;
        float b = 3 * u * u * t;
        float c = 3 * u * t * t;
        float d = t * t * t;
        float x = a * start.x + b * end.control0X + c * end.control1X + d * end.x;
        float y = a * start.y + b * end.control0Y + c * end.control1Y + d * end.y;
        return new TranslationPoint(x, y);
    }
}
