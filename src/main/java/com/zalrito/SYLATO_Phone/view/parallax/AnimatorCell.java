/*
 * Describes one animation step as a mutable bean. It holds a type name, a begin and an end point
 * given both as offsets and as percents, string from and to values, a repeat count, an
 * auto-reverse flag, and begin, end and duration times. Every field is plain storage, and the
 * class computes nothing from them.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;

public class AnimatorCell implements INeverProguard {

    /**
     * This is the initial value of endPercent, so a cell whose end percent is never set reports
     * 0.05.
     */
    public static final float ANIMATOR_DEFAULT_END_PERCENT = 0.05f;

    private String animationType;
    private int beginOffset;
    private float beginPercent;

    @SerializedName("autoreverses")
    private boolean autoReverses;

    private float endPercent = ANIMATOR_DEFAULT_END_PERCENT;
    private int endOffset;
    /**
     * These values are kept as text, so any parsing into numbers is left to the code that reads
     * the cell.
     */
    private String fromValue;
    private String toValue;
    private int repeatCount;

    /**
     * These three times stay 0 until their setters are called.
     */
    private float beginTime;
    private float endTime;
    private float duration;


    public String getAnimationType() {
        return animationType;
    }

    public boolean isAutoReverses() {
        return autoReverses;
    }

    public int getBeginOffset() {
        return beginOffset;
    }

    public float getBeginPercent() {
        return beginPercent;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public float getEndPercent() {
        return endPercent;
    }

    public String getFromValue() {
        return fromValue;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public String getToValue() {
        return toValue;
    }

    public float getBeginTime() {
        return beginTime;
    }

    public float getDuration() {
        return duration;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setAnimationType(String animationType) {
        this.animationType = animationType;
    }

    public void setAutoReverses(boolean autoReverses) {
        this.autoReverses = autoReverses;
    }

    public void setBeginOffset(int beginOffset) {
        this.beginOffset = beginOffset;
    }

    public void setBeginPercent(float beginPercent) {
        this.beginPercent = beginPercent;
    }

    public void setBeginTime(float beginTime) {
        this.beginTime = beginTime;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public void setEndPercent(float endPercent) {
        this.endPercent = endPercent;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public void setFromValue(String fromValue) {
        this.fromValue = fromValue;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setToValue(String toValue) {
        this.toValue = toValue;
    }
}
