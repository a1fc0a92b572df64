/*
 * Paints its whole look in onDraw from the checked and enabled state and its colour fields, with
 * no drawable. Clicks reach toggle through CompoundButton, which flips the state and notifies the
 * checked-change listener; toggle then calls the scroll-change listener unless the silent flag is
 * set. setCheckedState changes the state with the checked-change listener detached for that call,
 * and toggle is not involved, so neither listener hears it.
 */
package com.zalrito.SYLATO_Phone.view.components.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a round thumb. Tapping toggles it; the
 * CompoundButton listener hears every change, the scroll-change listener only the user's.
 * setCheckedState and updateChecked change the state silently.
 */
public class SwitchButton extends CompoundButton {

    /** Hears a change the user made on the switch. */
    public interface ScrollChangeListener {
        void onScrollChange(View view, boolean isChecked);
    }

    /**
     * Its default onScrollChange passes the call on to onCheckedChanged, so an instance can be
     * given to setSwitchButtonScrollChangeListener.
     */
    public interface OnSwitchChangeListener extends ScrollChangeListener {
        void onCheckedChanged(View view, boolean isChecked);

        @Override
        default void onScrollChange(View view, boolean isChecked) {
            onCheckedChanged(view, isChecked);
        }
    }

    /**
     * The same routing, to onSwitchScrollChanged.
     */
    public interface OnSwitchScrollChangeListener extends ScrollChangeListener {
        void onSwitchScrollChanged(View view, boolean isChecked);

        @Override
        default void onScrollChange(View view, boolean isChecked) {
            onSwitchScrollChanged(view, isChecked);
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int strokeColor = 0xFFDDDDDD;
    private int fillColor = Color.WHITE;
    private int strokeCheckedColor = 0xFFD81E06;
    private int fillCheckedColor = 0xFFD81E06;
    private boolean showZone = false;
    private int zoneColor = 0xFFDDDDDD;
    private int zoneBorderColor = 0xFFDDDDDD;
    private ScrollChangeListener scrollChangeListener;
    private boolean silent;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // The platform button drawable and background are removed, as onDraw paints everything.
        setButtonDrawable(null);
        setBackground(null);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setStrokeCheckedColor(int color) {
        strokeCheckedColor = color;
        invalidate();
    }

    public void setFillCheckedColor(int color) {
        fillCheckedColor = color;
        invalidate();
    }

    /** Whether the unchecked track shows a zone line, and its fill and border colours. */
    public void v(boolean showZone, int zoneColor, int zoneBorderColor) {
        this.showZone = showZone;
        this.zoneColor = zoneColor;
        this.zoneBorderColor = zoneBorderColor;
        invalidate();
    }

    public void setSwitchButtonScrollChangeListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    /** Sets the state without telling any listener. */
    public void setCheckedState(boolean checked, boolean redraw) {
        // The flag is cleared in finally, so an exception thrown inside cannot leave it set and
        // silence later toggles.
        silent = true;
        try {
            setCheckedSilently(checked);
        } finally {
            silent = false;
        }
        if (redraw) {
            invalidate();
        }
    }

    /**
     * With notify true only the checked-change listener hears the change; the scroll-change
     * listener is called only from toggle, so it hears neither path.
     */
    public void updateChecked(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
        } else {
            setCheckedState(checked, true);
        }
    }

    /**
     * Copy of the listener given to setOnCheckedChangeListener, used by setCheckedSilently to
     * reattach it after detaching it.
     */
    private OnCheckedChangeListener checkedListener;

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    private void setCheckedSilently(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public void toggle() {
        super.toggle();
        // Called after super.toggle, so isChecked() already gives the new state.
        if (!silent && scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(this, isChecked());
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 48 by 28 dp, which resolveSize gives up to an exact or smaller limit
        // from the parent; at density 2 it asks for 96 by 56 pixels.
        int w = resolveSize((int) (48 * density), widthMeasureSpec);
        int h = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // The stroke is one dp, but never under one pixel.
        float stroke = Math.max(1f, density);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2f;
        boolean on = isChecked();
        // A disabled switch draws at half alpha: a colour with alpha 255 is drawn at 127.
        float alpha = isEnabled() ? 1f : 0.5f;

        // The rectangle is inset by half the stroke so the outline's full width stays inside the
        // padded area; a corner radius of half the height makes the track's ends round.
        rect.set(left + stroke / 2, top + stroke / 2, left + w - stroke / 2, top + h - stroke / 2);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(on ? fillCheckedColor : fillColor);
        paint.setAlpha((int) (Color.alpha(paint.getColor()) * alpha));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Unchecked, the outline uses zoneBorderColor when the zone is shown and strokeColor
        // otherwise.
        paint.setColor(on ? strokeCheckedColor : (showZone ? zoneBorderColor : strokeColor));
        paint.setAlpha((int) (Color.alpha(paint.getColor()) * alpha));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (!on && showZone) {
            paint.setColor(zoneColor);
            // The line keeps the stroke style and width set just above and runs between the
            // centres of the track's round ends.
            canvas.drawLine(left + radius, top + h / 2, left + w - radius, top + h / 2, paint);
        }

        // The thumb is centred in one round end of the track, two strokes in from its edge; with
        // 56 pixels of height inside the padding and density 2, radius 28 gives a thumb radius of
        // 24.
        float thumbRadius = radius - 2 * stroke;
        float cx = on ? left + w - radius : left + radius;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAlpha((int) (255 * alpha));
        canvas.drawCircle(cx, top + h / 2, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(on ? strokeCheckedColor : strokeColor);
        canvas.drawCircle(cx, top + h / 2, thumbRadius, paint);
    }
}
