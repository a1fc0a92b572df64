/*
 * Displays a bitmap decoded from a file, optionally scaled to cover the view's laid-out size and
 * cropped to it, alongside resource images set by id. onLayout records bounds in place, and
 * loadPicture passes them to scaleAndCrop when needResize is set, so resizing needs a prior layout
 * pass. ImageHandler reloads only when a message's "path" matches currPath and loading is not
 * flagged. The view owns the current bitmap: clearBitmap detaches and recycles it, and
 * scaleAndCrop recycles each bitmap it replaces.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import java.lang.ref.WeakReference;

public class SYLATOImage extends ImageView {
    /**
     * Left, top, width and height from the last onLayout; indexes 2 and 3 are the crop size.
     */
    private int[] place = new int[4];
    private Bitmap bitmap = null;
    private AppService appService = AppService.getInstance();
    private String currPath = null;
    private Handler viewHandler = null;
    private boolean needResize = false;
    private ImageView.ScaleType type;
    private int backgroundPicture = 0; // 背景图资源
    private ImageView.ScaleType backtype;
    private Bitmap.Config config;
    private Animation animation = null;
    boolean pending = false;
    boolean loading = false;
    boolean loaded = false;
    boolean imageSet = false;

    public SYLATOImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.type = ImageView.ScaleType.CENTER;
        this.backtype = ScaleType.CENTER;
        this.config = Bitmap.Config.RGB_565;
        ensureViewHandler();
    }

    private void ensureViewHandler() {
        if (viewHandler == null) {
            viewHandler = new ImageHandler(this);
        }
    }

    /**
     * Scales b to cover xn by yn without distortion, crops it, stores the result in bitmap and
     * returns it; b is recycled unless it becomes the result. With xn or yn below 1 or b null, b
     * is recycled if present and returned, and loadPicture then fails on its null or isRecycled
     * check.
     */
    public Bitmap scaleAndCrop(Bitmap b, int xn, int yn) {
        if ((xn < 1) || (yn < 1) || b == null) {
            if (b != null) b.recycle();
            return b;
        }
        // 出错时需要回收的原图和缩放后的中间图
        Bitmap source = b;
        Bitmap temp = null;
        try {
            int m = b.getWidth();
            int n = b.getHeight();
            float sw = (float) m / n;
            float tw = (float) xn / yn;

            // The tighter side sets the scale and the other side overflows: 400x300 into 200x200
            // has sw 1.33 over tw 1, so scale 200/300 gives 267x200.
            float scale = sw >= tw ? (float) yn / n : (float) xn / m;
            Matrix matrix = new Matrix();
            matrix.postScale(scale,scale);
            temp = Bitmap.createBitmap(b, 0, 0, m, n, matrix, true);
            if (temp != b) b.recycle();// 回收图片
            source = null;
            b = temp;

            float dx = 0;
            float dy = 0;
            if (b.getWidth() == xn) {
                float top = b.getHeight() * 0.2F;
                float half = yn / 2.0F;
                dy = top > half ? top - half : 0;
            } else if (b.getHeight() == yn)
                dx = (b.getWidth() - xn) / 2.0F;
            // The 267x200 example is centered horizontally: dx 33.5 truncates to 33. If rounding
            // misses both target sides, both offsets stay 0.
            this.bitmap = Bitmap.createBitmap(b, (int) dx, (int) dy, xn, yn, null, true);
            if (this.bitmap != b) b.recycle();// 回收图片
            // temp is the bitmap just recycled through b, or the result itself, so it is cleared
            // to keep finally from recycling it.
            temp = null;

        } catch (Exception e) {
            // Failure clears the stored and shown bitmap, so the method returns null.
            clearBitmap();
            e.printStackTrace();
        } catch (Error e) {
            clearBitmap();
            e.printStackTrace();
        }finally{
            // source survives only if scaling failed and temp only if cropping failed, so each
            // intermediate is recycled once.
            if (source != null) {
                source.recycle();
            }
            if (temp != null) {
                temp.recycle();
            }
        }


        return this.bitmap;
    }

    /**
     * Handles messages on the Looper of the thread that created it, loading the file that
     * appService.getPicPath gives for the message's path.
     */
    private static class ImageHandler extends Handler {
        private SYLATOImage image;

        public ImageHandler(SYLATOImage image) {
            WeakReference<SYLATOImage> weakReference = new WeakReference<SYLATOImage>(image);
            this.image = weakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.image != null) {
                if (this.image.loading) {
                    return;
                }
                String path = msg.getData().getString("path");
                if (this.image.currPath != null && path != null && path.equals(this.image.currPath))
                    this.image.loadPicture(this.image.appService.getPicPath((path)));
            }
        }
    }

    /**
     * Returns false when decoding gives null or the bitmap is recycled. An Error such as
     * OutOfMemoryError clears the image and returns false, while exceptions are not caught here.
     * On success the foreground scale type and any set animation are applied.
     */
    public boolean loadPicture(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = this.config;
            options.inPurgeable = true;
            options.inInputShareable = true;
            this.bitmap = BitmapFactory.decodeFile(path, options);

            if (this.needResize)
                this.bitmap = scaleAndCrop(this.bitmap, this.place[2], this.place[3]);

            if ((this.bitmap == null) || (this.bitmap.isRecycled())) return false;

            setScaleType(this.type);
            setImageBitmap(this.bitmap);
            if (this.animation != null) startAnimation(this.animation);

            this.loaded = true;

        } catch (Error e) {
            clearBitmap();
            e.printStackTrace();
            return false;
        }

        return true;
    }

    class RenderService {
    }

    /**
     * Detaching before recycling keeps the view from drawing recycled pixels.
     */
    public void clearBitmap() {
        setImageBitmap(null);
        if (this.bitmap != null) this.bitmap.recycle();
        this.bitmap = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.place[0] = left;
        this.place[1] = top;
        this.place[2] = (right - left);
        this.place[3] = (bottom - top);
    }

    public void setBackground(int resid) {
        setBackgroundResource(resid);
    }

    /**
     * The resource is shown as the image content, not as the view background.
     */
    public void setBackgroundPicture(int backgroundPicture) {
        this.backgroundPicture = backgroundPicture;
        setImageResource(this.backgroundPicture);
    }

    public void setImage(int i) {
        setScaleType(backtype);
        setImageResource(i);
        imageSet = true;
    }

    public int getBackgroundPicture() {
        return this.backgroundPicture;
    }

    public ImageView.ScaleType getBacktype() {
        return this.backtype;
    }

    public Bitmap.Config getConfig() {
        return this.config;
    }

    public String getCurrPath() {
        return this.currPath;
    }

    public Bitmap getCurrbitmap() {
        return this.bitmap;
    }

    public int[] getPlace() {
        return this.place;
    }

    public RenderService getRenderService() {
        return null;
    }

    public ImageView.ScaleType getType() {
        return this.type;
    }

    private boolean centerValid = false;

    public void setBacktype(ImageView.ScaleType backtype) {
        this.backtype = backtype;
    }

    public void setCenterValid(boolean centerValid) {
        this.centerValid = centerValid;
    }

    public void setConfig(Bitmap.Config config) {
        this.config = config;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    public void setType(ImageView.ScaleType type) {
        this.type = type;
    }


}
