package com.zalrito.SYLATO_Phone.view.components.subscaleview;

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
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Zoomable image view whose crop area is the pan limit rect. Cropping decodes that region, saves
 * it and hands the file to the listener for upload.
 */
@SuppressLint("NewApi")
public class CropImageView extends SubsamplingScaleImageView {

    private final float customScaleLimit = 0.6f;
    private float limitCustomScale;
    private CropListener cropListener;
    View highlightView;

    /**
     * Holds the view weakly so a running task does not keep the view and its screen alive. Result
     * layout: [0] bitmap, [1] saved path, [2] submit result, [3] submit type.
     */
    private static class CropTask extends AsyncTask<Void, Void, Object[]>{
        private final WeakReference<CropImageView> viewRef;
        private final String srcPath;

        public CropTask(CropImageView view,String srcFilePath){
            this.viewRef = new WeakReference<CropImageView>(view);
            srcPath = srcFilePath;
        }
        @Override
        protected void onPostExecute(Object[] results) {
            super.onPostExecute(results);
            if(viewRef != null){
                CropImageView cropImageView = viewRef.get();
                if(cropImageView != null){
                    if(cropImageView.cropListener != null){
                        cropImageView.cropListener.onCropComplete((Bitmap)results[0], (String)results[1], results[2], results[3]);
                    }
                }
            }
        }

        @Override
        protected Object[] doInBackground(Void... params) {
            if(viewRef == null){
                return null;
            }
            Object[] results = new Object[4];
            cropRegion(viewRef.get(), srcPath, results);
            return results;
        }

