/*
 * Lottie animation view that notifies one optional listener each time a composition is set, and
 * can drop its animation state on demand. releaseAnimation clears the composition of the current
 * LottieDrawable, rewinds progress, removes the drawable and unregisters the listener. After that,
 * a later setComposition triggers no callback until a listener is set again.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

public class CustomizedLottieAnimationView extends LottieAnimationView {

    private CompositionChangeListener compositionListener;

    public CustomizedLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizedLottieAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void releaseAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).clearComposition();
        }
        setProgress(0);
        setImageDrawable(null);
        setOnChangeCompositionListener(null);
    }

    /**
     * Only one listener is kept. A new call replaces the old one, and null removes it.
     */
    public void setOnChangeCompositionListener(CompositionChangeListener listener) {
        this.compositionListener = listener;
    }

    @Override
    public void setComposition(@NonNull LottieComposition composition) {
        // The listener runs after the superclass has applied the composition, so it observes the
        // new state.
        super.setComposition(composition);
        if (compositionListener != null) {
            compositionListener.onCompositionChanged();
        }
    }

    public interface CompositionChangeListener {
        void onCompositionChanged();
    }

}
