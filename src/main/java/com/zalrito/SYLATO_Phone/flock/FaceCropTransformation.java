/*
 * Glide bitmap transformation that scales an image to fill the requested size and shifts it so a
 * face box, given as corners in fractions of the source width and height, lands well in the frame.
 * transform picks the path: without both corners it falls back to a center crop, and an exact-size
 * source is returned as is. Otherwise it scales so one side matches the output exactly and
 * computes one offset along the other axis. equals, hashCode and the disk cache key depend only on
 * the two corners, so Glide treats transformations with the same face as the same.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.zalrito.SYLATO_Phone.SYLATOApplication;

import app.device.AppConfig;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class FaceCropTransformation extends BitmapTransformation {
    private static final Paint bitmapPaint = new Paint(6);
    /**
     * Shared by every instance, so its color is set again before each debug draw.
     */
    private static final Paint debugPaint = new Paint(7);
    /**
     * Fixed prefix fed to the disk cache digest before the corner bytes.
     */
    private static final byte[] CACHE_KEY_BYTES = "com.zalrito.SYLATO_Phone.flock.FaceCrop".getBytes(Key.CHARSET);
    /**
     * Corner x and y are multiplied by bitmap width and height, so they are used as fractions from
     * 0 to 1.
     */
    @Nullable
    private PointF topLeft;
    @Nullable
    private PointF bottomRight;

    public FaceCropTransformation(@Nullable PointF topLeft, @Nullable PointF bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    /**
     * Draws a translucent magenta box over the face directly onto the given bitmap, only when the
     * main-process flag, both corners and the debug flag are set.
     */
    private void drawFaceRect(@NonNull Bitmap bitmap, float scale) {
        if (SYLATOApplication.isMainProcess
                && topLeft != null && bottomRight != null
                && AppConfig.debugDrawEnabled) {
            RectF rectF = new RectF(topLeft.x * bitmap.getWidth() * scale,
                    topLeft.y * bitmap.getHeight() * scale,
                    bottomRight.x * bitmap.getWidth() * scale,
                    bottomRight.y * bitmap.getHeight() * scale);
            Canvas canvas = new Canvas(bitmap);
            debugPaint.setColor(Color.argb(128, 255, 0, 255));
            canvas.drawRect(rectF, debugPaint);
            recycleCanvas(canvas);
        }
    }

    private void drawDebugCircle(@NonNull Bitmap bitmap) {
        if (!SYLATOApplication.isMainProcess
                || !AppConfig.debugDrawEnabled) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        debugPaint.setColor(Color.GREEN);
        canvas.drawCircle(10, 10, 5, debugPaint);
        recycleCanvas(canvas);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {

        // A missing corner means there is no face box to aim at, so Glide's plain center crop is
        // used.
        if (topLeft == null || bottomRight == null) {
            FaceCropLogger.log("FaceCrop-----> no face!");
            return TransformationUtils.centerCrop(bitmapPool, bitmap, outWidth, outHeight);
        }

        // When the source already has the output size, nothing is scaled or copied, and the bitmap
        // itself is returned.
        if (bitmap.getWidth() == outWidth && bitmap.getHeight() == outHeight) {
            FaceCropLogger.log("FaceCrop-----> perfect!");
            drawFaceRect(bitmap, 1);
            drawDebugCircle(bitmap);
            return bitmap;
        }

        float matrixFloatX = 0f, matrixFloatY = 0f;
        Matrix matrix = new Matrix();
        float scale;
        // Compares aspect ratios by cross-multiplying, avoiding division; equal ratios take the
        // tall branch.
        if (bitmap.getWidth() * outHeight > bitmap.getHeight() * outWidth) {
            /**
             * 宽>高
             * 1. 拉高到大于等于高  （此过程人脸比例不变，只是空出水平方向）
             * 2. 在水平方向的空白区域移动Matrix，使得人脸尽量居中或贴头发边
             */
            scale = (float) outHeight / bitmap.getHeight();
            int fatBitmapWidth = (int) (bitmap.getWidth() * scale);
            int fatFaceWidth = (int) (Math.abs((bottomRight.x - topLeft.x)) * fatBitmapWidth);
            FaceCropLogger.log("FaceCrop-----> fatFaceWidth: " + fatFaceWidth + " \noutWidth: " + outWidth + " \nfatBitmapWidth: " + fatBitmapWidth + " \n originBitmapWidth: " + bitmap.getWidth());
            // Example: source 200x100, output 100x100, face x 0.25 to 0.5 gives scale 1,
            // fatBitmapWidth 200 and fatFaceWidth 50, so this branch runs.
            if (fatFaceWidth <= outWidth) {
                int fatFaceRightMargin = (int) ((1 - bottomRight.x) * fatBitmapWidth);
                int fatFaceLeftMargin = (int) (topLeft.x * fatBitmapWidth);
                int anticipatedMargin = (int) (0.5f * (outWidth - fatFaceWidth));
                // Continuing the example, left margin 50, right margin 100 and anticipated margin
                // 25 allow centering, so dx is -25 and the face moves from 50..100 to 25..75.
                boolean canFatFaceBeCenter = Math.min(fatFaceRightMargin, fatFaceLeftMargin) >= anticipatedMargin;
                boolean canFatFaceBeLeftToCenter = !canFatFaceBeCenter && fatFaceLeftMargin > fatFaceRightMargin;
                if (canFatFaceBeCenter) {
                    matrixFloatX = -(fatFaceLeftMargin - anticipatedMargin);
                    FaceCropLogger.log("FaceCrop-----> fatFace is center dx: " + matrixFloatX);
                } else if (canFatFaceBeLeftToCenter) {
                    // The face sits near the right edge, so the bitmap's right edge is pinned to
                    // the output's right edge.
                    matrixFloatX = outWidth - fatBitmapWidth;
                    FaceCropLogger.log("FaceCrop-----> fatFace is to left dx: " + matrixFloatX);
                } else {
                    // The face sits near the left edge, so dx stays 0 and the left edges line up.
                    FaceCropLogger.log("FaceCrop-----> fatFace is to right dx: " + matrixFloatX);
                }
            } else {
                // A face wider than the output cannot fit, so the whole scaled bitmap is centered;
                // dx is negative here.
                matrixFloatX = (outWidth - scale * bitmap.getWidth()) * 0.5f;
                FaceCropLogger.log("FaceCrop-----> fatFace too wide dx: " + matrixFloatX);
            }
        } else {
            /**
             * 高>宽：推高至大于高为止
             * 1. 拉宽到大于等于宽
             * 2. 在垂直方向的空白区域移动Matrix，使得五官尽量居中
             */
            scale = (float) outWidth / bitmap.getWidth();
            int thinBitmapHeight = (int) (bitmap.getHeight() * scale);
            int thinFaceHeight = (int) (Math.abs(bottomRight.y - topLeft.y) * thinBitmapHeight);
            FaceCropLogger.log("FaceCrop-----> thinFaceHeight: " + thinFaceHeight + " \noutHeight: " + outHeight + " \nthinFaceHeight: " + thinFaceHeight + " \n originBitmapHeight: " + bitmap.getHeight());
            // A face taller than the output cannot fit, so the scaled bitmap is centered
            // vertically.
            if (thinFaceHeight > outHeight) {
                matrixFloatY = (outHeight - scale * bitmap.getHeight()) * 0.5f;
                FaceCropLogger.log("FaceCrop-----> thinFace too long dy: " + matrixFloatY);
            } else {
                int thinFaceTopMargin = (int) (topLeft.y * thinBitmapHeight);
                int thinFaceBottomMargin = (int) ((1 - bottomRight.y) * thinBitmapHeight);
                // Top margin that puts the face centre one third of the way down the output; the
                // bottom margin below is the matching space under the face.
                int anticipatedTopMargin = (int) (outHeight * 1f / 3 - thinFaceHeight / 2f);
                int anticipatedBottomMargin = (int) (outHeight * 2f / 3 - thinFaceHeight / 2f);
                // Example: source 100x300, output 100x150, face y 0.25 to 0.375 gives face height
                // 37, margins 75 and 187, anticipated 31 and 81, so dy is -44.
                boolean canBeWithAnticipatedMargin = anticipatedTopMargin > 0 && anticipatedBottomMargin > 0
                        && thinFaceTopMargin >= anticipatedTopMargin
                        && thinFaceBottomMargin >= anticipatedBottomMargin;
                if (canBeWithAnticipatedMargin) {
                    matrixFloatY = -(thinFaceTopMargin - anticipatedTopMargin);
                    FaceCropLogger.log("FaceCrop-----> thinFace isMatchAnticipated dy: " + matrixFloatY);
                } else {
                    int anticipatedTBMarginInCenter = (int) (0.5f * (outHeight - thinFaceHeight));
                    // Fallback when the one-third placement does not fit; this test is strict,
                    // unlike the wide branch.
                    boolean canBeCentre = Math.min(thinFaceTopMargin, thinFaceBottomMargin) > anticipatedTBMarginInCenter;
                    boolean canBeTopToCentre = !canBeCentre && thinFaceTopMargin < thinFaceBottomMargin;
                    FaceCropLogger.log("FaceCrop-----> thinFaceTopMargin: " + thinFaceTopMargin + " \n" +
                            "thinFaceBottomMargin: " + thinFaceBottomMargin + " \n" +
                            "anticipatedTBMarginInCenter: " + anticipatedTBMarginInCenter);
                    if (canBeCentre) {
                        matrixFloatY = -(thinFaceTopMargin - anticipatedTBMarginInCenter);
                        FaceCropLogger.log("FaceCrop-----> thinFace canBeCentre dy: " + matrixFloatY);
                    } else if (!canBeTopToCentre) {
                        // Top margin is not smaller, so the face is near the bottom and the
                        // bitmap's bottom edge is pinned to the output's bottom.
                        matrixFloatY = -(thinBitmapHeight - outHeight);
                        FaceCropLogger.log("FaceCrop-----> thinFace canBeBottomToCentre dy: " + matrixFloatY);
                    } else {
                        // Face near the top: dy stays 0 so the top edges line up.
                        FaceCropLogger.log("FaceCrop-----> thinFace canBeTopToCentre dy: " + matrixFloatY);
                    }
                }
            }
        }

        matrix.setScale(scale, scale);
        // Translation comes after the scale, so dx and dy are in output pixels; adding 0.5 then
        // truncating snaps them to whole pixels.
        matrix.postTranslate((int) (matrixFloatX + 0.5f), (int) (matrixFloatY + 0.5f));
        drawFaceRect(bitmap, scale);
        // Output comes from Glide's pool at the exact requested size, keeping the source config or
        // ARGB_8888 when that is null.
        Bitmap result = bitmapPool.get(outWidth, outHeight, getConfigOrDefault(bitmap));
        TransformationUtils.setAlpha(bitmap, result);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        drawDebugCircle(result);
        // Detaches the canvas from the pooled result before returning it.
        recycleCanvas(canvas);
        return result;
    }

    private static void recycleCanvas(Canvas canvas) {
        canvas.setBitmap(null);
    }

    @NonNull
    private static Bitmap.Config getConfigOrDefault(@NonNull Bitmap bitmap) {
        return null != bitmap.getConfig() ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    @Override
    public boolean equals(Object o) {
        // Instances compare equal and hash alike only when their face corners match.
        if (!(o instanceof FaceCropTransformation)) {
            return false;
        }
        FaceCropTransformation other = (FaceCropTransformation) o;
        return samePoint(topLeft, other.topLeft) && samePoint(bottomRight, other.bottomRight);
    }

    @Override
    public int hashCode() {
        // Null corners hash to 0, matching samePoint, where two nulls are equal.
        return 31 * (31 * -1002486962 + pointHash(topLeft)) + pointHash(bottomRight);
    }

    private static boolean samePoint(@Nullable PointF a, @Nullable PointF b) {
        if (a == null || b == null) {
            return a == b;
        }
        // Float.compare treats NaN as equal to itself and tells 0.0 from -0.0, consistent with
        // floatToIntBits in pointHash.
        return Float.compare(a.x, b.x) == 0 && Float.compare(a.y, b.y) == 0;
    }

    private static int pointHash(@Nullable PointF p) {
        return p == null ? 0 : 31 * Float.floatToIntBits(p.x) + Float.floatToIntBits(p.y);
    }

    private static byte[] pointBytes(@Nullable PointF p) {
        // One marker byte plus two 4-byte floats; a null point leaves the marker unset, so it
        // digests differently from a point at (0, 0).
        ByteBuffer buffer = ByteBuffer.allocate(9);
        if (p != null) {
            buffer.put((byte) 1).putFloat(p.x).putFloat(p.y);
        }
        return buffer.array();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key holds the fixed class bytes and the face corners, matching equals and hashCode.
        messageDigest.update(CACHE_KEY_BYTES);
        messageDigest.update(pointBytes(topLeft));
        messageDigest.update(pointBytes(bottomRight));
    }
}
