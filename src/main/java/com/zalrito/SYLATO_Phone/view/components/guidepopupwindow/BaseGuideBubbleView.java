/*
 * Draws a TextView on top of a filled, rounded speech bubble that has a small triangular arrow.
 * Subclasses supply the geometry. setupPadding runs once from initView during construction, and
 * updateLayout places the view against an anchor before each show. onDraw then calls drawBubble,
 * drawArrow and finally the TextView text drawing, so the text lands on top. The arrow's
 * horizontal shift is kept in pointOffsetX, which is clamped against the current width just before
 * each arrow draw.
 */
package com.zalrito.SYLATO_Phone.view.components.guidepopupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import app.util.BitmapUtils;

/**
 * 指示气泡View
 */
@SuppressLint("AppCompatCustomView")
public abstract class BaseGuideBubbleView extends TextView {

    //气泡区域
    protected RectF bubbleRect;
    //箭头区域
    protected Path arrowPath;
    /**
     * One fill paint shared by the bubble and the arrow; the subclasses add a shadow layer to it
     * inside drawBubble, so the arrow drawn afterwards carries it too.
     */
    protected Paint paint;
    //气泡圆角
    protected int cornerRadius;
    //箭头宽的一半
    protected int arrowHalfWidth;
    //外部边距
    protected int margin;
    //展示指示气泡的方向
    private int orientation = 2;
    //箭头位置（默认箭头居中，在GuideBubbleBottomView使用）
    protected int pointOffsetX = 0;

    public BaseGuideBubbleView(@NonNull Context context) {
        super(context);
        this.initView();
    }

    public BaseGuideBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    /**
     * 更新指示气泡位置，因为气泡位置会受到锚点View位置的影响，每次显示前都要调用
     */
    abstract void  updateLayout(@NonNull View anchorView, @NonNull View bodyView);

    abstract void drawBubble(@NonNull Canvas canvas);

    abstract void drawArrow(@NonNull Canvas canvas);

    abstract int getYOffset(@NonNull View anchorView);

    /**
     * 初始化Padding，每个指示气泡Padding可能不同
     */
    abstract void setupPadding();

    /**
     * 箭头的x轴的偏移，用于设置箭头的位置
     */
    public void setPointOffsetX(int offsetX) {
        this.pointOffsetX = offsetX;
    }

    private void initView() {
        this.setGravity(Gravity.CENTER);
        int textColor = ContextCompat.getColor(this.getContext(), R.color.white);
        this.setTextColor(textColor);
        this.setTextSize(11);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(Color.parseColor("#FB4747"));
        this.paint.setStyle(Paint.Style.FILL);
        this.cornerRadius = BitmapUtils.dpToPx(this.getContext(), 5);
        this.arrowHalfWidth = BitmapUtils.dpToPx(this.getContext(), 4);
        this.margin = BitmapUtils.dpToPx(this.getContext(), 4);
        this.bubbleRect = new RectF();
        this.arrowPath = new Path();
        // Runs inside the superclass constructor, before any subclass constructor body, so
        // overrides may rely only on values set above, such as arrowHalfWidth.
        this.setupPadding();
        // Software rendering is used so that the shadow layer set on paint is drawn on the round
        // rect and path shapes as well as on text.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background shapes are painted first so that super.onDraw draws the text over them.
        this.drawBubbleIfReady(canvas);
        this.drawArrowIfReady(canvas);
        super.onDraw(canvas);
    }

    protected void drawBubbleIfReady(@NonNull Canvas canvas) {
        if ((this.bubbleRect != null) && (this.paint != null)) {
            this.drawBubble(canvas);
        }
    }

    protected void drawArrowIfReady(@NonNull Canvas canvas) {
        if ((this.arrowPath != null) && (this.paint != null)) {
            clampPointOffsetX();
            this.drawArrow(canvas);
        }
    }

    /**
     * 限制最大的箭头的偏移量
     */
    private void clampPointOffsetX() {
        // Zero means centered, and returning here also avoids dividing by zero in the sign
        // computation below.
        if (pointOffsetX == 0) {
            return;
        }
        int direct = pointOffsetX / Math.abs(pointOffsetX);
        // Worked example: width 200 px with margin 4, cornerRadius 5 and arrowHalfWidth 4 gives
        // 100-4-5-4 = 87, so an offset of -120 becomes -87 (direct is -1), and the arrow stays
        // clear of the rounded corner.
        int maxOffsetX = this.getWidth() / 2 - margin - cornerRadius - arrowHalfWidth;
        if (Math.abs(pointOffsetX) > maxOffsetX) {
            pointOffsetX = maxOffsetX * direct;
        }
    }

    /**
     * Falls back from the laid-out height to the measured height, and then to an unconstrained
     * measure, so a size is available before layout; that last step calls measure on the view and
     * replaces its measured dimensions.
     */
    protected int getViewHeight(@NonNull View view) {
        int viewHeight = view.getHeight();
        if (viewHeight <= 0) {
            viewHeight = view.getMeasuredHeight();
            if (viewHeight <= 0) {
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(spec, spec);
                viewHeight = view.getMeasuredHeight();
            }
        }
        return viewHeight;
    }

    /**
     * Same fallback chain as getViewHeight, applied to width.
     */
    protected int getViewWidth(@NonNull View view) {
        int viewWidth = view.getWidth();
        if (viewWidth <= 0) {
            viewWidth = view.getMeasuredWidth();
            if (viewWidth <= 0) {
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(spec, spec);
                viewWidth = view.getMeasuredWidth();
            }
        }
        return viewWidth;
    }

    /**
     * Returns 0 when there is no context or no default display; otherwise returns the display
     * width in pixels.
     */
    protected int getScreenWidth() {
        Context context = this.getContext();
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return 0;
        }
        return display.getWidth();
    }
}
