package com.zalrito.SYLATO_Phone.view.parallax;

/**
 * Told when a parallax (slide ad) animation has played to its end.
 */
public interface AnimationFinishListener {
    void onAnimationFinish();
}
