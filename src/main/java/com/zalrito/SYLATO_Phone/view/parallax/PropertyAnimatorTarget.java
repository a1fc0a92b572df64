/*
 * Collects the property values for one animated drawable: its alpha, scale, rotation, and x and y
 * translation. Each value is paired with a flag telling whether it was ever set. The drawable's
 * width and height are fixed at construction.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;

public class PropertyAnimatorTarget implements INeverProguard {

    /**
     * Each flag turns true in its setter and is never cleared, so a has method tells an unset
     * property apart from one set to 0. The getter of an unset property returns 0.
     */
    private boolean hasScale = false;
    private boolean hasAlpha = false;
    private boolean hasRotate = false;
    private boolean hasTranslateX = false;
    private boolean hasTranslateY = false;

    /**
     * These sizes are final, so a drawable of a different size needs a new target.
     */
    private final int drawableWidth;
    private final int drawableHeight;

    private int alpha;
    /**
     * Scale is the only float value here. Alpha, rotation and the translations are whole numbers.
     */
    private float scale;
    private int rotate;
    private int translateX;
    private int translateY;

    public void setAlpha(int alpha) {
        hasAlpha = true;
        this.alpha = alpha;
    }

    public void setRotate(int rotate) {
        hasRotate = true;
        this.rotate = rotate;
    }

    public void setScale(float scale) {
        hasScale = true;
        this.scale = scale;
    }

    public void setTranslateX(int translateX) {
        hasTranslateX = true;
        this.translateX = translateX;
    }

    public void setTranslateY(int translateY) {
        hasTranslateY = true;
        this.translateY = translateY;
    }

    public PropertyAnimatorTarget(int drawableWidth,int drawableHeight) {
        this.drawableWidth = drawableWidth;
        this.drawableHeight = drawableHeight;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getDrawableHeight() {
        return drawableHeight;
    }

    public int getDrawableWidth() {
        return drawableWidth;
    }

    public int getRotate() {
        return rotate;
    }

    public float getScale() {
        return scale;
    }

    public int getTranslateX() {
        return translateX;
    }

    public int getTranslateY() {
        return translateY;
    }

    public boolean hasAlpha() {
        return hasAlpha;
    }

    public boolean hasRotate() {
        return hasRotate;
    }

    public boolean hasScale() {
        return hasScale;
    }

    public boolean hasTranslateX() {
        return hasTranslateX;
    }

    public boolean hasTranslateY() {
        return hasTranslateY;
    }
}
