package com.zalrito.SYLATO_Phone.view.live;

import android.graphics.PointF;

import com.nineoldandroids.animation.TypeEvaluator;

import java.util.Random;

/**
 * Floats an emoji from its start to its end point along a cubic Bezier curve. The two control
 * points sit at one and two thirds of the way up, at x positions picked at random (once per
 * evaluator) in [offsetX, offsetX + rangeX), so each emoji sways its own way. rangeY and offsetY
 * give the height of the area the emoji rises through.
 */
public class PointFEvaluator implements TypeEvaluator<PointF> {

    private final float control0X;
    private final float control1X;

    public PointFEvaluator(int rangeX, int rangeY, int offsetX, float offsetY) {
        Random random = new Random();
        int boundX = Math.max(1, rangeX);
        control0X = offsetX + random.nextInt(boundX);
        control1X = offsetX + random.nextInt(boundX);
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float control0Y = start.y + (end.y - start.y) / 3f;
        float control1Y = start.y + (end.y - start.y) * 2f / 3f;
        float u = 1 - t;
        float a = u * u * u;
        float b = 3 * u * u * t;
        float c = 3 * u * t * t;
        float d = t * t * t;
        return new PointF(a * start.x + b * control0X + c * control1X + d * end.x,
                a * start.y + b * control0Y + c * control1Y + d * end.y);
    }
}
