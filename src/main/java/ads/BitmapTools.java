/*
 * Static helpers that scale, crop, decode and compose Android bitmaps so they fill a target view
 * size. The face-aware entry points make a rescaled copy of the image for the platform
 * FaceDetector and map each face back to full resolution. They keep the face highest in the image
 * and build a scale-and-translate Matrix, which drawWithMatrix paints into a view-sized ARGB_8888
 * bitmap. When there are no faces they fall back to a plain fill or a top-biased default matrix.
 * Other helpers letterbox, center-crop, subsample on decode, convert drawables, and clip an image
 * into a filled circle or rounded rectangle. Several methods recycle their input bitmap, so
 * callers must not touch it after the call unless it was returned.
 */
package ads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.FaceDetector;
import android.os.SystemClock;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.utils.FacePoint;

import app.device.AppConfig;

public class BitmapTools {
    /**
     * Caps the faces per detection. It sizes both the result array and the FaceDetector, so the
     * loops below never index past the array.
     */
    private static final int FACE_NUM = 3;

    /**
     * Returns a view-sized bitmap that covers the view, centred on the highest detected face when
     * recognition is on. With recognition off, or when no face is found, it returns the top-left
     * crop from scaleToFill and leaves the input alive. Only the face-found path recycles both the
     * input and the detection copy. It returns null for null, recycled or empty input.
     */
    @Nullable
    public static Bitmap cropWithFaceDetection(@Nullable Bitmap originBitmap,
                                               boolean isOpenFaceRecognition,
                                               int viewWidth,
                                               int viewHeight,
                                               int imageMaxSize) {
        // A non-positive view size returns the input as is, without scaling or recycling, so
        // callers can still use it.
        if (isInvalidSize(viewWidth, viewHeight)) {
            return originBitmap;
        }

        if (originBitmap != null
                && !originBitmap.isRecycled()
                && originBitmap.getWidth() > 0
                && originBitmap.getHeight() > 0
                && viewWidth > 0
                && viewHeight > 0) {
            Bitmap finalBitmap;
            new StringBuilder().append("createArticleListBitmap  isOpenFaceRecognition = ").append(isOpenFaceRecognition);

            // Recognition off skips detection entirely. The input is not recycled here, so the
            // caller still owns it alongside the returned crop.
            if (!isOpenFaceRecognition) {
                finalBitmap = scaleToFill(viewWidth, viewHeight, originBitmap);
                return finalBitmap;
            }

            // The detection width limit is imageMaxSize when the image is wider than that,
            // otherwise 576.
            final float limitSize = originBitmap.getWidth() > imageMaxSize ? imageMaxSize : 576f;
            FacePoint resultPoint = null;
            Bitmap resultBitmap;
            FaceDetector.Face[] face = new FaceDetector.Face[FACE_NUM];//最多检测三个人脸
            float scale = 1;
            // Example: width 1200 with imageMaxSize 800 gives scale 0.667 and an 800-wide
            // detection copy. Width 300 gives limit 576, and because 300 < 384 the scale is 1.28.
            // Width 500 keeps scale 1.
            if (originBitmap.getWidth() > limitSize) {
                scale = limitSize / originBitmap.getWidth();
            } else if (originBitmap.getWidth() < 384) {
                scale = 384 / (float) originBitmap.getWidth();
            }
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(scale, scale);
            Bitmap faceBitmap = null;

            int faceNum = 0;
            if (originBitmap.getWidth() > 0 && originBitmap.getHeight() > 0) {
                try {
                    // If createBitmap rejects the arguments, faceBitmap stays null and the code
                    // takes the scaleToFill fallback further down.
                    faceBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), scaleMatrix, true);
                } catch (IllegalArgumentException illegalArgumentException) {
                    illegalArgumentException.printStackTrace();
                }
                // Multiplying detection-space coordinates by invertedScale maps them back to
                // originBitmap pixels.
                float invertedScale = 1 / scale;
                Matrix invertedMatrix = new Matrix();
                if (faceBitmap != null) {
                    long startFind = SystemClock.uptimeMillis();
                    FaceDetector faceDetector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), FACE_NUM);
                    // findFaces fills the array from index 0 and returns how many faces it found,
                    // at most FACE_NUM. Only that many entries are read below.
                    faceNum = faceDetector.findFaces(faceBitmap, face);
                    new StringBuilder().append("findFace time = ").append((SystemClock.uptimeMillis() - startFind));
                    new StringBuilder().append("findFace face nums = ").append(faceNum).append("  original bitmap width ").append(originBitmap.getWidth()).append("  height = ").append(originBitmap.getHeight());
                    new StringBuilder().append("face bitmap width = ").append(faceBitmap.getWidth()).append("   height = ").append(faceBitmap.getHeight());
                    if (faceNum > 0) {
                        for (int i = 0, j = faceNum; i < j; i++) {
                            FaceDetector.Face face2 = face[i];
                            if (SYLATOApplication.isMainProcess && AppConfig.debugDrawEnabled) {
                                // With debug drawing on, the markers are painted into originBitmap
                                // itself, so they show in the cropped result. Drawing through a
                                // Canvas needs originBitmap to be mutable.
                                drawFaceMarker(originBitmap, face2, invertedScale, 2);
                            }
                            FacePoint point = new FacePoint();
                            // The padding is twice the full-resolution eye distance, truncated to
                            // an int. Example: eye distance 20 with invertedScale 1.5 gives 30, so
                            // the padding is 60.
                            float eyeDistance = face2.eyesDistance() * invertedScale;
                            eyeDistance = eyeDistance * 2;
                            float paddingSize = (int) eyeDistance;
                            face2.getMidPoint(point);
                            // confidence and eyesDistance hold the unpadded full-resolution
                            // mid-point x and y, and getFaceFitMatrix centres on them. x and y
                            // become that point shifted up-left by the padding and clamped at 0.
                            // Example: mid-point (200,100) scaled by 1.5 is (300,150), which gives
                            // x 240 and y 90.
                            point.confidence = point.x * invertedScale;//x
                            point.eyesDistance = point.y * invertedScale;//y
                            point.setFace(face2);
                            point.x = point.confidence - paddingSize;
                            if (point.x < 0) {
                                point.x = 0;
                            }
                            point.y = point.eyesDistance - paddingSize;
                            if (point.y < 0) {
                                point.y = 0;
                            }
                            // Across the loop this keeps the face whose padded y is smallest, that
                            // is the one nearest the top.
                            resultPoint = pickUpperPoint(resultPoint, point);
                        }
                        // The cover-scale matrix centres the chosen face's mid-point in the view,
                        // clamped so the image still fills the view.
                        resultBitmap = drawWithMatrix(originBitmap, getFaceFitMatrix(originBitmap, viewWidth, viewHeight, resultPoint), viewWidth, viewHeight);
                    } else {
                        return scaleToFill(viewWidth, viewHeight, originBitmap);
                    }
                } else {
                    return scaleToFill(viewWidth, viewHeight, originBitmap);
                }
            } else {
                return null;
            }
            // Reached only after a face was found, so faceBitmap is non-null here. Both bitmaps
            // are released because the result is a separate view-sized bitmap.
            if (!originBitmap.isRecycled()) {
                originBitmap.recycle();
            }
            if (!faceBitmap.isRecycled()) {
                faceBitmap.recycle();
            }
            return resultBitmap;
        }
        return null;
    }

    /**
     * Same detection flow as cropWithFaceDetection, but every successful path draws through a
     * matrix into a new view-sized bitmap and recycles the input. With no faces, or with
     * recognition off, it uses the top-biased getDefaultMatrix rather than a top-left crop.
     */
    @Nullable
    public static Bitmap cropWithFaceDetectionOrDefault(@Nullable Bitmap originBitmap,
                                                        boolean isOpenFaceRecognition,
                                                        int viewWidth,
                                                        int viewHeight,
                                                        int imageMaxSize) {
        if (isInvalidSize(viewWidth, viewHeight)) {
            return originBitmap;
        }

        if (originBitmap != null
                && !originBitmap.isRecycled()
                && originBitmap.getWidth() > 0
                && originBitmap.getHeight() > 0
                && viewWidth > 0
                && viewHeight > 0) {
            Bitmap finalBitmap;
            new StringBuilder().append("createArticleListBitmap  isOpenFaceRecognition = ").append(isOpenFaceRecognition);

            if (!isOpenFaceRecognition) {
                // The input is recycled straight away because drawWithMatrix has already copied
                // its pixels into the view-sized result.
                finalBitmap = drawWithMatrix(originBitmap, getDefaultMatrix(originBitmap, viewWidth, viewHeight), viewWidth, viewHeight);
                recycleBitmap(originBitmap);
                return finalBitmap;
            }

            final float limitSize = originBitmap.getWidth() > imageMaxSize ? imageMaxSize : 576f;
            Bitmap resultBitmap;
            FaceDetector.Face[] face = new FaceDetector.Face[FACE_NUM];//最多检测三个人脸
            float scale = 1;
            if (originBitmap.getWidth() > limitSize) {
                scale = limitSize / originBitmap.getWidth();
            } else if (originBitmap.getWidth() < 384) {
                scale = 384 / (float) originBitmap.getWidth();
            }
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(scale, scale);
            final Bitmap faceBitmap;

            int faceNum = 0;
            int originBitmapWidth = originBitmap.getWidth();
            int originBitmapHeight = originBitmap.getHeight();
            if (originBitmapWidth > 0 && originBitmapHeight > 0) {
                // This call has no try block, so an IllegalArgumentException from createBitmap
                // reaches the caller and the input is left unrecycled.
                faceBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmapWidth, originBitmapHeight, scaleMatrix, true);
                float invertedScale = 1 / scale;
                // If faceBitmap were null, this identity matrix would draw the input unscaled at
                // the top-left of the view.
                Matrix tempMatrix = new Matrix();
                if (faceBitmap != null) {
                    long startFind = SystemClock.uptimeMillis();
                    FaceDetector faceDetector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), FACE_NUM);
                    faceNum = faceDetector.findFaces(faceBitmap, face);
                    new StringBuilder().append("findFace time = ").append((SystemClock.uptimeMillis() - startFind));
                    new StringBuilder().append("findFace face nums = ").append(faceNum).append("  original bitmap width ").append(originBitmap.getWidth()).append("  height = ").append(originBitmap.getHeight());
                    new StringBuilder().append("face bitmap width = ").append(faceBitmap.getWidth()).append("   height = ").append(faceBitmap.getHeight());
                    if (faceNum > 0) {
                        FacePoint resultPoint = null;
                        for (int i = 0, j = faceNum; i < j; i++) {
                            FaceDetector.Face face2 = face[i];
                            if (SYLATOApplication.isMainProcess && AppConfig.debugDrawEnabled) {
                                drawFaceMarker(originBitmap, face2, invertedScale, 2);
                            }
                            FacePoint point = new FacePoint();
                            float eyeDistance = face2.eyesDistance() * invertedScale;
                            // The padding is the same as in cropWithFaceDetection, truncated after
                            // doubling. Here the point does not keep a reference to its Face.
                            float paddingSize = (int) (eyeDistance * 2);
                            face2.getMidPoint(point);
                            point.confidence = point.x * invertedScale;//x
                            point.eyesDistance = point.y * invertedScale;//y
                            point.x = point.confidence - paddingSize;
                            if (point.x < 0) {
                                point.x = 0;
                            }
                            point.y = point.eyesDistance - paddingSize;
                            if (point.y < 0) {
                                point.y = 0;
                            }
                            resultPoint = pickUpperPoint(resultPoint, point);
                        }
                        // getFaceMatrix uses the padded x for the horizontal shift and the
                        // unpadded mid-point y, stored in eyesDistance, for the vertical centring.
                        tempMatrix = getFaceMatrix(originBitmap, viewWidth, viewHeight, resultPoint);
                    } else {
                        tempMatrix = getDefaultMatrix(originBitmap, viewWidth, viewHeight);
                    }
                }
                resultBitmap = drawWithMatrix(originBitmap, tempMatrix, viewWidth, viewHeight);
            } else {
                return null;
            }
            if (!originBitmap.isRecycled()) {
                originBitmap.recycle();
            }
            if (faceBitmap != null && !faceBitmap.isRecycled()) {
                faceBitmap.recycle();
            }
            return resultBitmap;
        }
        return null;
    }


    /**
     * Paints srcBitmap through the matrix onto a new transparent width-by-height ARGB_8888 canvas.
     * Parts that the matrix moves outside the canvas are clipped, and uncovered areas stay
     * transparent. The source is not recycled.
     */
    private static Bitmap drawWithMatrix(Bitmap srcBitmap, Matrix matrix, int width, int height) {
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas mCanvas = new Canvas(resultBitmap);
        // The draw filter switches on anti-aliasing and bitmap filtering for every draw, so scaled
        // images are smoothed even if a paint lacks those flags.
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        mCanvas.drawBitmap(srcBitmap, matrix, mPaint);
        return resultBitmap;
    }

    /**
     * Fits the whole image inside the target, keeping its aspect ratio, and fills the bars with
     * fillColor. The input is neither cropped nor recycled. A zero area on either side returns the
     * input unchanged.
     */
    public static Bitmap letterboxBitmap(@NonNull Bitmap image, int targetWidth, int targetHeight, @ColorInt int fillColor) {
        if ((targetWidth * targetHeight) == 0 || (image.getWidth() * image.getHeight() == 0)) {
            return image;
        }

        Drawable mBackground = new ColorDrawable(fillColor);
        Bitmap finalBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Config.ARGB_8888);
        Canvas localCanvas = new Canvas(finalBitmap);
        mBackground.draw(localCanvas);
        // 1.create paint
        Paint bitPaint = new Paint();
        bitPaint.setColor(fillColor);
        localCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        localCanvas.drawRect(0, 0, targetWidth, targetHeight, bitPaint);
        // reset restores an opaque default paint, so the fill colour's alpha does not fade the
        // image drawn next.
        bitPaint.reset();
        // 2.draw
        int drawWidth = -1;
        int drawHeight = -1;
        int left = 0;
        int top = 0;
        // Example: a 400x200 image into a 300x300 target has ratio 2 > 1, so it takes the else
        // branch. drawWidth is 300, drawHeight is 200*300/400 = 150, and top is (300-150)/2 = 75.
        if ((float) image.getWidth() / image.getHeight() <= (float) targetWidth / (float) targetHeight) {
            drawWidth = image.getWidth() * targetHeight / image.getHeight();
            drawHeight = targetHeight;
            left = (targetWidth - drawWidth) / 2;
        } else {
            drawWidth = targetWidth;
            drawHeight = image.getHeight() * drawWidth / image.getWidth();
            top = (targetHeight - drawHeight) / 2;
        }
        // Scaling uses no filtering, which gives nearest-neighbour sampling, before the image is
        // drawn at the computed offset.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, drawWidth, drawHeight, false);
        localCanvas.drawBitmap(scaledBitmap, left, top, bitPaint);
        return finalBitmap;
    }

    /**
     * Scales the bitmap to cover dw x dh and cuts a dw x dh window. The input is always recycled
     * in finally, and any throwable yields null.
     */
    public static Bitmap scaleAndCenterCrop(Bitmap bitmap, int dw, int dh) {
        if (isInvalidSize(dw, dh)) {
            return bitmap;
        }

        Bitmap scaleBitmap = null;
        // isInvalidSize has already rejected non-positive sizes, so only a null bitmap reaches
        // this branch, and it returns null.
        if (dw < 1 || dh < 1 || bitmap == null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return bitmap;
        }
        try {
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            float offsetScale = 0.0f;
            float doffsetx = 0.0f;
            float doffsety = 0.0f;

            // This cross-multiplied comparison checks whether the bitmap is relatively wider than
            // the target. If so, height decides the scale. Otherwise width does, so the scaled
            // image always covers both dimensions.
            if (bitmapWidth * dh > dw * bitmapHeight) {
                float scale = (float) dh / (float) bitmapHeight;
                doffsetx = (dw - (scale * bitmapWidth)) * 0.5f;
                offsetScale = scale;
            } else {
                float scale = (float) dw / (float) bitmapWidth;
                doffsety = (dh - (scale * bitmapHeight)) * 0.5f;
                offsetScale = scale;
            }

            Matrix matrix = new Matrix();
            matrix.postScale(offsetScale, offsetScale);
            matrix.postTranslate(Math.abs(doffsetx + 0.5f), Math.abs(doffsety + 0.5f));
            scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            int x, y;
            y = 0;
            // A width-fitted image normally crops from the top. When more than a quarter of the
            // scaled height is surplus and the height-to-width ratio lies strictly between 0.667
            // and 1.5, it starts 10% down instead. Example: 1000x1000 into 300x200 scales to
            // 300x300. The surplus 100 is more than 75, so y is 30.
            if (scaleBitmap.getWidth() == dw) {
                if (scaleBitmap.getHeight() - dh > scaleBitmap.getHeight() * 0.25f) {
                    float ratio = (float) scaleBitmap.getHeight() / (float) scaleBitmap.getWidth();
                    if (ratio > 0.6666667f && ratio < 1.5f) {
                        y = (int) (scaleBitmap.getHeight() * 0.1f);
                    }
                }
                x = 0;
            } else {
                // A height-fitted image is cropped horizontally centred. If neither scaled side
                // matches the target exactly, the crop starts at x 0.
                x = scaleBitmap.getHeight() == dh ? (scaleBitmap.getWidth() - dw) / 2 : 0;
            }

            scaleBitmap = Bitmap.createBitmap(scaleBitmap, x, y, dw, dh, null, false);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            recycleBitmap(scaleBitmap);
            scaleBitmap = null;
        } catch (Exception exception) {
            recycleBitmap(scaleBitmap);
            scaleBitmap = null;
            exception.printStackTrace();
        } catch (Error error) {
            recycleBitmap(scaleBitmap);
            scaleBitmap = null;
            System.gc();
            error.printStackTrace();
        } finally {
            // The input is recycled even after success, so the caller must keep only the returned
            // bitmap.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return scaleBitmap;
    }


    /**
     * Scales the image so it covers the requested size and returns the top-left window, whose
     * sides are clamped to the target. The input is not recycled here.
     */
    private static Bitmap scaleToFill(int newWidth, int newHeight, @NonNull Bitmap originBitmap) {
        if (isInvalidSize(newWidth, newHeight)
                || originBitmap == null
                || originBitmap.getWidth() <= 0
                || originBitmap.getHeight() <= 0) {
            return originBitmap;
        }

        int _narrowWidth = 0;
        int _narrowHeight = 0;
        float _tempScale = 1f;
        Matrix scaleMatrix = new Matrix();
        // For a square target the shorter image side is scaled to the target size, and the longer
        // side is clamped to it.
        if (newWidth == newHeight) {
            if (originBitmap.getWidth() < originBitmap.getHeight()) {
                _tempScale = (float) newWidth / originBitmap.getWidth();
                _narrowWidth = newWidth;
                _narrowHeight = (_tempScale * originBitmap.getHeight()) > newHeight ? newHeight : (int) (_tempScale * originBitmap.getHeight());
            } else {
                _tempScale = (float) newHeight / originBitmap.getHeight();
                _narrowWidth = (_tempScale * originBitmap.getWidth()) > newWidth ? newWidth : (int) (_tempScale * originBitmap.getWidth());
                _narrowHeight = newHeight;
            }
        } else {
            // Example: target 200x100 with a 400x400 image. Width scale 0.5 gives height 200,
            // which is at least 100, so the width is 200 and the height is clamped to 100, taken
            // from (0,0).
            _tempScale = (float) newWidth / originBitmap.getWidth();
            //如果当前 缩放的高度 仍然 小于 要求的 newHeight
            if ((_tempScale * originBitmap.getHeight()) < newHeight) {
                _tempScale = (float) newHeight / originBitmap.getHeight();
                _narrowHeight = newHeight;
                _narrowWidth = (_tempScale * originBitmap.getWidth()) > newWidth ? newWidth : (int) (_tempScale * originBitmap.getWidth());
            } else {
                _narrowWidth = newWidth;
                _narrowHeight = (_tempScale * originBitmap.getHeight()) > newHeight ? newHeight : (int) (_tempScale * originBitmap.getHeight());
            }
        }
        scaleMatrix.setScale(_tempScale, _tempScale);

        // The first call applies the scale with filtering. The second cuts the clamped window from
        // the scaled copy.
        Bitmap bmp = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), scaleMatrix, true);
        return Bitmap.createBitmap(bmp, 0, 0,
                _narrowWidth, _narrowHeight);
    }


    /***
     * drawable to bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        try {
            // Renders the drawable at its intrinsic size. Opaque drawables get the 16-bit RGB_565
            // config and others get ARGB_8888 to keep transparency. Only OutOfMemoryError is
            // caught and turned into null.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888: Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            return null;
        }
    }

    /**
     * Scales the image to cover newWidth x newHeight with the larger of the two ratios, then cuts
     * the target size. Any error recycles every bitmap involved and returns null.
     */
    public static Bitmap cropCenterFill(Bitmap parentBitmap, int newWidth, int newHeight) {
        Bitmap tmp_crop = null;
        Bitmap result_crop = null;
        if (isInvalidSize(newWidth, newHeight)) {
            return result_crop;
        }
        try {
            if (parentBitmap != null) {
                int picWidth = parentBitmap.getWidth();
                int picHeight = parentBitmap.getHeight();
                float newWidthScale = (float) newWidth / picWidth;
                float newHeightScale = (float) newHeight / picHeight;
                Matrix matrix = new Matrix();
                // The height ratio is larger, so the image is relatively wide and the crop is
                // horizontally centred. Example: 400x200 into 100x100 gives ratios 0.25 and 0.5,
                // so it scales to 200x100 and x is 50.
                if (newWidthScale < newHeightScale) {
                    matrix.reset();
                    matrix.postScale(newHeightScale, newHeightScale);
                    tmp_crop = Bitmap.createBitmap(parentBitmap, 0, 0, picWidth, picHeight, matrix, false);
                    int x = (tmp_crop.getWidth() - newWidth) / 2;
                    result_crop = Bitmap.createBitmap(tmp_crop, x, 0, newWidth, newHeight);
                } else if (newWidthScale > newHeightScale) {
                    matrix.reset();
                    matrix.postScale(newWidthScale, newWidthScale);
                    tmp_crop = Bitmap.createBitmap(parentBitmap, 0, 0, picWidth, picHeight, matrix, false);
                    // The width ratio is larger, so the image is relatively tall and the crop is
                    // taken from the top edge rather than centred.
                    result_crop = Bitmap.createBitmap(tmp_crop, 0, 0, newWidth, newHeight);
                } else if (newWidthScale == newHeightScale) {
                    matrix.reset();
                    matrix.postScale(newWidthScale, newWidthScale);
                    // With equal ratios the scaled image already has the target proportions, so no
                    // second crop is made.
                    result_crop = Bitmap.createBitmap(parentBitmap, 0, 0, picWidth, picHeight, matrix, false);
                }

            }
            // The input is recycled on every path except an invalid target size, which returns
            // null and leaves it untouched, or when it is itself returned as the result.
            if (result_crop != parentBitmap) {
                recycleBitmap(parentBitmap);
            }
            if (result_crop != tmp_crop) {
                recycleBitmap(tmp_crop);
            }

            return result_crop;
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            recycleBitmap(parentBitmap);
            recycleBitmap(tmp_crop);
            recycleBitmap(result_crop);
            return null;
        } catch (Exception exception) {
            recycleBitmap(parentBitmap);
            recycleBitmap(tmp_crop);
            recycleBitmap(result_crop);
            return null;
        } catch (Error error) {
            recycleBitmap(parentBitmap);
            recycleBitmap(tmp_crop);
            recycleBitmap(result_crop);
            return null;
        }
    }


    /**
     * 大图缩放,防止OOM
     */
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // A non-positive requested size returns null without decoding.
        boolean isVerticalRange = isInvalidSize(reqWidth, reqHeight);
        if (isVerticalRange) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes bounds only, so no pixel memory is used. options.outWidth and
            // options.outHeight are read from it.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeResource(res, resId, options);

            int height = options.outHeight;
            int width = options.outWidth;

            int inSampleSize = 0;
            float widthScale = ((float) width) / (float) reqWidth;
            float heightScale = ((float) height) / (float) reqHeight;
            // The sample size is the truncated height ratio, used only when it exceeds the width
            // ratio. Otherwise it stays 0, and the decoder treats values of 1 or less as no
            // subsampling. Example: 2000x3000 requested at 500x500 gives ratios 4 and 6, so
            // inSampleSize is 6.
            if (heightScale > widthScale) {
                inSampleSize = (int) heightScale;
            }

            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // The second pass decodes real pixels in 16-bit RGB_565, which uses half the memory of
            // ARGB_8888 but has no alpha. On an error the method returns null.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return bitmap;
    }

    /**
     * Decodes a file straight to RGB_565 without any subsampling. Any exception or
     * OutOfMemoryError is printed and null is returned.
     */
    public static Bitmap decodeRgb565File(String filePath) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取默认的矩阵
     */
    private static Matrix getDefaultMatrix(Bitmap bitmap, int vWidth, int vHeight) {
        // Builds a cover-scale matrix for a view and returns null for a missing bitmap or a
        // non-positive view size.
        if (vWidth < 1 || vHeight < 1 || bitmap == null)
            return null;
        Matrix matrix = new Matrix();

        float doffsetx = 0.0f;
        float doffsety = 0.0f;
        float offsetScale = 0.0f;
        // A relatively wide image is fitted by height and centred horizontally, so doffsetx is
        // negative or zero.
        if (bitmap.getWidth() * vHeight > vWidth * bitmap.getHeight()) {
            float scale = (float) vHeight / (float) bitmap.getHeight();
            doffsetx = (vWidth - (scale * bitmap.getWidth())) * 0.5f;
            offsetScale = scale;
        } else {
            offsetScale = (float) vWidth / (bitmap.getWidth()) * 1.0F;

            // 纵向偏移系数：宽高比（最大为 1）的 0.2 倍
            float factor = Math.min((float) bitmap.getWidth() * 1.0f / bitmap.getHeight(), 1.0f) * 0.20f;
            // A relatively tall image is fitted by width and shifted up by only a fraction of its
            // overflow, which keeps the view near the top. Example: 300x600 into 300x300 gives
            // scale 1, factor 0.5*0.2 = 0.1 and dy -30, so rows 30 to 330 show.
            doffsety = (vHeight - (bitmap.getHeight() * offsetScale)) * factor;
            new StringBuilder().append("getDefaultMatrix factor = ").append(factor);
        }
        new StringBuilder().append("getDefaultMatrix scale = ")
                .append(offsetScale).append("  vWidth = ").append(vWidth).append("  vHeight = ").append(vHeight).append(" dx = ").append(doffsetx).append("   dy = ").append(doffsety);
        //根据缩放计算平移量
        matrix.postScale(offsetScale, offsetScale);
        matrix.postTranslate(doffsetx, doffsety);
        return matrix;
    }

    /***
     * 根据人脸检测位置 获取人脸居中显示的matrix
     */
    private static Matrix getFaceMatrix(Bitmap bitmap, int vWidth, int vHeight, FacePoint facePoint) {
        // A null facePoint falls back to the default top-biased matrix.
        if (isInvalidSize(vWidth, vHeight)) {
            return null;
        }

        if (null == facePoint) {
            return getDefaultMatrix(bitmap, vWidth, vHeight);
        }
        if (vWidth < 1 || vHeight < 1 || bitmap == null)
            return null;
        Matrix matrix = new Matrix();
        float doffsetx = 0.0f;
        float doffsety = 0.0f;
        float offsetScale = 0.0f;

        boolean dWidth = false;
        // As in getDefaultMatrix, the cross-multiplied comparison chooses whether height or width
        // sets the cover scale. dWidth records the width-fitted case.
        if (bitmap.getWidth() * vHeight > vWidth * bitmap.getHeight()) {// 宽
            float scale = (float) vHeight / (float) bitmap.getHeight();
            doffsetx = (vWidth - (scale * bitmap.getWidth())) * 0.5f;
            offsetScale = scale;
        } else {// 高
            dWidth = true;
            offsetScale = (float) vWidth / (float) (bitmap.getWidth());
            doffsety = (vHeight - (offsetScale * bitmap.getHeight())) * 0.5f;
        }
        //人脸相对于图片的坐标
        float facex = offsetScale * facePoint.x;
        // The face coordinates are scaled into view space. The eyesDistance field is treated as
        // the face's vertical position, which the caller in this class fills with the unpadded
        // mid-point y.
        float facey = offsetScale * facePoint.y;
        float eyesDistance = offsetScale * facePoint.eyesDistance;
        new StringBuilder().append("getFaceMatrix scale = ").append(offsetScale).append("  vHeight = ").append(vHeight).append(" dx = ").append(doffsetx).append("   dy = ").append(doffsety)
                .append("  face x = ").append(facex).append("  face y = ").append(facey);
        if (dWidth) {//图片宽度与imageview宽度相等，在高度上平移
            boolean needTranslateUpward = false;
            if (doffsety < 0)
                needTranslateUpward = true;
            doffsetx = 0.0f;
            //确保人脸居中时，图片能够完全覆盖ImageView
            doffsety = eyesDistance - ((float) vHeight / 2.0f);
            // The vertical shift centres the face and is clamped to the range from 0 to the scaled
            // overflow. Example: 400x800 into 200x200 gives scale 0.5, and a face at y 500 becomes
            // 250. The shift is 250-100 = 150, which becomes -150 because the image overflows, so
            // the face lands in the middle.
            if (doffsety < 0) {
                doffsety = 0.0f;
            } else if (eyesDistance + ((float) vHeight / 2.0f) > offsetScale * bitmap.getHeight()) {
                doffsety = offsetScale * bitmap.getHeight() - vHeight;
            }
            // The clamped amount is a magnitude. It becomes a negative, upward translation when
            // the scaled image is taller than the view.
            doffsety = needTranslateUpward ? Math.abs(doffsety) * -1.0f : Math.abs(doffsety);
        } else {//图片高度与ImageView高度相等，在宽度上平移
            boolean needTranslateLeft = false;
            if (doffsetx < 0)
                needTranslateLeft = true;
            doffsety = 0.0f;
            doffsetx = Math.abs(doffsetx);
            // The horizontal shift is the smaller of the centring overflow and the face's padded
            // x. This moves a face near the left edge less far, negated when the image overflows.
            // Example: 800x400 into 200x200 gives overflow 100, and a padded x of 100 scales to
            // 50, so dx is -50.
            doffsetx = Math.min(doffsetx, facex);
            if (needTranslateLeft) {
                doffsetx *= -1.0f;
            }
        }

        new StringBuilder().append("getFaceMatrix  after * 0.25fscale = ").append(" dx = ").append(doffsetx).append("   dy = ").append(doffsety);
        //根据缩放计算平移量
        matrix.postScale(offsetScale, offsetScale);
        //使用 +0.5 四舍五入
        matrix.postTranslate(doffsetx + 0.5f, doffsety + 0.5f);

        // Before returning, the translation was offset by 0.5 in each axis for rounding, after the
        // scale.
        return matrix;
    }


    /**
     * Cuts a window around a fractional position in the source and scales it to fit inside the
     * target. It draws the window over an optional circle or rounded-rectangle fill and can add a
     * faint outline. It returns the input unchanged for invalid sizes or when the window would run
     * off the source.
     */
    public static Bitmap drawShapedBitmap(String shapeType, Bitmap originBitmap, int fillColor, int sideColor,
                                          PointF originBitmapPositon,
                                          int targetWidth, int targetHeight,
                                          int clipWith, int clipHeight,
                                          float corner) {
        if (targetWidth <= 0 || targetHeight <= 0 || originBitmap == null
                || originBitmap.getHeight() <= 0 || originBitmap.getWidth() <= 0) {
            return originBitmap;
        }
        new StringBuilder().append("originBitmapPositon:")
                .append(originBitmapPositon.x).append(",").append(originBitmapPositon.y);
        new StringBuilder().append("targetWidth: ").append(targetWidth);
        new StringBuilder().append(" targetHeight:").append(targetHeight);
        new StringBuilder().append("clipWidth: ").append(clipWith);
        new StringBuilder().append(" clipHeight: ").append(clipHeight);


        /**
         * very important
         * clipX and clipY 是在源bitmap 上抠图使用
         */
        int clipX = 0, clipY = 0; // 裁剪的起始位置
        //在源图上的宽、高均需要居中,避免在源图上扣的图 ，源图不正
        int bitmapWidth = originBitmap.getWidth();
        int bitmapHeight = originBitmap.getHeight();
        new StringBuilder().append("bitmapWidth: ").append(bitmapWidth).append("  bitmapHeight:").append(bitmapHeight);
        // 计算缩放比使用的宽、高
        int scaleWidth = bitmapWidth;
        int scaleHeight = bitmapHeight;
        // The clip window is centred on the position, given as a fraction of the source width or
        // height, and clamped at 0. A clip larger than the source keeps the full side but still
        // sets the scale reference.
        if (clipWith > 0) {
            if (clipWith < bitmapWidth) {
                clipX = (int) (bitmapWidth * originBitmapPositon.x - clipWith / 2f);
                bitmapWidth = clipWith;
            }
            scaleWidth = clipWith;
        }

        if (clipHeight > 0) {
            if (clipHeight < bitmapHeight) {
                clipY = (int) (bitmapHeight * originBitmapPositon.y - clipHeight / 2f);
                bitmapHeight = clipHeight;
            }
            scaleHeight = clipHeight;
        }


        clipX = Math.max(clipX, 0);
        clipY = Math.max(clipY, 0);

        // Example: source width 1000, clip 400 and position x 0.9 give clipX 900-200 = 700.
        // Because 700+400 exceeds 1000, the untouched input is returned.
        if (clipX + bitmapWidth > originBitmap.getWidth()) {
            return originBitmap;
        }
        if (clipY + bitmapHeight > originBitmap.getHeight()) {
            return originBitmap;
        }

        Bitmap temModelBitmap = Bitmap.createBitmap(originBitmap, clipX, clipY, bitmapWidth, bitmapHeight);
        Bitmap finalBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Config.ARGB_8888);
        Paint finalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas mCanvas = new Canvas(finalBitmap);
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        float centerX = targetWidth / 2f;
        float centerY = targetHeight / 2f;
        /* 先画填充色 */
        if (fillColor != -1) {
            // A colour of -1 skips the fill. For shape type "2" the fill is a circle with radius
            // half the target width, and otherwise it is a rounded rectangle with the given corner
            // radius.
            finalPaint.setStyle(Paint.Style.FILL);
            finalPaint.setColor(fillColor);
            if ("2".equals(shapeType)) {
                mCanvas.drawCircle(centerX, centerY, centerX, finalPaint);
            } else {
                RectF rectF = new RectF(0, 0, targetWidth, targetHeight);
                mCanvas.drawRoundRect(rectF, corner, corner, finalPaint);
            }
        }

        /* 抠的源图绘制 */
        float dw = targetWidth / (float) scaleWidth;//宽度方向缩放比
        float dh = targetHeight / (float) scaleHeight;//高度方向缩放比

        // The smaller ratio keeps the whole clip reference inside the target, with letterboxing
        // rather than cropping.
        float scaleRatio = dw > dh ? dh : dw;

        float offsetX = 0f;
        float offsetY = 0f;

        // An offset is added only when the clip exceeds the source, which centres the smaller
        // source and shifts it by the position. Example: a 100-wide source, clip 200 and target
        // 100 give scale 0.5 and position 0.5, so offsetX is (100-50)/2 = 25.
        if (clipWith > bitmapWidth) {
            offsetX = (targetWidth - (bitmapWidth * scaleRatio)) / 2f + bitmapWidth * (0.5f - originBitmapPositon.x) * scaleRatio;
        }

        if (clipHeight > bitmapHeight) {
            offsetY = (targetHeight - (bitmapHeight * scaleRatio)) / 2f + bitmapHeight * (0.5f - originBitmapPositon.y) * scaleRatio;
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scaleRatio, scaleRatio);
        matrix.postTranslate(offsetX, offsetY);
        // finalPaint still carries the fill colour at this point, so that colour's alpha also
        // applies to the drawn image.
        mCanvas.drawBitmap(temModelBitmap, matrix, finalPaint);

        /* 画外边框 */
        if (sideColor != -1) {
            finalPaint.setStyle(Paint.Style.STROKE);
            finalPaint.setColor(sideColor);
            float sideWith = 1.5f;

            finalPaint.setStrokeWidth(sideWith);
            // setAlpha after setColor keeps the outline colour's RGB but makes it faint. The
            // stroke is inset by its width so it stays inside the bitmap.
            finalPaint.setAlpha(25);
            if ("2".equals(shapeType)) {
                mCanvas.drawCircle(centerX, centerY, centerX - sideWith, finalPaint);
            } else {
                RectF rectF = new RectF(sideWith, sideWith, targetWidth - sideWith, targetHeight - sideWith);
                mCanvas.drawRoundRect(rectF, corner, corner, finalPaint);
            }
        }
        return finalBitmap;
    }

    /**
     * 有图片缩放情况下的矩阵获取
     */
    public static Matrix getFaceFitMatrix(Bitmap bitmap, int vWidth, int vHeight, FacePoint facePoint) {
        // A null facePoint uses the default matrix. Otherwise the bitmap must be non-null.
        if (null == facePoint) {
            return getDefaultMatrix(bitmap, vWidth, vHeight);
        }

        Matrix matrix = new Matrix();
        float doffsetx, doffsety; // 相对于ImageView的偏移量
        float offsetScale; // 相对于原图的缩放比
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        int imageViewW = vWidth;
        int imageViewH = vHeight;
        {
            // 初始位置
            float ratioW = (float) imageViewW / (float) bitmapW;
            float ratioH = (float) imageViewH / (float) bitmapH;
            // The larger ratio is the cover scale, so one side matches the view and the other side
            // overflows or matches.
            offsetScale = ratioW > ratioH ? ratioW : ratioH;
            int targetBitmapW = (int) (bitmapW * offsetScale);
            int targetBitmaoH = (int) (bitmapH * offsetScale);
            doffsetx = doffsety = 0;// 重置偏移量
            // The mid-point held in confidence and eyesDistance is scaled in place, so the
            // caller's FacePoint is changed, and reusing it for a second matrix would scale it
            // again.
            facePoint.confidence = facePoint.confidence * offsetScale;// 缩小后对应的x0
            facePoint.eyesDistance = facePoint.eyesDistance * offsetScale;// 缩小后对应的y0
            {
                // 计算移动位置，使人脸中心在ImageView的中心位置
                float moveRight = targetBitmapW - imageViewW;
                {
                    // Each offset centres the face and is clamped to the range from 0 to the
                    // overflow. Example: 1000x500 into 200x200 gives scale 0.4 and size 400x200. A
                    // face x of 600 becomes 240, so dx is 140, and a face y of 250 becomes 100,
                    // clamped to the overflow of 0.
                    float x = facePoint.confidence - (imageViewW / 2f);
                    if (x < 0) {
                        x = 0;
                    } else if (x > moveRight) {
                        x = moveRight;
                    }
                    doffsetx = x;
                }

                float moveBottom = targetBitmaoH - imageViewH;

                {
                    float y = facePoint.eyesDistance - (imageViewH / 2f);
                    if (y < 0) {
                        y = 0;
                    } else if (y > moveBottom) {
                        y = moveBottom;
                    }
                    doffsety = y;
                }
            }

            matrix.postScale(offsetScale, offsetScale);
            // The offsets are applied negatively because they count how far the scaled image moves
            // left and up.
            matrix.postTranslate(-doffsetx, -doffsety);
        }
        return matrix;
    }

    /**
     * Scales both sides by newHeight divided by the height, keeping the aspect ratio. Null or
     * recycled input returns null. Every exception or error returns null.
     */
    public static Bitmap scaleToHeight(float newHeight, Bitmap originBitmap) {
        if (originBitmap == null || originBitmap.isRecycled()) {
            return null;
        }
        Bitmap finalBitmap = null;
        try {
            Matrix tempMatrix = new Matrix();
            tempMatrix.reset();
            // Width scales by the same factor, keeping the aspect ratio. The input is recycled on
            // every path unless it is itself returned as the result.
            float middlescale = newHeight / originBitmap.getHeight();
            tempMatrix.postScale(middlescale, middlescale);
            finalBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), tempMatrix, true);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            originBitmap.recycle();
            finalBitmap = null;
        } catch (Exception exception) {
            exception.printStackTrace();
            finalBitmap = null;
        } catch (Error error) {
            error.printStackTrace();
            finalBitmap = null;
        } finally {
            if (finalBitmap != originBitmap) {
                originBitmap.recycle();
            }
        }

        return finalBitmap;
    }


    //    人脸监测示例
    private static void drawFaceMarker(Bitmap bitmap, FaceDetector.Face face, float withScale, float eyesDis) {
        // The marker radius is 1.5 times the face's eye distance in full-resolution pixels. Its
        // centre is the detection mid-point multiplied by the same scale.
        int width = (int) (face.eyesDistance() * withScale * 1.5);

        PointF point = new PointF();
        face.getMidPoint(point);
        point.x *= withScale;
        point.y *= withScale;
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(128, 0xff, 0x00, 0xff));

        //圆形框
        canvas.drawCircle(point.x, point.y, width, paint);
    }

    /**
     * Recycling is skipped for null or already recycled bitmaps, so cleanup paths can pass any of
     * their locals.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Zero or negative in either dimension counts as invalid.
     */
    private static boolean isInvalidSize(int width, int Height) {
        return width <= 0 || Height <= 0;
    }

    /**
     * 获取y方向上，人脸位置最上的一点
     */

    private static FacePoint pickUpperPoint(FacePoint afterPoint, FacePoint comPoint) {
        if (afterPoint == null && comPoint == null) {
            return null;
        } else if (afterPoint == null) {
            return comPoint;
        } else if (comPoint == null) {
            return afterPoint;
        }
        // The smaller y wins. On a tie the earlier point is kept, so faces clamped to y 0 by
        // padding resolve to the first one seen.
        if (afterPoint.y <= comPoint.y) {
            return afterPoint;
        } else {
            return comPoint;
        }
    }

}
