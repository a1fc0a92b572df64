/*
 * Image view that clips its drawing to a rounded rectangle with a separate radius per corner, read
 * from XML attributes with one shared fallback radius. onLayout stores the current size, and
 * onDraw rebuilds the clip path from it on each draw before the image is painted. When the radii
 * do not fit inside the view, the image is drawn unclipped.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.zalrito.SYLATO_Phone.R;

//Customize the corner of the image will set the boundary here demand
public class CustomRoundAngleImageView extends AppCompatImageView {

    //左上角圆角半径
    private float topLeftRadius;
    //右上角圆角半径
    private float topRightRadius;
    //右下角圆角半径
    private float bottomRightRadius;
    //左下角圆角半径
    private float bottomLeftRadius;

    //imageView的宽
    float viewWidth;
    //imageView的高
    float viewHeight;
    /**
     * Created with the view, before attrs is read.
     */
    private final Path clipPath = new Path();

    /**
     * Delegates to the three-argument constructor, which already reads the attributes, so
     * initAttributes runs twice here with the same result.
     */
    public CustomRoundAngleImageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public CustomRoundAngleImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // With no attributes every radius stays 0, giving a plain rectangular clip.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundAngleImageView);
        // Each corner set to 0 takes the shared radius: shared 16 and top-left 8 give top-left 8
        // and the other three 16, so a corner cannot stay square while a shared radius is set.
        int defaultRadius = typedArray.getDimensionPixelOffset(2, 0);//全局圆角
        topLeftRadius = typedArray.getDimensionPixelOffset(1, 0);//左上
        topRightRadius = typedArray.getDimensionPixelOffset(4, 0);//右上
        bottomRightRadius = typedArray.getDimensionPixelOffset(3, 0);//右下
        bottomLeftRadius = typedArray.getDimensionPixelOffset(0, 0);//左下
        if (0 == topLeftRadius) {
            topLeftRadius = defaultRadius;
        }
        if (0 == topRightRadius) {
            topRightRadius = defaultRadius;
        }
        if (0 == bottomRightRadius) {
            bottomRightRadius = defaultRadius;
        }
        if (0 == bottomLeftRadius) {
            bottomLeftRadius = defaultRadius;
        }
        // Returned to the pool once all values have been read.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //比较上下左右圆角，取最大值，求出上下左右边界
        float leftRadius = Math.max(topLeftRadius, bottomLeftRadius);
        float rightRadius = Math.max(topRightRadius, bottomRightRadius);
        float topRadius = Math.max(topLeftRadius, topRightRadius);
        float bottomRadius = Math.max(bottomLeftRadius, bottomRightRadius);

        //如果四个边的最大值圆角边界大于当前控件大小，则不处理
        if (viewWidth >= (leftRadius + rightRadius) && viewHeight > (topRadius + bottomRadius)) {
            // Reached only when width is at least the sum of the left and right radii and height
            // is strictly greater than top plus bottom; a 100x100 view with all radii 50 fails on
            // height and is not clipped. Resetting is needed because the same Path object is
            // reused across draws.
            clipPath.reset();
            // 左上圆角
            clipPath.moveTo(topLeftRadius, 0);
            // 上边
            clipPath.lineTo(viewWidth - topRightRadius, 0);
            // 右上圆角
            clipPath.quadTo(viewWidth, 0, viewWidth, topRightRadius);
            // 右边
            clipPath.lineTo(viewWidth, viewHeight - bottomRightRadius);
            // 右下圆角
            clipPath.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            // 底边
            clipPath.lineTo(bottomLeftRadius, viewHeight);
            // 左下圆角
            clipPath.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            // 左边
            clipPath.lineTo(0, topLeftRadius);
            // 左上圆角
            clipPath.quadTo(0, 0, topLeftRadius, 0);
            // Corners are quadratic curves with the control point at the view's corner, not true
            // circular arcs; clipping before super.onDraw masks the image.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are 0 until the first layout, so onDraw skips clipping until then because the
        // height check fails.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
