/*
 * Draws the inherited text as transparent holes cut out of a solid fill. Each onDraw renders the
 * text into a mask bitmap and the fill into a back bitmap. It then composites both in an offscreen
 * layer, where the mask's DST_OUT paint erases the fill wherever the glyphs have alpha. The
 * bitmaps come from onSizeChanged, so nothing is drawn until the view has a non-empty size.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.R;

/**
 * 镂空文字View
 */
public class HollowTextView extends SylatoTextView {

    private int fillColor;
    private int cornerRadius;

    private RectF bounds;

    private Bitmap maskBitmap;
    private Bitmap backBitmap;

    private Canvas maskCanvas;
    private Canvas backCanvas;

    private Paint clearPaint;
    private Paint fillPaint;

    public HollowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HollowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // readAttributes must run before initPaints, which copies fillColor into fillPaint; with
        // null attrs the colour and radius stay 0.
        readAttributes(attrs, defStyle);
        initPaints();
    }

    private void drawFill(Canvas canvas){
        if(bounds == null || fillPaint == null){
            return;
        }
        if(cornerRadius > 0) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        }else {
            // Without a corner radius, the whole back bitmap is filled with fillColor.
            canvas.drawColor(fillColor);
        }
    }

    private void readAttributes(AttributeSet attrs, int defStyle){
        if(attrs == null)return;
        Context context = getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HollowTextView, defStyle, 0);
        fillColor = a.getColor(0, 0);
        cornerRadius = a.getDimensionPixelOffset(1, 0);
        a.recycle();
    }

    private void initPaints(){
        clearPaint = new Paint();
        // DST_OUT keeps the destination only where the source is transparent, so the text pixels
        // punch holes in the fill.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(maskCanvas == null || backCanvas == null || backBitmap == null || maskBitmap == null || clearPaint == null){
            return;
        }
        // Both bitmaps are cleared each frame so earlier text and fill do not pile up.
        maskBitmap.eraseColor(0);
        backBitmap.eraseColor(0);
        super.onDraw(maskCanvas);

        drawFill(backCanvas);

        // The layer keeps DST_OUT from erasing what is already under this view; after
        // restoreToCount the holes show that content through.
        int saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null);
        canvas.drawBitmap(backBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, clearPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // ARGB_4444 keeps the alpha channel that the mask relies on. Both bitmaps are rebuilt on
        // every non-empty size change.
        if (w <= 0 || h <= 0) {
            backBitmap = null;
            maskBitmap = null;
            return;
        }
        backBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        backCanvas = new Canvas(backBitmap);
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        maskCanvas = new Canvas(maskBitmap);
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }
}
