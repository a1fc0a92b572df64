/*
 * A frame container for a list template. It draws divider lines over its children, routes single
 * taps to the child under the finger, and paints a clipped ripple circle for a tap that a child
 * handled. On each measure, a TemplateSeparatorCalculator, if one is set, recomputes the divider
 * lines that dispatchDraw paints after the children. Theme changes arrive through EventBus while
 * the view is attached, and through refreshTheme, which recolours the dividers and passes the call
 * on to its children, as destroy and freeMemory also do. The ripple radius and alpha are exposed
 * as Property objects, so an animator can drive them through setters that invalidate the view.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Property;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import event.ThemeChangedEvent;
import app.touch2.TouchTracker;

import java.util.ArrayList;
import de.greenrobot.event.EventBus;

@TargetApi(14)
public class TemplateFrameLayout extends DropOutFrameLayout implements ReleasableResource, DataSetInvalidatedTagHolder, ViewRecyclerPool.ReusableItem {
    private int dataSetInvalidatedTag;
    private ArrayList<TemplateSeparatorCalculator.TemplateSeparatorLine> dividerLines;
    private int dividerColor;
    private int dividerHeight;
    private int dividerNightColor;
    private TouchTracker dspMacroListener;
    private boolean landScape;
    private TemplateSeparatorCalculator layoutHelper;
    private Paint ripplePaint;
    private Rect clipRect;
    private PointF tapPoint;
    private Property<TemplateFrameLayout, Float> rippleRadiusProperty;
    private Property<TemplateFrameLayout, Integer> rippleAlphaProperty;
    private String reusedTag;
    private int rippleDuration;
    private int rippleMinRadius;
    private int rippleAlpha;
    private int rippleColor;
    private float rippleRadius;
    private Paint dividerPaint;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * -1 means no theme has been applied yet. After a refresh it holds 0 for night and 1 for day,
     * which shouldRefreshTheme compares against the current theme.
     */
    private int themeMode;
    public TemplateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.themeMode = -1;
        this.rippleDuration = 350;
        this.rippleMinRadius = 75;
        // 51 out of 255 makes the ripple about 20% opaque.
        this.rippleAlpha = 51;
        this.rippleColor = -16777216;
        this.rippleRadius = 0.0f;
        this.clipRect = null;
        this.tapPoint = null;
        this.landScape = false;
        // The two Property objects let an animator read and write the radius and alpha through the
        // getters and setters below; each setter invalidates, so the ripple redraws.
        this.rippleRadiusProperty = new Property<TemplateFrameLayout, Float>(Float.class, "rippleRadius") {
            @Override
            public Float get(TemplateFrameLayout view) {
                return view.getRippleRadius();
            }

            @Override
            public void set(TemplateFrameLayout view, Float value) {
                view.setRippleRadius(value.floatValue());
            }
        };
        this.rippleAlphaProperty = new Property<TemplateFrameLayout, Integer>(Integer.class, "rippleAlpha") {
            @Override
            public Integer get(TemplateFrameLayout view) {
                return view.getRippleAlpha();
            }

            @Override
            public void set(TemplateFrameLayout view, Integer value) {
                view.setRippleAlpha(value.intValue());
            }
        };
        this.dividerPaint = new Paint();
        this.dividerPaint.setAntiAlias(false);
        // Clears no flags and adds bitmap filtering to every draw once dispatchDraw sets it on the
        // canvas.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
        Resources resources = getResources();
        this.dividerNightColor = resources.getColor(R.color.sylato_list_divider_color_night);
        this.dividerColor = resources.getColor(R.color.sylato_list_divider_color);
        this.dividerHeight = resources.getDimensionPixelSize(R.dimen.sylato_list_divider_height);
        this.dividerPaint.setStrokeWidth((float) this.dividerHeight);
        this.ripplePaint = new Paint(1);
        this.ripplePaint.setColor(this.rippleColor);
        this.ripplePaint.setAlpha(this.rippleAlpha);
        // Must run after the paints and colours exist, because it sets the divider colour.
        // themeMode is still -1 here, so the refresh always applies.
        this.refreshTheme();

        gestureHandler.setDelegate(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                new StringBuilder().append("onDown e.getX(): ").append(e.getX()).append(" e.getY(): ").append(e.getY());
                return super.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                new StringBuilder().append("onSingleTapUp e.getX(): ").append(e.getX()).append(" e.getY(): ").append(e.getY());
                Rect outRect = new Rect();
                int globalX = (int) e.getX();
                int globalY = (int) e.getY();
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    child.getHitRect(outRect);
                    new StringBuilder().append("onSingleTapUp outRect: ").append(outRect.toString());
                    if (outRect.contains(globalX, globalY)) {
                        if (dspMacroListener != null) {
                            // The copy given to the listener is shifted into the child's own
                            // coordinates: a tap at (120, 340) on a child whose hit rectangle
                            // starts at (100, 300) becomes (20, 40).
                            int localX = globalX - outRect.left;
                            int localY = globalY - outRect.top;
                            // obtain copies the event, so the original keeps its coordinates, and
                            // the copy is recycled once the listener returns.
                            MotionEvent targetEvent = MotionEvent.obtain(e);
                            targetEvent.setLocation(localX, localY);
                            dspMacroListener.onTouch(child, targetEvent);
                            targetEvent.recycle();
                        }
                        new StringBuilder().append("onSingleTapUp contains i: ").append(i);
                        // The child is clickable only for the duration of performClick and is set
                        // back to non-clickable right after.
                        child.setClickable(true);
                        boolean b = child.performClick();
                        child.setClickable(false);
                        // Only a click that a child handled records where the ripple goes: clipped
                        // to that child's rectangle and centred on the tap point.
                        if (b) {
                            //visible ripple
                            clipRect = new Rect(outRect);
                            tapPoint = new PointF(globalX, globalY);
                        }
                        break;
                    }
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    private boolean shouldRefreshTheme() {
        // Returns false only when the applied mode already matches the theme, meaning 0 with night
        // mode or 1 with day mode. Example: themeMode 1 while the theme is now night gives true.
        if (themeMode == -1) {
            return true;
        } else if (themeMode == 0 && AppThemeManager.currentTheme.isNightMode()) {
            return false;
        } else {
            return !(themeMode == 1 && !AppThemeManager.currentTheme.isNightMode());
        }
    }

    private void postThemeEvent() {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).onEventMainThread(new ThemeChangedEvent());
        }
    }

    @Override
    public void destroy() {
        // Only direct children are visited; each one that is a ReleasableResource is destroyed in
        // turn.
        for (int i = 0, size = getChildCount(); i < size; ++i) {
            View child = getChildAt(i);
            if (child instanceof ReleasableResource) {
                ((ReleasableResource) child).destroy();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Dividers are drawn after the children so they appear on top of them; lines flagged as
        // belonging to the header are skipped.
        super.dispatchDraw(canvas);
        if (this.dividerLines != null && !this.dividerLines.isEmpty()) {
            canvas.setDrawFilter(this.drawFilter);
            for (TemplateSeparatorCalculator.TemplateSeparatorLine line : this.dividerLines) {
                if (!line.isBelongToHeader()) {
                    canvas.drawLine(line.startX, line.startY, line.stopX, line.stopY, this.dividerPaint);
                }
            }
        }
        // A radius of 0 means no ripple. save and restore keep the clip limited to the circle, so
        // later drawing is not clipped.
        if (this.rippleRadius != 0.0f && this.clipRect != null && this.tapPoint != null) {
            canvas.save();
            canvas.clipRect(this.clipRect);
            canvas.drawCircle(tapPoint.x, tapPoint.y, this.rippleRadius, this.ripplePaint);
            canvas.restore();
        }
    }

    @Override
    public void refreshTheme() {
        // Skipped when the theme already applied is still current, so repeated events neither
        // recolour nor invalidate again.
        if (!this.shouldRefreshTheme()) {
            return;
        }

        if (AppThemeManager.currentTheme.isNightMode()) {
            this.dividerPaint.setColor(this.dividerNightColor);
        } else {
            this.dividerPaint.setColor(this.dividerColor);
        }

        // Direct children that are ReleasableResource refresh their own theme.
        for (int i = 0, size = getChildCount(); i < size; ++i) {
            View child = getChildAt(i);
            if (child instanceof ReleasableResource) {
                ((ReleasableResource) child).refreshTheme();
            }
        }
        this.postThemeEvent();
        this.invalidate();
        // Recorded last, after the children, the event and the invalidate, so the next call to
        // shouldRefreshTheme sees the new mode.
        themeMode = AppThemeManager.currentTheme.isNightMode() ? 0 : 1;
    }

    @Override
    public void freeMemory() {
        for (int i = 0, size = getChildCount(); i < size; ++i) {
            View child = getChildAt(i);
            if (child instanceof ReleasableResource) {
                ((ReleasableResource) child).freeMemory();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached. EventBus calls onEventMainThread on the main thread for
        // each ThemeChangedEvent, and unregistering on detach stops a detached view from receiving
        // them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Divider lines are computed from the measure specs before the normal measure. In
        // landscape, resetChildLayout is used instead of calculateSeparators. Without a helper,
        // the previous lines are kept.
        if (this.layoutHelper != null) {
            if (this.landScape) {
                this.dividerLines = this.layoutHelper.resetChildLayout(widthMeasureSpec, heightMeasureSpec);
            } else {
                this.dividerLines = this.layoutHelper.calculateSeparators(widthMeasureSpec, heightMeasureSpec);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    void setRippleAlpha(int value) {
        this.rippleAlpha = value;
        this.ripplePaint.setAlpha(value);
        this.invalidate();
    }

    void setRippleRadius(float value) {
        this.rippleRadius = value;
        this.invalidate();
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without layout params fill this layout in both directions.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getDataSetInvalidatedTag() {
        return this.dataSetInvalidatedTag;
    }

    @Override
    public String getReusedTag() {
        return this.reusedTag;
    }

    int getRippleAlpha() {
        return this.rippleAlpha;
    }

    float getRippleRadius() {
        return this.rippleRadius;
    }

    public void onEventMainThread(ThemeChangedEvent themeChangeEvent) {
        this.refreshTheme();
    }

    @Override
    public void setDataSetInvalidatedTag(int tag) {
        this.dataSetInvalidatedTag = tag;
    }

    public void setDspMacroListener(TouchTracker listener) {
        this.dspMacroListener = listener;
    }

    public void setInLandScape(boolean isInLandScape) {
        this.landScape = isInLandScape;
    }

    public void setLayoutHelper(TemplateSeparatorCalculator helper) {
        this.layoutHelper = helper;
    }

    public void setReusedTag(String tag) {
        this.reusedTag = tag;
    }
}
