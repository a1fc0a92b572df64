package animation;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Returns the fixed value given to the constructor unless a subclass overrides getValue.
 */
public class ValueCallback2<T> {
    private final FrameInfo<T> frameInfo;
    @Nullable
    keyframe.ValueAnimation<?, ?> animation;
    @Nullable
    protected T value;

    public ValueCallback2(@Nullable T value) {
        // One FrameInfo is held per callback and passed through set on every call.
        this.frameInfo = new FrameInfo<>();
        this.value = value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T getInterpolatedValue(float linearKeyframeProgress, float interpolatedKeyframeProgress, T startValue, T endValue, float startFrame, float endFrame, float elapsedFrames) {
        return this.getValue(this.frameInfo.set(linearKeyframeProgress, interpolatedKeyframeProgress, startValue, endValue, startFrame, endFrame, elapsedFrames));
    }

    /**
     * Ignores the frame data and returns the stored value.
     */
    public T getValue(FrameInfo<T> frameInfo) {
        return this.value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(@Nullable keyframe.ValueAnimation<?, ?> animation) {
        this.animation = animation;
    }
}
