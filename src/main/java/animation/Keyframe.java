/*
 * Holds one Lottie keyframe and maps its frame span onto the composition's 0–1 progress range. It
 * stores start and end values, frames, an optional interpolator and control points. Start and end
 * progress are computed on first use and cached, with end progress built on top of start progress.
 * containsProgress uses both to test whether a progress value falls inside this keyframe. The
 * single-value constructor makes a static keyframe with no composition that covers the whole
 * range.
 */
package animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    @Nullable
    public final T endValue;
    public PointF endControlPoint = null;
    @Nullable
    public Float endFrame;
    /**
     * Float.MIN_VALUE marks "not yet computed"; the getter replaces it on the first call, and
     * startProgress uses the same marker.
     */
    private float endProgress = Float.MIN_VALUE;
    @Nullable
    private final LottieComposition composition;
    @Nullable
    public final T startValue;
    public PointF startControlPoint = null;
    public final float startFrame;
    @Nullable
    public final Interpolator interpolator;
    private float startProgress = Float.MIN_VALUE;

    public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public float getEndProgress() {
        // Without a composition the keyframe spans the full range and ends at 1.
        if (this.composition == null) {
            return 1.0F;
        } else {
            if (this.endProgress == Float.MIN_VALUE) {
                // An open-ended keyframe runs to the end of the animation.
                if (this.endFrame == null) {
                    this.endProgress = 1.0F;
                } else {
                    // The frame span, scaled by getDurationFrames(), is added to the start progress. For example,
                    // 30 frames with a getDurationFrames() of 60 adds 0.5.
                    float durationFrames = this.endFrame - this.startFrame;
                    float durationProgress = durationFrames / this.composition.getDurationFrames();
                    this.endProgress = this.getStartProgress() + durationProgress;
                }
            }

            return this.endProgress;
        }
    }

    public float getStartProgress() {
        if (this.composition == null) {
            return 0.0F;
        } else {
            if (this.startProgress == Float.MIN_VALUE) {
                // startFrame is offset by getStartFrame() and scaled by getDurationFrames(), and the result is cached after
                // the first call.
                this.startProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames();
            }

            return this.startProgress;
        }
    }

    public Keyframe(T value) {
        // With no composition, getStartProgress returns 0 and getEndProgress returns 1, so this
        // keyframe contains every progress from 0 up to, but not including, 1.
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public boolean containsProgress(@FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float progress) {
        // The end is exclusive, so a progress that lies exactly on the boundary between two
        // keyframes belongs only to the later one.
        return progress >= this.getStartProgress() && progress < this.getEndProgress();
    }

    public boolean hasNoInterpolator() {
        return this.interpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + "}";
    }
}
