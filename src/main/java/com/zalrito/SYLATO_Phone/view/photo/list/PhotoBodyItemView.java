/*
 * Image view for a photo that scales large images down to fit, centered. It shows the theme's
 * loading drawable until an image is set. It draws a one-pixel-inset stroked border in the theme's
 * line color underneath the image.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import share.menu.ImageTheme;

/**
 * 图片显示
 */
public class PhotoBodyItemView extends ImageView {

    private Paint borderPaint;
    private ImageTheme skin;

    public PhotoBodyItemView(Context context, ImageTheme skin) {
        this(context, skin, null);
    }

    public PhotoBodyItemView(Context context, AttributeSet attrs) {
        this(context, null, attrs);
    }

    public PhotoBodyItemView(Context context, ImageTheme skin, AttributeSet attrs) {
        super(context, attrs);
        this.skin = skin;
        //居中显示，图片大时等比缩小
        setScaleType(ScaleType.CENTER_INSIDE);
        // With a null theme, no placeholder is set and the border keeps Paint's default color.
        if (skin != null) {
            setImageResource(skin.loadingDrawable);
        }

        //边框的显示
        borderPaint = new Paint();
        //描边模式
        borderPaint.setStyle(Paint.Style.STROKE);
        // Android中的颜色信息是通过4个“数字量”来描述的，即A,R,G,B
        //A是透明度，R是红色，G是绿色，B是蓝色。ARGB当中规定每个元素的值都占8bit（1byte）
        if (this.skin != null) {
            borderPaint.setColor(this.skin.lineColor);
        }
    }

    void setSkin(ImageTheme skin) {
        this.skin = skin;
    }


    /**
     * The border is drawn before super.onDraw, so the image paints over it where they overlap; the
     * 1 px inset keeps the stroke inside the view's bounds.
     */
    protected void onDraw(Canvas canvas) {

        //图片底部也显示一个 和 分割区域 一样的边框
        canvas.drawRect(1, 1, this.getWidth() - 1, this.getHeight() - 1, borderPaint);

        // A RuntimeException while drawing the image is printed and skipped, so that frame shows
        // only the border.
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
