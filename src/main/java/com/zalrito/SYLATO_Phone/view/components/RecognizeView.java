/*
 * Scanner viewfinder overlay that draws on top of the base ViewfinderView. It adds a 288 dp square
 * frame, a scan-line bitmap that moves up and down inside the frame, and a centred caption below
 * it. onLayout computes the frame rectangle and the caption position. onDraw paints, then calls
 * updateScanPosition, which moves the line one step and posts another invalidate, so the view
 * keeps redrawing as long as it is drawn. setText depends on scanRect and viewWidth, so a caption
 * set before the first layout is positioned again when onLayout re-applies it.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.zalrito.future.R;

import com.journeyapps.barcodescanner.ViewfinderView;

public class RecognizeView extends ViewfinderView {

    private int scanStep;
    private Bitmap lineBitmap;
    Paint linePaint;
    Rect scanRect = new Rect();
    PaintFlagsDrawFilter drawFilter;

    int viewHeight, viewWidth;
    private int scanOffset = 0;

    private NinePatchDrawable frameDrawable;
    private TextPaint textPaint;

    private int textX, textY;
    private String text;

    public RecognizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        //扫描线
        linePaint = new Paint();
        linePaint.setColor(0xB4000000);
        linePaint.setAntiAlias(true);
        // The step starts at minus 1 dp, i.e. upward; updateScanPosition flips its sign at the
        // frame edges.
        scanStep = -dpToPx(1);
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ar_recognize_line);

        //方框
        frameDrawable = (NinePatchDrawable) getResources().getDrawable(R.mipmap.recognize_frame_bg);

        //描述文字
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sylato_medium_text_size));
        textPaint.setAntiAlias(true);
    }

    protected void updateScanPosition() {
        // The sign flips only after the offset has passed an edge, then the step applies, so the
        // line overshoots by up to one step, e.g. top 100 with step -3: 101 to 98, flip, back to
        // 101.
        if (scanOffset < scanRect.top) {
            scanStep = -scanStep;
        } else if (scanOffset > scanRect.bottom) {
            scanStep = -scanStep;
        }
        scanOffset += scanStep;
        new StringBuilder().append("dynamicHeight:").append(scanOffset);
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        if (lineBitmap != null) {
            // The line is stretched to the frame's width at its own bitmap height, starting at the
            // current offset.
            canvas.drawBitmap(lineBitmap, null, new Rect(scanRect.left, scanOffset, scanRect.right, scanOffset + lineBitmap.getHeight()), linePaint);
        }

        if (frameDrawable != null) {
            // Inset by 1 px on every side of the frame.
            frameDrawable.setBounds(scanRect.left + 1, scanRect.top + 1, scanRect.right - 1, scanRect.bottom - 1);
            frameDrawable.draw(canvas);
        }

        canvas.drawText(text, textX, textY, textPaint);

        updateScanPosition();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = getWidth();
        viewHeight = getHeight();

        // Centres a 288 dp frame horizontally with its top at 20% of the height, e.g. width 1080,
        // height 1920 and density 3 give 864 px, left 108, right 972, top 384, bottom 1248.
        int l = (viewWidth - dpToPx(288)) / 2;
        int t = (int) (viewHeight * 0.2);

        scanRect.left = l;
        scanRect.top = t;
        scanRect.right = viewWidth - l;
        scanRect.bottom = t + dpToPx(288);

        // Every layout restarts the line at the frame top.
        scanOffset = scanRect.top;

        setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.recognize_text) : text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs on each focus change, reloading the bitmap and drawable and resetting the step to
        // upward.
        initPaints();
    }

    public void setText(int id) {
        setText(getContext().getString(id));
    }

    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        this.text = text;
        // Centred horizontally on the view, with the baseline 20 dp below the frame bottom.
        textX = (int) (viewWidth / 2 - textPaint.measureText(text) / 2.0f);
        textY = scanRect.bottom + dpToPx(20);
    }

    /**
     * Rounds to the nearest pixel.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
