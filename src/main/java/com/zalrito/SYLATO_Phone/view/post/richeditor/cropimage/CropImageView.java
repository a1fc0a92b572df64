/*
 * Zoomable image view that keeps a centred, full-width horizontal band covered by the picture and
 * crops that band out of an image file. onReady sets zoom limits so the image always fills the
 * band, then signals onCropReset to the listener. startCrop runs a CropSaveTask, which maps the
 * band to source pixels, decodes just that region and scales it to the band's on-screen height.
 * The task writes the result to a temp JPEG and asks the listener for two extra values. The
 * bitmap, the temp path and those values go back to the listener's onCropFinished on the main
 * thread.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.cropimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import app.util.FileStorage;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

@SuppressLint("NewApi")
public class CropImageView extends SubsamplingScaleImageView {
    /**
     * Band height as a fraction of the view's shorter side; 0.6 gives a band 648 px high on a view
     * 1080 px wide in portrait.
     */
    private float limitCustomScale = 0.6f;
    /**
     * The single listener told of readiness and crop results; when it is null both are skipped.
     */
    private CropListener cropListener;
    View highlightView;

    /**
     * Callbacks from the crop view. getCropArgs runs on the crop task's background thread and must
     * return at least two values; onCropFinished and onCropReset run on the main thread.
     */
    public interface CropListener {
        Object[] getCropArgs(String croppedImagePath);

        void onCropFinished(Bitmap croppedImage, String tempImagePath, Object message, Object resultCode);

        void onCropReset();
    }

    /**
     * Runs the crop off the main thread. The view is held weakly so a pending task does not keep a
     * closed screen's view alive; if the view is gone in either phase, the work or the callback is
     * skipped. The result array holds the bitmap, the temp path and the listener's two values,
     * each null when its step did not happen.
     */
    private static class CropSaveTask extends AsyncTask<Void, Void, Object[]> {
        private final String sourcePath;
        private final WeakReference<CropImageView> viewRef;

        public CropSaveTask(CropImageView view, String sourcePath) {
            this.viewRef = new WeakReference<>(view);
            this.sourcePath = sourcePath;
        }

        /**
         * Logs any IOException instead of throwing, so cleanup in finally blocks cannot replace
         * the result with an exception.
         */
        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Flushes before close so buffered JPEG bytes reach the file; failures are only logged.
         */
        private void flushQuietly(OutputStream stream) {
            if (stream != null) {
                try {
                    stream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Decodes only the band's source region rather than the whole file, which bounds memory
         * for large images. Returns null and leaves tempObjects untouched when the view is gone,
         * the path is empty or the file is missing.
         */
        private Bitmap decodeRegion(CropImageView view, String resultImagePath, Object[] tempObjects) {
            Bitmap croppedImage = null;
            if (view != null) {
                if (!TextUtils.isEmpty(resultImagePath)) {
                    Bitmap regionImage = null;
                    BufferedInputStream is = null;
                    BitmapRegionDecoder bitmapRegionDecoder = null;
                    try {
                        File sourceFile = new File(resultImagePath);
                        if (!sourceFile.exists()) {
                            return null;
                        }
                        is = new BufferedInputStream(new FileInputStream(sourceFile));
                        bitmapRegionDecoder = BitmapRegionDecoder.newInstance(is, false);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Rect rect = new Rect();
                        // The pan limit rect is mapped to source pixels and rounded to whole pixels
                        // for the decoder.
                        view.viewToSourceRect(new RectF(view.getPanLimitRect())).round(rect);
                        // An empty rect, which viewToSourceRect gives before the image can be
                        // mapped or when the band misses the image, makes the decoder throw
                        // IllegalArgumentException; that is caught below, so the listener gets all
                        // nulls.
                        regionImage = bitmapRegionDecoder.decodeRegion(rect, options);
                        new StringBuilder().append("decodeRegionImage width: ").append(regionImage.getWidth());
                        new StringBuilder().append("decodeRegionImage height: ").append(regionImage.getHeight());
                        // Scale the decoded region so its height matches the pan limit rect on screen
                        float scale = ((float) view.getPanLimitRect().height()) / regionImage.getHeight();
                        // For example, a band 648 px high covering 1296 source rows gives scale
                        // 0.5, so a 2160x1296 region becomes 1080x648.
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        croppedImage = Bitmap.createBitmap(regionImage, 0, 0, regionImage.getWidth(), regionImage.getHeight(), matrix, false);
                        new StringBuilder().append("croppedImage hasRecycle: ").append(croppedImage.isRecycled());
                        new StringBuilder().append("croppedImage width: ").append(croppedImage.getWidth());
                        new StringBuilder().append("croppedImage height: ").append(croppedImage.getHeight());
                        // The bitmap is reported even if the save below yields no path.
                        tempObjects[0] = croppedImage;
                        String tempResultImagePath = saveToTempFile(croppedImage, view.getContext());
                        // Without a saved path or a listener, slots 1 to 3 stay null, which the
                        // activity treats as a failure.
                        if (!TextUtils.isEmpty(tempResultImagePath) && view.cropListener != null) {
                            Object[] values = view.cropListener.getCropArgs(tempResultImagePath);
                            tempObjects[1] = tempResultImagePath;
                            tempObjects[2] = values[0];
                            tempObjects[3] = values[1];
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        // Failures are only swallowed here; croppedImage stays null unless it was
                        // already built, and the listener is still called.
                        new StringBuilder().append("Error cropping image: ").append(e.getMessage());
                    } catch (OutOfMemoryError error) {
                        new StringBuilder().append("OOM cropping image: ").append(error.getMessage());
                    } finally {
                        // createBitmap may hand back the source bitmap itself when the matrix
                        // changes nothing, as with scale 1, so recycling it then would destroy the
                        // result.
                        if (regionImage != null && regionImage != croppedImage) {
                            regionImage.recycle();
                        }
                        closeQuietly(null);
                        closeQuietly(is);
                        // Frees the decoder's native resources after each crop.
                        if (bitmapRegionDecoder != null) {
                            bitmapRegionDecoder.recycle();
                        }
                    }
                }
            }
            return croppedImage;
        }

        /**
         * Writes the bitmap as a quality-100 JPEG into the crop_image_temp_dir folder and returns
         * its path. Returns null for a null or recycled bitmap, or for a file that cannot be
         * opened.
         */
        private String saveToTempFile(Bitmap croppedImage, Context context) {
            String cropTempImagePath = null;
            if (croppedImage != null) {
                if (!croppedImage.isRecycled()) {
                    OutputStream out = null;
                    try {
                        // The suffix is the clock in milliseconds modulo 1,000,000; for example, a
                        // reading of 98765432 gives crop_image_temp_765432.tmp, so names repeat
                        // every million milliseconds.
                        File cacheFile = FileStorage.getInstance().getOrCreateFile("crop_image_temp_dir", String.format("crop_image_temp_%s.tmp", Long.valueOf(System.currentTimeMillis() % 1000000L)), context);
                        out = new BufferedOutputStream(new FileOutputStream(cacheFile));
                        croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        // Set only after compress returns, so a path is reported only when the
                        // file could be opened.
                        cropTempImagePath = cacheFile.toString();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        flushQuietly(out);
                        closeQuietly(out);
                    }
                }
            }
            return cropTempImagePath;
        }

        @Override
        protected Object[] doInBackground(Void... params) {
            if (this.viewRef == null) {
                return null;
            }
            CropImageView imageView = this.viewRef.get();
            // Four slots are returned even when unfilled, so onPostExecute can index them
            // directly.
            Object[] objs = new Object[4];
            decodeRegion(imageView, this.sourcePath, objs);
            return objs;
        }

        /**
         * Runs on the main thread and delivers the slots only while the view and its listener
         * still exist.
         */
        @Override
        protected void onPostExecute(Object[] objs) {
            super.onPostExecute(objs);
            if (this.viewRef != null) {
                CropImageView imageView = this.viewRef.get();
                if (!(imageView == null || imageView.cropListener == null)) {
                    imageView.cropListener.onCropFinished((Bitmap) objs[0], (String) objs[1], objs[2], objs[3]);
                }
            }
        }
    }

    /**
     * Fixes the pan limit to centre mode and a custom minimum scale, which onReady computes from
     * the band.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(-1);
        setPanLimit(PAN_LIMIT_CENTER);
        setMinimumScaleType(SCALE_TYPE_CUSTOM);
        setLimitCustomScale(0.6f);
    }

    /**
     * Height of the crop band as a share of the view's shorter side; HighlightView draws the same
     * band.
     */
    private void setLimitCustomScale(float limitCustomScale) {
        this.limitCustomScale = limitCustomScale;
    }

    /**
     * The crop band in view coordinates: full width, centred vertically.
     */
    public Rect getPanLimitRect() {
        // For example, a 1080x1920 view gives min 1080 × 0.6 / 2 = 324, so the rect is (0, 636,
        // 1080, 1284); the int cast truncates, so an odd product loses under a pixel per side.
        int half = (int) (Math.min(getWidth(), getHeight()) * this.limitCustomScale / 2.0f);
        return new Rect(0, getHeight() / 2 - half, getWidth(), getHeight() / 2 + half);
    }

    /**
     * The served view pans a picture until its corner reaches the view's centre; before each frame a picture panned,
     * flung or zoomed off part of the crop band is moved back until its edge meets the band's.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The correction runs before the superclass draws, so the same frame already shows the
        // clamped position.
        com.zalrito.SYLATO_Phone.view.components.subscaleview.CropImageView.keepOver(this, getPanLimitRect());
        super.onDraw(canvas);
    }

    /**
     * Maps a rectangle of the view onto the source image, cut to the image's bounds.
     */
    public RectF viewToSourceRect(RectF viewRect) {
        PointF topLeft = viewToSourceCoord(viewRect.left, viewRect.top);
        PointF bottomRight = viewToSourceCoord(viewRect.right, viewRect.bottom);
        RectF sourceRect = new RectF();
        // When either corner cannot be mapped, the empty rect makes the decode in CropSaveTask
        // fail.
        if (topLeft == null || bottomRight == null) {
            return sourceRect;
        }
        // Min and max keep the rect ordered even if the mapping swaps the corners.
        sourceRect.set(Math.min(topLeft.x, bottomRight.x), Math.min(topLeft.y, bottomRight.y),
                Math.max(topLeft.x, bottomRight.x), Math.max(topLeft.y, bottomRight.y));
        // intersect clips the rect to the source bounds in place and returns false when they do
        // not overlap at all.
        if (!sourceRect.intersect(0, 0, getSWidth(), getSHeight())) {
            sourceRect.setEmpty();
        }
        return sourceRect;
    }

    @Override
    protected void onReady() {
        // The image may not be zoomed out past the crop band, in width or in height; a smaller one is enlarged past
        // the maximum the screen's density sets to fill it.
        if (getSWidth() > 0 && getSHeight() > 0) {
            Rect limit = getPanLimitRect();
            // For example, a 1080x648 band and a 4000x3000 source give max(0.27, 0.216) = 0.27, so
            // width limits zoom-out; a 500x300 source gives 2.16 on both sides.
            float minScale = Math.max((float) limit.width() / getSWidth(), (float) limit.height() / getSHeight());
            setMinScale(minScale);
            // Keeps the max scale at or above the min, so a small image can still reach the scale
            // the band needs.
            setMaxScale(Math.max(getMaxScale(), minScale));
        }
        super.onReady();
        if (this.cropListener != null) {
            // Posted so onCropReset runs only after onReady and the superclass's ready handling
            // have returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    CropImageView.this.cropListener.onCropReset();
                }
            });
        }
    }

    public void startCrop(String resultImagePath) {
        // Each call starts its own task; the activity hides its confirm view while one runs.
        new CropSaveTask(this, resultImagePath).execute(new Void[0]);
    }

    public CropListener getOnCropListener() {
        return this.cropListener;
    }

    public void setHighlightView(View highlightView) {
        this.highlightView = highlightView;
    }

    public void setOnCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }
}
