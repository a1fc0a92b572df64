package anim;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a path of TranslationPoints (a start point, then straight or cubic segments) for a
 * ValueAnimator that runs with PointEvaluator.
 */
public class ArcPathBuilder {

    private final List<TranslationPoint> points = new ArrayList<>();

    public void moveTo(float x, float y) {
        points.add(new TranslationPoint(x, y));
    }

    public void lineTo(float x, float y) {
        points.add(new TranslationPoint(x, y));
    }

    public void cubicTo(float c0x, float c0y, float c1x, float c1y, float x, float y) {
        points.add(new TranslationPoint(c0x, c0y, c1x, c1y, x, y));
    }

    public List<TranslationPoint> getPoints() {
        return points;
    }
}