        /**
         * Decodes only the source region under the crop frame, so the full image is never loaded.
         * Callers use outResult; the return value is ignored.
         */
        private Bitmap cropRegion(CropImageView view, String filePath, Object[] outResult) {
            if(view == null || TextUtils.isEmpty(filePath)){
                return null;
            }
            BufferedInputStream bis = null;
            Bitmap croppedImage = null;
            Bitmap resultBitmap = null;
            BitmapRegionDecoder decoder = null;
            try {
                File srcFile = new File(filePath);
                if (!srcFile.exists()) {
                    return null;
                }
                bis = new BufferedInputStream(new FileInputStream(
                        srcFile));
                decoder = BitmapRegionDecoder
                        .newInstance(bis, false);
                BitmapFactory.Options options = new BitmapFactory.Options();
                Rect r = new Rect();
                RectF panLimitRectF = new RectF(view.getPanLimitRect());
                RectF r2 = view.viewToSourceRect(panLimitRectF);
                r2.round(r);
                croppedImage = decoder.decodeRegion(r, options);

                //scaleBitmap
                float scaleFactor = (float)view.getPanLimitRect().height()/croppedImage.getHeight();
                Matrix m = new Matrix();
                m.postScale(scaleFactor, scaleFactor);
                int orientation = view.getAppliedOrientation();
                // Applies the view's orientation so the saved image matches what was shown.
                m.postRotate(orientation);
                resultBitmap = Bitmap.createBitmap(croppedImage, 0, 0,croppedImage.getWidth(),croppedImage.getHeight(),m,false);
                outResult[0] = resultBitmap;

                // The upload runs only after a successful save. Otherwise entries [1] to [3] stay
                // null.
                String saveFile = saveTempBitmap(resultBitmap,view.getContext());
                if(!TextUtils.isEmpty(saveFile) && view.cropListener != null){
                    Object[] submitAvatarResults = view.cropListener.submitAvatar(saveFile);
                    outResult[1] = saveFile;
                    outResult[2] = submitAvatarResults[0];
                    outResult[3] = submitAvatarResults[1];
                }
                // Only the intermediate bitmap is recycled. resultBitmap is handed out in
                // outResult[0], and is the same bitmap when the matrix is the identity.
                if (croppedImage != null && croppedImage != resultBitmap) {
                    croppedImage.recycle();
                    croppedImage = null;
                }
            } catch (IOException e) {
                if (croppedImage != null) {
                    croppedImage.recycle();
                    croppedImage = null;
                }
            } catch (OutOfMemoryError e2) {
                if (croppedImage != null) {
                    croppedImage.recycle();
                    croppedImage = null;
                }
            } catch (IllegalArgumentException e3) {
                // decodeRegion refuses an empty rect, as before the image has loaded.
            } finally {
                closeQuietly(bis);
                if (decoder != null) {
                    decoder.recycle();
                }
            }
            return resultBitmap;
        }
        /**
         * Every crop overwrites the same temp file as JPEG at quality 100. Returns null if the
         * bitmap is null or recycled, or if the file cannot be opened.
         */
        private String saveTempBitmap(Bitmap bitmap, Context context) {
            String path = null;
            BufferedOutputStream out = null;
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    File file = FileStorage.getInstance().getOrCreateFile("crop_image_temp_dir","crop_image_temp_name.tmp",context);
                    out = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    path = file.toString();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }finally{
                    // Flushing before close pushes the buffered bytes into the file.
                    flushQuietly(out);
                    closeQuietly(out);
                }
            }
            return path;
        }

        private void flushQuietly(OutputStream out) {
            if (out != null) {
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        private void closeQuietly(Closeable bis) {
            if(bis != null){
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public CropImageView(Context context, AttributeSet attr) {
        super(context, attr);
        this.setOrientation(-1);
        this.setPanLimit(PAN_LIMIT_CENTER);
        this.setMinimumScaleType(SCALE_TYPE_CUSTOM);
        this.setLimitCustomScale(customScaleLimit);
    }

    /**
     * Side of the crop square as a share of the view's shorter side; HighlightView draws its
     * circle with the same share.
     */
    private void setLimitCustomScale(float limitCustomScale) {
        this.limitCustomScale = limitCustomScale;
    }

    /**
     * The crop square in view coordinates, centred in the view.
     */
    public Rect getPanLimitRect() {
        int half = (int) (Math.min(getWidth(), getHeight()) * this.limitCustomScale / 2.0f);
        return new Rect(getWidth() / 2 - half, getHeight() / 2 - half, getWidth() / 2 + half, getHeight() / 2 + half);
    }

    /**
     * The served view pans a picture until its corner reaches the view's centre; before each frame a picture panned,
     * flung or zoomed off part of the crop square is moved back until its edge meets the square's.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        keepOver(this, getPanLimitRect());
        super.onDraw(canvas);
    }

    /** Moves a ready view's picture back until it covers limit (a rectangle of the view), at its current zoom. */
    public static void keepOver(SubsamplingScaleImageView view, Rect limit) {
        if (view.isReady()) {
            // How far each edge of the picture lies past the view's centre, against the limit's.
            RectF edges = new RectF();
            view.getPanRemaining(edges);
            float dx = Math.max(0, view.getWidth() / 2 - limit.left - edges.left)
                    - Math.max(0, limit.right - view.getWidth() / 2 - edges.right);
            float dy = Math.max(0, view.getHeight() / 2 - limit.top - edges.top)
                    - Math.max(0, limit.bottom - view.getHeight() / 2 - edges.bottom);
            // Under a hundredth of a pixel is the rounding of the last move back; moving for it would redraw for ever.
            if (Math.abs(dx) > 0.01f || Math.abs(dy) > 0.01f) {
                PointF center = view.getCenter();
                float scale = view.getScale();
                view.setScaleAndCenter(scale, new PointF(center.x + dx / scale, center.y + dy / scale));
            }
        }
    }

    /**
     * Maps a rectangle of the view onto the source image, cut to the image's bounds.
     */
    public RectF viewToSourceRect(RectF viewRect) {
        PointF topLeft = viewToSourceCoord(viewRect.left, viewRect.top);
        PointF bottomRight = viewToSourceCoord(viewRect.right, viewRect.bottom);
        RectF sourceRect = new RectF();
        if (topLeft == null || bottomRight == null) {
            return sourceRect;
        }
        sourceRect.set(Math.min(topLeft.x, bottomRight.x), Math.min(topLeft.y, bottomRight.y),
                Math.max(topLeft.x, bottomRight.x), Math.max(topLeft.y, bottomRight.y));
        if (!sourceRect.intersect(0, 0, getSWidth(), getSHeight())) {
            sourceRect.setEmpty();
        }
        return sourceRect;
    }

    /**
     * Shows the image file at path; null clears the view.
     */
    public void setImageFile(String path) {
        if (path == null) {
            recycle();
            return;
        }
        setImage(ImageSource.uri(path));
    }

    /**
     * The image may not be zoomed out past the crop square, in width or in height; a smaller one
     * is enlarged past the maximum the screen's density sets, and centred, to fill it.
     */
    @Override
    protected void onReady() {
        if (getSWidth() > 0 && getSHeight() > 0) {
            Rect limit = getPanLimitRect();
            float minScale = Math.max((float) limit.width() / getSWidth(), (float) limit.height() / getSHeight());
            setMinScale(minScale);
            setMaxScale(Math.max(getMaxScale(), minScale));
            resetScaleAndCenter();
        }
        super.onReady();
    }

    public CropListener getOnCropListener()
    {
        return cropListener;
    }

    public void setHighlightView(View highlightView) {

        this.highlightView = highlightView;
    }

    public void setOnCropListener(CropListener onCropListener)
    {
        this.cropListener = onCropListener;
    }

    @Override
    protected void onImageLoaded() {
        super.onImageLoaded();
        if(cropListener != null){
            // Posting to the main looper makes onImageLoaded run on the UI thread whatever thread
            // the view reports from.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
				
                @Override
                public void run() {
                    cropListener.onImageLoaded();
                }
            });
        }
    }

    public interface CropListener {

		/**
         *
         * @param croppedBitmap 裁切之后的图像
         * @param fileName 裁切图像的保存路径
         * @param submitResult 提交服务器后端结果
         */
        public void onCropComplete(Bitmap croppedBitmap,String fileName, Object submitResult, Object submitType);

        /**
         *
         * @return Object[2],Object[0] 接口返回结果，Object[1]接口返回状态
         */
        public Object[] submitAvatar(String fileName);

        public void onImageLoaded();
    }

    /**
     * Each call starts a new task. The activity hides the sure button so calls do not overlap.
     */
    public void cropImage(String srcFilePath) {
        CropTask task = new CropTask(this,srcFilePath);
        task.execute();
    }

}
