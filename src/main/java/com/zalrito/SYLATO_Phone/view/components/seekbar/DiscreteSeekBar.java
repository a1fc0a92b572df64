/*
 * Wraps a platform SeekBar whose own progress runs from 0 to high() - low(), and adds low() on the
 * way out, so callers work in the min..max range while the inner bar only holds offsets. Every
 * progress change, from a drag or from setProgress, passes through the inner listener, which
 * refreshes the label and forwards the shifted value; the label is visible only between the start
 * and stop of a touch.
 */
package com.zalrito.SYLATO_Phone.view.components.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar over a whole-number range from min to max. While the thumb is dragged, a label above
 * it shows the value through the NumericTransformer.
 */
public class DiscreteSeekBar extends FrameLayout {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    /**
     * Changes only the number the label shows; getProgress and the listener still get the
     * untransformed value.
     */
    public abstract static class NumericTransformer {
        public abstract int transform(int value);
    }

    private final SeekBar seekBar;
    private final TextView valueLabel;
    private int min = 0;
    private int max = 100;
    private NumericTransformer transformer;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueLabel = new TextView(context);
        valueLabel.setVisibility(View.INVISIBLE);
        // The label sits at the top left of the frame and is moved sideways by showLabel; the bar
        // sits at the bottom of the same frame.
        addView(valueLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        seekBar.setMax(max - min);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The platform bar reports programmatic changes too, with fromUser false, so
                // setProgress and range changes also reach the listener.
                showLabel();
                if (listener != null) {
                    listener.onProgressChanged(DiscreteSeekBar.this, getProgress(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                valueLabel.setVisibility(View.VISIBLE);
                showLabel();
                if (listener != null) {
                    listener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                valueLabel.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
    }

    /**
     * min and max may be set in either order, so low() and high() give the real ends of the range
     * even while min is above max.
     */
    private int low() {
        return Math.min(min, max);
    }

    private int high() {
        return Math.max(min, max);
    }

    public void setMin(int min) {
        // The value is read before min changes so updateRange can restore it, clamped to the new
        // range; with min 0, max 100 and value 40, setMin(50) leaves the value at 50.
        int value = getProgress();
        this.min = min;
        updateRange(value);
    }

    public void setMax(int max) {
        int value = getProgress();
        this.max = max;
        updateRange(value);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    private void updateRange(int value) {
        seekBar.setMax(high() - low());
        setProgress(value);
    }

    public void setProgress(int value) {
        // Clamps, then stores the value as an offset: with min 10 and max 20, setProgress(25)
        // becomes 20 and the inner bar holds 10.
        int clamped = Math.max(low(), Math.min(high(), value));
        seekBar.setProgress(clamped - low());
    }

    public int getProgress() {
        return seekBar.getProgress() + low();
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        this.transformer = transformer;
        showLabel();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private void showLabel() {
        int value = getProgress();
        valueLabel.setText(String.valueOf(transformer != null ? transformer.transform(value) : value));
        int range = seekBar.getMax();
        // The track is the bar's width inside its padding; before layout it is 0 or less and the
        // label is not moved.
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        if (range > 0 && track > 0) {
            // Thumb centre in frame coordinates is bar left plus padding plus the progress
            // fraction of the track; with left 0, padding 16, track 200 and progress 5 of 10, x is
            // 116, and the label is shifted left by half its width to centre on it.
            float x = seekBar.getLeft() + seekBar.getPaddingLeft() + track * (seekBar.getProgress() / (float) range);
            valueLabel.setTranslationX(x - valueLabel.getWidth() / 2f);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }
}
