/*
 * Glide transformation that renders a source image as a logo on a colored canvas through
 * BitmapTools.drawShapedBitmap, sized to the output height while keeping the source aspect ratio.
 * configure must run before Glide uses the instance, because it sets every field that transform
 * reads, including logoOffset. All configured values are also written into the disk cache key, so
 * different setups don't share cached results.
 */
package app.flock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import ads.BitmapTools;

public class FlockLogoTransformation extends BitmapTransformation {

    /**
     * The fixed part of the disk cache key; configured values are added to it.
     */
    private static final byte[] cacheKeyBytes = "com.zalrito.SYLATO_Phone.flock.FlockLogoTransformation".getBytes(Key.CHARSET);
    private float logoWidthRatio;
    private float logoHeightRatio;
    private int targetSize;
    private String textColor;
    private String bgColor;
    private boolean circular;
    @NonNull
    private PointF logoOffset;
    private float padding;

    /**
     * The context is not used; configure supplies every setting.
     */
    public FlockLogoTransformation(@NonNull Context context) {
    }

    /**
     * @param logoWidthRatio  logo 宽度相对原图宽度的比例
     * @param logoHeightRatio logo 高度相对原图高度的比例，小于等于 0 时与宽度相同
     * @param targetSize      未指定输出高度时使用的高度
     * @param textColor       颜色字符串，为空或解析失败时使用 -1
     * @param bgColor         颜色字符串，为空或解析失败时使用 -1
     * @param logoOffset      logo 位移距离
     */
    public void configure(float logoWidthRatio, float logoHeightRatio, int targetSize, String textColor, String bgColor, @NonNull PointF logoOffset, float padding, boolean circular) {
        this.logoWidthRatio = logoWidthRatio;
        this.logoHeightRatio = logoHeightRatio;
        this.targetSize = targetSize;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.logoOffset = logoOffset;
        this.padding = padding;
        this.circular = circular;
    }


    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap inputBitmap, int outWidth, int outHeight) {

        outHeight = outHeight == 0 ?targetSize:  outHeight;  //如果没有设置高度默认使用 targetSize

        int  originHeight = inputBitmap.getHeight();
        int originWidth = inputBitmap.getWidth();
        // If the height or either source dimension is zero, the input is returned unchanged.
        if (outHeight * originHeight * originWidth == 0)
            return inputBitmap;
        // Width follows the source aspect ratio: with outHeight 0 and targetSize 300, a 200x100
        // source gives a 600x300 canvas.
        int realWidth = (int) (outHeight / (1f * originHeight) * originWidth);
        int realHeight = outHeight;
        // As an ARGB int, -1 is opaque white.
        int tColor = -1;
        if (!TextUtils.isEmpty(textColor)) {
            try {
                tColor = Color.parseColor(textColor);
            } catch (Exception e) {
                e.printStackTrace();
                tColor = -1;
            }
        }

        int bColor = -1;
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                bColor = Color.parseColor(bgColor);
            } catch (Exception e) {
                e.printStackTrace();
                bColor = -1;
            }
        }


        int w = (int) (logoWidthRatio * originWidth);
        // Logo size is relative to the source: a width ratio of 0.5 on a 200-wide source gives w =
        // 100, and a height ratio of 0 or less then makes h 100 as well.
        int h =logoHeightRatio  <=0? w: (int) (logoHeightRatio * originHeight);


        // circular selects shape code "2", otherwise "1"; the canvas size, logo box, offset and
        // padding are passed to BitmapTools as they are.
        return  BitmapTools.drawShapedBitmap(circular?"2":"1",inputBitmap,tColor,bColor,logoOffset,realWidth,realHeight,w,h,padding);
    }



    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKeyBytes);
        // logoOffset enters through PointF.toString and null colors as "null", so changing any
        // configured value changes the key.
        String config = logoWidthRatio + "|" + logoHeightRatio + "|" + targetSize + "|" + textColor + "|" + bgColor
                + "|" + circular + "|" + logoOffset + "|" + padding;
        messageDigest.update(config.getBytes(Key.CHARSET));
    }

}
