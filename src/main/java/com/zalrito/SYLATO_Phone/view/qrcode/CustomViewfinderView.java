/*
 * Draws the scanner overlay: corner brackets around the framing rectangle, a mask over everything
 * outside it, and either the decoded result bitmap or an animated gradient scan line with fading
 * candidate points. Sizes are converted from dp to pixels in the constructor, and the styling
 * fields are public, so they can be changed after construction. onDraw asks for a redraw of the
 * frame area about every 16 ms, and the scan line moves down by scanLineStep on each redraw.
 */
package com.zalrito.SYLATO_Phone.view.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.List;

public class CustomViewfinderView extends ViewfinderView {

    public float scanLineHeight;
    public float scanLineStep;
    public float cornerThickness;
    public float[] gradientPositions;
    public int[] gradientColors;

    /**
     * Each corner arm spans this fraction of the frame's width or height: a 600 px wide frame
     * gives 60 px horizontal arms.
     */
    public float cornerRatio = 0.1f;
    public int cornerColor = Color.WHITE;

    /**
     * Held as an int, so adding the float step truncates: a 3 dp step at density 2.5 is 7.5 px,
     * and the offset goes 0, 7, 14, moving 7 px per frame.
     */
    public int scanLineOffset = 0;

    public LinearGradient scanGradient;

    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels with the display density: at density 2.0, 4 dp becomes 8 px.
        cornerThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        scanLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        scanLineStep = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        gradientPositions = new float[]{0f, .5f, 1f};
        // In ARGB the ends have zero alpha and the middle is opaque white, so the scan line fades
        // out towards both sides of the frame.
        gradientColors =  new int[]{0x00FFFFFF, Color.WHITE, 0x00FFFFFF};
    }

    @Override
    public void onDraw(Canvas canvas) {
        // refreshSizes fills framingRect and previewSize; nothing is drawn until both are known,
        // and no redraw is scheduled on that early return.
        refreshSizes();

        Rect frame = framingRect;
        Rect previewFrame = previewSize == null ? null : new Rect(0, 0, previewSize.width, previewSize.height);
        if (frame == null || previewFrame == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(cornerColor);

        // Each pair draws the horizontal then the vertical arm of one corner, in the order
        // top-left, top-right, bottom-left, bottom-right.
        canvas.drawRect(frame.left, frame.top, frame.left + frame.width() * cornerRatio, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerThickness, frame.top + frame.height() * cornerRatio, paint);

        canvas.drawRect(frame.right - frame.width() * cornerRatio, frame.top, frame.right, frame.top + cornerThickness, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.top, frame.right, frame.top + frame.height() * cornerRatio, paint);

        canvas.drawRect(frame.left, frame.bottom - cornerThickness, frame.left + frame.width() * cornerRatio, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - frame.height() * cornerRatio, frame.left + cornerThickness, frame.bottom, paint);

        canvas.drawRect(frame.right - frame.width() * cornerRatio, frame.bottom - cornerThickness, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerThickness, frame.bottom - frame.height() * cornerRatio, frame.right, frame.bottom, paint);

        // The four strips cover the area above, left of, right of and below the frame; the result
        // color replaces the mask color once a bitmap is shown.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {

            // Move the scan line down each frame and wrap it at the bottom of the frame
            scanLineOffset += scanLineStep;

            // Wraps back to the top once the line passes the frame: with a 7 px step and a 300 px
            // frame, the offset reaches 301 after 43 frames and resets to 0.
            if(scanLineOffset > frame.height()){
                scanLineOffset = 0;
            }
            // The gradient runs across the frame at the line's current y, so it is rebuilt on
            // every frame.
            scanGradient = new LinearGradient(frame.left, frame.top + scanLineOffset, frame.right, frame.top + scanLineOffset, gradientColors, gradientPositions, Shader.TileMode.CLAMP);

            paint.setShader(scanGradient);
            canvas.drawRect(frame.left, frame.top + scanLineOffset, frame.right, frame.top + scanLineOffset + scanLineHeight, paint);
            paint.setShader(null);

            // Maps preview coordinates to frame coordinates: a 600 px frame over a 1200 px preview
            // gives a scale of 0.5.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();


            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            // Each batch of points is drawn twice: now at radius 6 and alpha 160, then on the next
            // frame as the last points at radius 3 and alpha 80. A fresh list takes new points in
            // the meantime.
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new ArrayList(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 3.0f, paint);
                }
            }
        }
        // Only the frame area is invalidated, which keeps the scan line moving without redrawing
        // the whole view.
        postInvalidateDelayed(16, frame.left, frame.top, frame.right, frame.bottom);
    }
}
