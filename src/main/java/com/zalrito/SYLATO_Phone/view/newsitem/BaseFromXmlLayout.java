/*
 * An abstract FrameLayout base that draws a one-pixel divider along its bottom edge, between the
 * horizontal paddings, and colors it for the day or night theme. The constructor creates the
 * divider paint before calling applyTheme, so the color is set from the start. onFinishInflate
 * runs the subclass's initViews and only then marks the layout inflated. onMeasure throws until
 * that has happened, so the layout can only be measured after XML inflation. Subclasses overriding
 * applyTheme, freeMemory, destroy or onMeasure must call super.
 */
package com.zalrito.SYLATO_Phone.view.newsitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

public abstract class BaseFromXmlLayout extends FrameLayout implements ReleasableResource {

    private boolean inflated = false;
    private Paint dividerPaint;
    //用于控制夜间模式
    protected boolean nightMode = true;

    public BaseFromXmlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint = new Paint();
        applyTheme();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        canvas.save();
        // The clip limits drawing to the last pixel row inside the paddings, so the line stays
        // within that strip; save and restore keep the clip from affecting later drawing.
        canvas.clipRect(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight());
        canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);

        canvas.restore();
    }

    @CallSuper
    @Override
    public void applyTheme() {
        // The night color is used only when the global theme is night and nightMode is true; a
        // subclass clearing nightMode keeps the day divider.
        if (AppThemeManager.currentTheme.isNightMode() && nightMode) {
            dividerPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.divider_color_night, null));
        } else {
            dividerPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.divider_color, null));
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        inflated = true;
    }

    @CallSuper
    @Override
    public void freeMemory() {

    }

    @CallSuper
    @Override
    public void destroy() {
    }

    @CallSuper
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!inflated) {
            throw new IllegalArgumentException("This Layout must inflate from xml");
        }
    }

    /**
     * 初始化xml文件中的子view
     */
    abstract void initViews();

}
