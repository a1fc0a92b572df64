/*
 * Supplies the value a Lottie keyframe animation should use at a given frame. The library calls
 * getInterpolatedValue, which loads the frame details into the callback's single LottieFrameInfo
 * and passes it to getValue. By default getValue ignores those details and returns the fixed value
 * given at construction, so subclasses override it to compute a value per frame.
 */
package animation;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class ValueCallback2<T> {
    private final LottieFrameInfo<T> frameInfo;
    @Nullable
    BaseKeyframeAnimation<?, ?> animation;
    @Nullable
    protected T value;

    public ValueCallback2(@Nullable T value) {
        // One LottieFrameInfo is held per callback and passed through set on every call.
        this.frameInfo = new LottieFrameInfo<>();
        this.value = value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T getInterpolatedValue(float linearKeyframeProgress, float interpolatedKeyframeProgress, T startValue, T endValue, float startFrame, float endFrame, float elapsedFrames) {
        // The same info object is refilled on every call, so an override of getValue should read
        // it at once rather than keep a reference to it.
        return this.getValue(this.frameInfo.set(linearKeyframeProgress, interpolatedKeyframeProgress, startValue, endValue, startFrame, endFrame, elapsedFrames));
    }

    public T getValue(LottieFrameInfo<T> frameInfo) {
        return this.value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(@Nullable BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }
}
