/*
 * Draws three dots in a row through the middle of the bounds. Two endless one-second animators
 * drive them: one pulses their size and one spins the row around the center, and each update
 * stores its value and calls refresh.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class DotsIndicator extends IndicatorDrawable {
    /**
     * Starts at 0.5, the scale animator's first value, so the first frames match the animation's
     * start.
     */
    private float scale = 0.5f;
    private float angle;

    @Override
    public void drawIndicator(Canvas canvas, Paint paint) {
        // For a bounds width of 100 and height of 60, the radius is 10. The dot centers sit at x
        // 20, 50 and 80 on y 30, each drawn at the current scale.
        float circleRadius = getBoundsWidth() / 10;
        float startX = getBoundsWidth() / 2;
        float startY = getBoundsHeight() / 2;
        canvas.save();
        // The outer save keeps this rotation around all three dots. Each inner save and restore
        // pair confines one dot's translate and scale to that dot.
        canvas.rotate(angle, getCenterX(), getCenterY());

        canvas.save();
        canvas.translate(startX - 2 * circleRadius - circleRadius, startY);
        canvas.scale(scale, scale);
        canvas.drawCircle(0, 0, circleRadius, paint);
        canvas.restore();

        canvas.save();
        canvas.translate(startX, startY);
        canvas.scale(scale, scale);
        canvas.drawCircle(0, 0, circleRadius, paint);
        canvas.restore();

        canvas.save();
        canvas.translate(startX + 2 * circleRadius + circleRadius, startY);
        canvas.scale(scale, scale);
        canvas.drawCircle(0, 0, circleRadius, paint);
        canvas.restore();
        canvas.restore();
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.5f, 1, 0.5f);

        scaleAnim.setDuration(1000);
        // -1 is ValueAnimator.INFINITE, so both animators loop until stopped.
        scaleAnim.setRepeatCount(-1);
        putUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                refresh();
            }
        });

        ValueAnimator rotateAnim = ValueAnimator.ofFloat(0, 180, 360);
        putUpdateListener(rotateAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                refresh();
            }
        });
        rotateAnim.setDuration(1000);
        rotateAnim.setRepeatCount(-1);

        animators.add(scaleAnim);
        animators.add(rotateAnim);
        return animators;
    }
}
