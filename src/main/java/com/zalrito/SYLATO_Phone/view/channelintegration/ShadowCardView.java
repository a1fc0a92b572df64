/*
 * Lays a filled rounded rectangle with a drop shadow beneath its child views, inset by padding
 * read from XML attributes. init reads the corner radius, colors, paddings, shadow offsets and
 * blur radius, and applies the paddings to the frame. dispatchDraw paints the card from those
 * values before the children draw. The color setters only change fields and request no redraw, so
 * a new color shows on the next draw.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import app.util.BitmapUtils;

public class ShadowCardView extends FrameLayout {
    private int cornerRadius;
    private int shadowColor,backgroundColor;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int shadowDx;
    private int shadowDy;
    private int shadowRadius;

    public ShadowCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ShadowCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * Used by both constructors. Missing attributes fall back to a radius of 0, a black shadow, a
     * white card, zero paddings and offsets, and a blur radius of 10. The view is switched to a
     * software layer, under which Paint.setShadowLayer draws shadows on shapes as well as on text.
     */
    private void init(Context context, AttributeSet attrs){
        TypedArray typedArray= context.obtainStyledAttributes(attrs, com.zalrito.SYLATO_Phone.R.styleable.ShadowCardView);
        this.cornerRadius=typedArray.getDimensionPixelSize(1,0);
        this.shadowColor=typedArray.getColor(3,getResources().getColor(R.color.black));
        this.backgroundColor=typedArray.getColor(0,getResources().getColor(R.color.white));
        this.paddingTop=typedArray.getDimensionPixelSize(9,dpToPx(context,0));
        this.paddingLeft=typedArray.getDimensionPixelSize(4,dpToPx(context,0));
        this.paddingRight=typedArray.getDimensionPixelSize(8,dpToPx(context,0));
        this.paddingBottom=typedArray.getDimensionPixelSize(2,dpToPx(context,0));
        this.shadowDx=typedArray.getDimensionPixelSize(5,dpToPx(context,0));
        this.shadowDy=typedArray.getDimensionPixelSize(6,dpToPx(context,0));
        this.shadowRadius=typedArray.getInteger(7,10);
        typedArray.recycle();

        // The same paddings position the children and inset the painted card, so the children sit
        // inside the card, and the space around it is left for the shadow to show.
        this.setPadding(this.paddingLeft,this.paddingTop,this.paddingRight,this.paddingBottom);
        // 使用软件图层绘制
        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }

    /**
     * Returns this so calls can be chained, as in setCardColor(c).setShadowColor(s).
     */
    public ShadowCardView setCardColor(int color){
        this.backgroundColor=color;
        return this;
    }

    public ShadowCardView setShadowColor(int color){
        this.shadowColor=color;
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint paint=new Paint();
        paint.setColor(this.backgroundColor);
        paint.setStyle(Paint.Style.FILL);

        paint.setAntiAlias(true);
        //在内边距范围内绘制带阴影的圆角矩形
        float left=this.paddingLeft;
        float top=this.paddingTop;
        float right=this.getWidth()-this.paddingRight;
        float bottom=this.getHeight()-this.paddingBottom;

        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        canvas.drawRoundRect(new RectF(left,top, right,bottom), cornerRadius, cornerRadius, paint);
        canvas.save();
        super.dispatchDraw(canvas);
    }

    /**
     * dp转px
     */
    public static int dpToPx(@NonNull Context context, float valueInDp) {
        return BitmapUtils.dpToPx(context,valueInDp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
