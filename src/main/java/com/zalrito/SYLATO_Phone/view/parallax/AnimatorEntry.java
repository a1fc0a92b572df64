/*
 * Describes one animated image layer: its image path, a frame string, a starting scale, angle and
 * alpha, and the AnimatorCell steps that animate it.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;

public class AnimatorEntry implements INeverProguard {

    /**
     * This is mapped from the JSON key "image", the same key that AnimatorBackground uses for its
     * path.
     */
    @SerializedName("image")
    private String imagePath;
    private String frame;
    private float scale;
    private int angle;
    private float alpha;

    /**
     * This array stays null until it is set, so callers that iterate it must allow for a null
     * array as well as an empty one.
     */
    private AnimatorCell[] animations;

    public float getAlpha() {
        return alpha;
    }

    public int getAngle() {
        return angle;
    }

    public AnimatorCell[] getAnimations() {
        return animations;
    }

    public String getFrame() {
        return frame;
    }

    public String getImagePath() {
        return imagePath;
    }

    public float getScale() {
        return scale;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setAnimations(AnimatorCell[] animations) {
        this.animations = animations;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
