/*
 * Decodes, scales, tints, rotates, compresses and saves Android bitmaps, and converts between dp,
 * sp and pixel units. Loading goes through loadBitmap, which decodes a downsampled file
 * synchronously on the main thread via loadScaledBitmap and otherwise blocks on a Glide request
 * through loadBitmapWithGlide. The saving methods rotate first, compress into memory in
 * saveBitmap, write to a file and then recycle the bitmaps they were given, so callers must not
 * reuse those bitmaps. No method depends on instance state; the only static field holds the shared
 * instance that getInstance builds on first use.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import common.GlideHelper;
import com.bumptech.glide.RequestBuilder;

public class BitmapUtils {
    /**
     * Built on the first getInstance call and returned by every later call.
     */
    private static BitmapUtils instance;
    public static Bitmap darkenBitmap(Bitmap result) {
        if(result == null){
            return null;
        }
        // Every pixel that is not exactly 0 gets the colour RGB 0x55, 0x55, 0x55 and keeps its own
        // alpha.
        return tintOpaquePixels(result,0x55,0x55,0x55);
    }
    //给图片非透明的像素点加遮罩
    public static Bitmap lightenBitmap(Bitmap result) {
        if(result == null){
            return null;
        }
        // Same as darkenBitmap but with RGB 0xAB, 0xAB, 0xAB, so the result is a lighter grey
        // silhouette.
        return tintOpaquePixels(result,0xAB,0xAB,0xAB);
    }
    //获取BitmapUtils的单例类示例
    public static BitmapUtils getInstance() {
        if(instance == null){
            instance = new BitmapUtils();
        }
        return instance;
    }

    /**
     * 效果同 使用inJustDecodeBounds 方式 压缩图片
     * 但是内部有拉伸处理，所以能用 inJustDecodeBounds 的地方不建议用这个方法
     * */
    @MainThread
    private Bitmap loadScaledBitmap(String bitmapPath, int screenWidth, int screenHeight) {
        //此处借用inJustDecodeBounds是因为可以只获取bitmap的宽和高，并不把bitmap读进内存
        Bitmap shareBitmap = null;
        // Non-positive target sizes give null before the file is opened.
        if (screenWidth <= 0 || screenHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile allocates no pixels and only fills outWidth and outHeight,
        // which stay non-positive for a missing or unreadable file, so the check below returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, options);
        // 只读取图片的高
        int drawableHeight = options.outHeight;
        // 只读取图片的宽
        int drawableWidth = options.outWidth;
        // Must be reset before the real decode, or the second decodeFile would again return only
        // bounds.
        options.inJustDecodeBounds = false;
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return null;
        }
        float widthScale = 1.0f * screenWidth / drawableWidth;
        float heightScale = 1.0f * screenHeight / drawableHeight;
        // Taking the larger ratio chooses a cover scale, where the image fills both target sides.
        // For a 4000x3000 file and a 400x300 target both ratios are 0.1, so scale is 0.1.
        float scale = Math.max(widthScale, heightScale);

        int decodePicWidth = 0;
        int decodePicHeight = 0;
        try {
            if (scale < 1.0f && scale > 0) {
                // Downsampling happens only when shrinking: scale 0.1 gives inSampleSize 10, while
                // scale 0.64 gives (int) 1.5625 = 1, which means no downsampling.
                options.inSampleSize = (int) (1.0f / scale);
            }
            // If decoding fails, decodePic is null, getWidth throws, the catch below prints the
            // error and the method returns null.
            Bitmap decodePic = BitmapFactory.decodeFile(bitmapPath, options);
            decodePicWidth = decodePic.getWidth();
            decodePicHeight = decodePic.getHeight();
            if (decodePicWidth <= 0 || decodePicHeight <= 0) {
                return null;
            }

            Matrix factMatrix = new Matrix();
            float widthFactScale = 1.0f * screenWidth / decodePicWidth;
            float heightFactScale = 1.0f * screenHeight / decodePicHeight;
            // The ratio is computed again against the size that was actually decoded, because that
            // size depends on the sample the decoder applied.
            float factScale = Math.max(widthFactScale, heightFactScale);
            factMatrix.setScale(factScale, factScale);

            // The result has no alpha channel and uses two bytes per pixel.
            shareBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
            Rect fromRect = new Rect(0, 0, decodePicWidth, decodePicHeight);
            Rect toRect = new Rect(0, 0, screenWidth, screenHeight);
            Canvas canvas = new Canvas(shareBitmap);
            // The matrix is applied on top of the stretch from fromRect into toRect, and anything
            // drawn past the target bounds is clipped. In the 4000x3000 example the decode at
            // sample 10 gives 400x300, so factScale is 1 and the image fills the target exactly.
            canvas.concat(factMatrix);
            canvas.drawBitmap(decodePic, fromRect, toRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return shareBitmap;
    }
    /**
     * 根据传入的图片高宽比获取显示时的高宽比
     * @param isAds 是否为广告
     * */
    public static float getAspectRatio(ArticleMediaModel mediaValueModel, float currentViewHeight, boolean isAds){
        // With no model or a width that is not positive, the caller's value is returned unchanged.
        float currentAspectRatio = currentViewHeight;
        if(mediaValueModel != null && mediaValueModel.getW() > 0){
            currentAspectRatio = (float)mediaValueModel.getH()/mediaValueModel.getW();
            // The height-to-width ratio is clamped to the range 9/16 to 3/4. A 1080 wide, 1920
            // high image (1.78) gives 0.75, and a 1920 wide, 1080 high image (0.5625) stays
            // 0.5625.
            if(currentAspectRatio <= 9.0f/16){
                currentAspectRatio= 9.0f/16;
            }else if(currentAspectRatio >= 3.0f/4){
                currentAspectRatio = 3.0f/4;
            }
        }
        return currentAspectRatio;
    }

    /**
     * 采样后的尺寸仍超出最大尺寸时，返回缩放到最大尺寸的矩阵，否则返回null
     */
    public static Matrix getScaleMatrix(int width, int height, int maxWidth, int maxHeight, int sampleSize) {
        // Integer division gives the sampled size, so a sampleSize of 0 would throw
        // ArithmeticException here.
        if (width > maxWidth || height > maxHeight) {
            int sampledWidth = width / sampleSize;
            int sampledHeight = height / sampleSize;
            if (sampledWidth > maxWidth || sampledHeight > maxHeight) {
                Matrix matrix = new Matrix();
                // The scale is taken from the longer sampled side. For 4000x3000, a 1000x1000
                // limit and sampleSize 2, the sampled size is 2000x1500, the scale is 1000/2000 =
                // 0.5, and the final size is 1000x750.
                float scale = (float) (sampledWidth > sampledHeight ? (double) maxWidth / sampledWidth : (double) maxHeight / sampledHeight);
                matrix.postScale(scale, scale);
                return matrix;
            }
        }
        // Null means that sampling alone already fits the limits, or that the original was within
        // them.
        return null;
    }

    public static void releaseImageView(ImageView view, boolean recycleBitmap) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        view.setImageDrawable(null);
        Drawable drawable = view.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private void saveBitmap(@NonNull Bitmap bmp, int quality, @NonNull String filename, @NonNull Bitmap.CompressFormat format) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole image is compressed into memory first. bmp is recycled before the file is
        // opened, so it is unusable afterwards even when the write fails.
        bmp.compress(format, quality, baos);
        bmp.recycle();
        FileOutputStream fos = new FileOutputStream(filename);
        try {
            fos.write(baos.toByteArray());
            fos.flush();
        } finally {
            // The stream is closed even when the write throws; the IOException still reaches the
            // caller.
            fos.close();
        }
        baos.close();
    }

    private Bitmap rotateBitmap(int degree, @NonNull Bitmap bmp) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        int bmpW = bmp.getWidth();
        int bmpH = bmp.getHeight();
        // Rotation swaps the sides for quarter turns, so rotating a 400x300 bitmap by 90 degrees
        // gives 300x400. Filtering smooths pixels at angles that are not right angles.
        return Bitmap.createBitmap(bmp, 0, 0, bmpW, bmpH, matrix, true);
    }


    public Bitmap loadBitmap(@NonNull Context context, String filePath, int width, int height) {
        // On the main thread the file is decoded synchronously. Any other thread uses the blocking
        // Glide path, which must not run on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return loadScaledBitmap(filePath, width, height);
        }else{
            // The Glide path centre-crops to exactly width x height.
            return loadBitmapWithGlide(context, filePath, width, height, new RequestOptions().centerCrop().encodeQuality(100));
        }
    }


    public static int calculateInSampleSize(int rawW, int rawH, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // Non-positive or Integer.MAX_VALUE requests mean no limit, so the result stays 1.
        if (reqWidth > 0 && reqHeight > 0
                && reqHeight != Integer.MAX_VALUE
                && reqWidth != Integer.MAX_VALUE) {
            if (rawW > reqWidth || rawH > reqHeight) {
                int halfW = rawW / 2;
                int halfH = rawH / 2;

                // Calculate the largest sample size that is a power of 2
                // and keeps both halved dimensions larger than the
                // requested ones.
                while (((halfW / sampleSize) > reqWidth)
                        && ((halfH / sampleSize) > reqHeight)) {
                    // For a 4000x3000 image and a 500x500 request, halves are 2000 and 1500.
                    // Sample 1 passes (2000>500, 1500>500), giving 2; 1000 and 750 pass, giving 4;
                    // 500 is not greater than 500, so the result is 4 and the image decodes to
                    // 1000x750.
                    sampleSize *= 2;
                }
            }
        }
        return sampleSize;
    }

    public byte[] compressToSize(@NonNull Bitmap bitmap, int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        int compressQuality = 100;
        int outputSize = out.size();
        // Quality drops by 5 per pass from 100.
        while (outputSize > size) {
            compressQuality -= 5;
            // The loop stops before compressing at quality 5, so the lowest quality tried is 10.
            if (compressQuality <= 5) {
                break;
            }
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
            outputSize = out.size();
        }
        // The bytes can still be larger than size when even quality 10 doesn't fit.
        return out.toByteArray();
    }

    public byte[] compressTo128K(@NonNull Bitmap bitmap) {
        return compressToSize(bitmap, 128 * 1024);
    }

    public byte[] compressTo64K(@NonNull Bitmap bitmap) {
        return compressToSize(bitmap, 64 * 1024);
    }

    public int saveAsPng(@NonNull Bitmap bitmap, @NonNull String saveFilePath, int degree, int saveSamplingRatio) {
        try {
            Bitmap temp = rotateBitmap(degree, bitmap);
            // saveSamplingRatio is passed on as the compress quality.
            saveBitmap(temp, saveSamplingRatio, saveFilePath, Bitmap.CompressFormat.PNG);
            // saveBitmap recycles the rotated copy and this line recycles the input, so the
            // caller's bitmap is unusable afterwards. The return value is 1 on success and 0 on
            // any failure.
            bitmap.recycle();
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } catch (Error e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int compressFileToJpeg(@NonNull String filePath, @NonNull String saveFilePath, int degree, int saveSamplingRatio) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only decode, so the sample size can be chosen before any pixels are
            // allocated.
            BitmapFactory.decodeFile(filePath, options);

            int w = options.outWidth;
            int h = options.outHeight;
            options.inSampleSize = computeSampleSize(w, h);
            options.inJustDecodeBounds = false;
            // A file that cannot be decoded gives null here, the next line throws, and the method
            // returns 0.
            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
            // saveBitmap recycles the rotated copy; the decoded bitmap is recycled right after.
            saveBitmap(rotateBitmap(degree, bmp), saveSamplingRatio, saveFilePath, Bitmap.CompressFormat.JPEG);
            bmp.recycle();
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } catch (Error e) {
            e.printStackTrace();
            return 0;
        }
    }

    private int computeSampleSize(int width, int height) {
        // Odd sides are rounded up to even before the ratio is taken, so 1081x1921 is treated as
        // 1082x1922.
        width = width % 2 == 1 ? width + 1 : width;
        height = height % 2 == 1 ? height + 1 : height;
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        float scale = shortSide / (float) longSide;
        int defaultLongSide = 1280;
        double minusScale = 0.5625;
        int precision_ = 1;
        int precision__ = 4;
        // Near-square or 4:3 shapes (short/long above 0.5625) are sampled by long side. 4000x3000
        // gives ratio 0.75 and long side 4000, which falls in the 1664 to 4990 band, so the result
        // is 2.
        if (scale <= 1 && scale > minusScale) {
            if (longSide < 1664)
                return 1;

            else if (longSide >= 1664 && longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return precision__;
            } else {
                // Covers long sides of exactly 4990 and of 10240 or more. 12800 gives 12800/1280 =
                // 10.
                return longSide / defaultLongSide == 0 ? 1 : longSide / defaultLongSide;
            }
        } else if (scale <= minusScale && scale > 0.5) {
            // 16:9 through 2:1 shapes divide the long side by 1280: 1920x1080 has ratio 0.5625 and
            // gives 1920/1280 = 1.
            return longSide / defaultLongSide == 0 ? precision_ : longSide / defaultLongSide;
        } else {
            // Narrower shapes divide by 1280/ratio. 1000x3000 has ratio 0.333, which gives
            // ceil(3000/3840) = 1.
            return (int) Math.ceil(longSide / (defaultLongSide / (double) scale));
        }
    }
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dp * density + 0.5f);
    }


    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }


    public static int pxToSp(Context context, float px) {
        // Uses the font-scaled density, so the result follows the user's text size setting.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / fontScale + 0.5f);
    }
    public Bitmap loadThumbnail(@NonNull Context context,String thumbnailPath) {
        // Goes through loadBitmap, so the 100x100 result comes from the scaled decode on the main
        // thread and from the centre-cropped Glide load elsewhere.
        return loadBitmap(context,thumbnailPath,100,100);
    }


    @WorkerThread
    public Bitmap loadBitmapWithGlide(@NonNull Context context, String filePath, int width, int height, RequestOptions options) {
        Bitmap shareBitmap = null;
        FutureTarget<Bitmap> future = null;
        try {
            RequestBuilder<Bitmap> request = GlideHelper.withContext(context).asBitmap().load(filePath);
            if (options != null) {
                // Null options leave Glide's defaults in place.
                request = request.apply(options);
            }
            // Blocks until Glide delivers the bitmap; a failed load is logged and gives null. An
            // interruption cancels the load, keeps the thread's interrupt flag and gives null.
            future = request.submit(width, height);
            shareBitmap = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            if (future != null) {
                future.cancel(true);
            }
            e.printStackTrace();
        }
        return shareBitmap;
    }
    // 压缩图片到指定尺寸
    public static String saveThumbnailFile(@NonNull String filePath,final int customWidth,final int customHeight){
        try {
            // BitmapFactory方法为开发者提供一系列函数，它提供从不同源来创建一个Bitmap方法。
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode, so bitmap is null here and only outWidth and outHeight are
            // filled.
            options.inJustDecodeBounds = true;
            // 当设置为1时,不缩放
            options.inSampleSize = 1;
            //Bitmap.Config.ARGB_8888 每个像素4字节 32位
            // Bitmap.Config.RGB_565 每个像素2字节 16位
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            //BitmapFactory.decodeFile, 通过文件路径进行读取
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            //加载图片完成后，读取宽度
            int bmpWidth = options.outWidth;
            //加载图片完成后，读取高度
            int bmpHeight = options.outHeight;
            //初始化比率 为1
            int MTU = 1;
            //仅在设定大小的 尺寸值 不为0 才可操作
            if (customWidth != 0 && customHeight != 0 ){
                //仅在图片不小于设定尺寸时处理
                if(bmpWidth >= customWidth &&  bmpHeight >= customHeight){
                    // Integer division, so the test is true exactly when the width is at least the
                    // height; the sample factor then comes from the longer side.
                    if( bmpWidth/bmpHeight >= 1) {
                        // A 4000x3000 image with 400x300 gives 4000/400 = 10, so it decodes at one
                        // tenth of its size; ratios of 1 keep MTU at 1.
                        int tempScale = bmpWidth / customWidth;
                        if(tempScale > 1) MTU =  tempScale;
                    }else{
                        int tempScale = bmpHeight / customHeight;
                        if(tempScale > 1) MTU =  tempScale;
                    }

                    options.inJustDecodeBounds = false;
                    //设置图片 缩放率
                    options.inSampleSize = MTU;
                    //最终图片
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                    //定义图片存放链接   尺寸参数信息 命名 防止重复
                    int dotIndex = filePath.lastIndexOf(".");
                    // The extension is replaced by the size and ".jpg", so "/a/b.png" with 200 and
                    // 100 becomes "/a/b200_100.jpg"; an existing file of that name is overwritten.
                    File file =new File( filePath.substring(0,dotIndex >= 0 ? dotIndex : filePath.length()) +customWidth + "_" +customHeight + ".jpg");

                    // 文件生成
                    if (!file.exists()){
                        try {
                            boolean createNewFile = file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // 创建文件流数据输出
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            //压缩成所需大小的文件
                            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)){
                                fos.flush();
                            }
                        } finally {
                            fos.close();
                        }
                        //回收
                        bitmap.recycle();
                        // On success the new file's path replaces filePath and is returned; file
                        // errors return null.
                        filePath = file.getPath();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }catch (OutOfMemoryError error){
            error.printStackTrace();
            return null;
        }
        return filePath;
    }
    /** 给图片非透明的像素点加遮罩，保留原透明度
     */
    public static Bitmap tintOpaquePixels(@NonNull Bitmap result, int tintRed, int tintGreen, int tintBlue) {
        if(result == null){
            return null;
        }
        try {
            int w = result.getWidth();
            int h = result.getHeight();
            // The pixel array takes w*h ints, so a large bitmap can run out of memory; that case
            // returns the input unchanged.
            int[] pixels = new int[w * h];
            result.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    int pos = i * w + j;
                    // Only pixels that are exactly 0 (transparent black) are skipped. Transparent
                    // pixels with colour bits also get the tint, with alpha 0 kept.
                    if (pixels[pos] != 0) {
                        int originalAlpha = pixels[pos] & 0xFF000000;
                        // The arithmetic shift sign-extends, but the shift back up restores just
                        // the alpha byte: darkening 0x80123456 gives 0x80555555.
                        originalAlpha = originalAlpha >> 24;
                        pixels[pos] = (originalAlpha << 24) |
                                        (tintRed << 16) |
                                        (tintGreen << 8) |
                                        (tintBlue);
                    }
                }
            }
            Bitmap newBitmap;
            // Mutable bitmaps are changed in place and the same object is returned; immutable ones
            // get a new ARGB_8888 bitmap.
            if(result.isMutable()) {
                newBitmap = result;
                try {
                    newBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
                } catch (Exception ex) {
                    //设置像素失败时忽略
                }
            } else {
                newBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            }
            return newBitmap;
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        return result;
    }

}
