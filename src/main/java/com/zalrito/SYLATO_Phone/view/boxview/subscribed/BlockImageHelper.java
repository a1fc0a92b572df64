/*
 * Picks and loads the icon image for a channel or a block, choosing the image URL by screen width
 * and recoloring the loaded bitmap. displayImage gets the URL from getImageUrl and decides whether
 * the original icon is kept. If not, it puts a post-processor on the Universal Image Loader
 * options builder: a crop-and-frame processor when a frame is wanted, a plain tint otherwise. Both
 * processors end in tintBitmap, which darkens the bitmap in night mode instead of tinting it. The
 * tint color comes from getBlockColor, which prefers the channel's color over the block's.
 * loadWithGlide loads the same channel URL through Glide with no recoloring.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import app.util.AppUtils;
import app.util.BitmapUtils;
import common.GlideHelper;
import imageutil.ImageLoaderHelper;

public class BlockImageHelper {
    /**
     * Night mode returns the darker gray before useBlockColor or either model is looked at.
     * Otherwise the channel color is used, and the block color only when the channel's is null or
     * empty. A string that Color.parseColor rejects falls back to the default gray rgb(87,87,87),
     * as does having no color at all.
     */
    static public int getBlockColor(ChannelModel channelModel, BlockInfoModel blockInfoModel, boolean useBlockColor) {
        //先取栏目颜色，如果栏目颜色为空，取板块颜色
        int defaultColor = Color.rgb(87, 87, 87);
        if (AppThemeManager.currentTheme.isNightMode()) {
            defaultColor = Color.rgb(85, 85, 85);
            return defaultColor;
        }
        if (!useBlockColor) {
            return defaultColor;
        }
        String color = null;
        if (null != channelModel) {
            color = channelModel.getBlock_color();
        }
        if (TextUtils.isEmpty(color) && (null != blockInfoModel)) {
            color = blockInfoModel.getBlock_color();
        }
        int colorResult;
        if (!TextUtils.isEmpty(color)) {
            try {
                colorResult = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
                colorResult = defaultColor;
            }

        } else {
            colorResult = defaultColor;
        }
        return colorResult;
    }

    /**
     * Returns null for a null or recycled bitmap, and processors pass that null on. In night mode
     * the color argument is ignored and the bitmap is only darkened.
     */
    static public Bitmap tintBitmap(Bitmap bitmap, @ColorInt int color) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (AppThemeManager.currentTheme.isNightMode()) {
            return BitmapUtils.darkenBitmap(bitmap);
        }
        return BitmapUtils.tintOpaquePixels(bitmap, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Used when no frame is shown; it holds the color chosen when displayImage built the options.
     */
    private static class TintBitmapProcessor implements BitmapProcessor {
        private int tintColor;

        private TintBitmapProcessor(int tintColor) {
            this.tintColor = tintColor;
        }

        @Override
        public Bitmap process(Bitmap bitmap) {
            return tintBitmap(bitmap, this.tintColor);
        }
    }

    /**
     * Used for framed icons: it crops the middle of the source, centers it scaled into a width by
     * height bitmap, then tints the result.
     */
    static private class BorderBitmapProcessor implements BitmapProcessor {
        private int width;
        private int height;
        private int color;
        private float strokeWidth = 1.5f;

        public BorderBitmapProcessor(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }

        private Bitmap drawCroppedBorder(Bitmap origBitmap, int width, int height) {
            if (origBitmap == null || origBitmap.isRecycled() || origBitmap.getWidth() == 0 || origBitmap.getHeight() == 0 || width == 0 || height == 0) {
                return null;
            }
            int colorAlpha = color;
            // The target diagonal shrunk by two stroke widths; for 100 by 100 this is (int)141.42
            // = 141, then (int)(141 - 3) = 138.
            int radius = (int) Math.sqrt(width * width + height * height);
            radius = (int) (radius - (strokeWidth * 2));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(colorAlpha);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            //裁剪原图中部区域，缩放后居中绘制到目标尺寸的图上
            int original_width = origBitmap.getWidth();
            int original_height = origBitmap.getHeight();

            // The crop starts 1/7 in from the left and 1/5 down, and spans 5/7 of the width and
            // 13/30 of the height, all by integer division; a 210 by 300 source gives x 30, y 60,
            // size 150 by 130.
            int original_left = original_width / 7;
            int original_top = original_height / 5;
            int original_copy_width = 5 * original_width / 7;
            int original_copy_height = 13 * original_height / 30;


            Bitmap bitmapSquare = Bitmap.createBitmap(origBitmap, original_left, original_top, original_copy_width, original_copy_height);
            int temp_width = bitmapSquare.getWidth();
            int temp_height = bitmapSquare.getHeight();
            int temp_diagonal = (int) Math.sqrt(temp_width * temp_width + temp_height * temp_height);
            // The scale makes the crop's diagonal fit the shrunk target diagonal, and the added
            // 0.1 shrinks it a little more. A 150 by 130 crop has diagonal 198; against 138 the
            // factor is 1.435 + 0.1 = 1.535, giving 97 by 84.
            float bitmap_scale_size = (float) temp_diagonal / radius;
            bitmap_scale_size += 0.1f;
            int bitmap_temp_width = (int) (temp_width / bitmap_scale_size);
            int bitmap_temp_height = (int) (temp_height / bitmap_scale_size);

            // Centers the scaled crop: with a 100 by 100 target, left is (100 - 97) / 2 = 1 and
            // top is (100 - 84) / 2 = 8.
            int bitmap_new_left = (width - bitmap_temp_width) / 2;
            int bitmap_new_top = (height - bitmap_temp_height) / 2;
            Rect rect = new Rect();
            rect.set(bitmap_new_left, bitmap_new_top, bitmap_temp_width + bitmap_new_left, bitmap_temp_height + bitmap_new_top);


            Bitmap bitmapSquareBack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapSquareBack);

            // Turns on anti-aliasing and bitmap filtering so the scaled drawBitmap is smoothed.
            PaintFlagsDrawFilter mPaintDrawfilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(mPaintDrawfilter);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(bitmapSquare, null, rect, paint);
            return bitmapSquareBack;
        }

        @Override
        public Bitmap process(Bitmap bitmap) {
            // A zero size cannot hold a canvas, so the processor yields null instead of a bitmap.
            if ((width == 0) || (height == 0)) {
                return null;
            }
            Bitmap resultBitmap = drawCroppedBorder(bitmap, width, height);
            if ((resultBitmap == null) || resultBitmap.isRecycled()) {
                return null;
            }
            resultBitmap = tintBitmap(resultBitmap, color);
            return resultBitmap;
        }
    }

    /**
     * On screens wider than 720 px, large_pic is preferred and pic is used when it is empty; flock
     * items always use pic. The channel wins when both models are given, and both null returns
     * null.
     */
    public static String getImageUrl(@NonNull Context context, ChannelModel channelModel, BlockInfoModel blockInfoModel) {
        String pic_url = null;
        final int SMALL_PIC_SCREEN_WIDTH_THRESHOLD = 720;
        final int[] screenSize = AppUtils.getScreenSize(context);
        final boolean useLargePic = (screenSize[0] > SMALL_PIC_SCREEN_WIDTH_THRESHOLD);
        if (null != channelModel) {
            if (useLargePic && !channelModel.isFlock()) {
                pic_url = channelModel.getLarge_pic();
                if (TextUtils.isEmpty(pic_url)) {
                    pic_url = channelModel.getPic();
                }
            } else {
                pic_url = channelModel.getPic();
            }
        } else if (null != blockInfoModel) {
            if (useLargePic && !blockInfoModel.isFlock()) {
                pic_url = blockInfoModel.getLarge_pic();
                if (TextUtils.isEmpty(pic_url)) {
                    pic_url = blockInfoModel.getPic();
                }
            } else {
                pic_url = blockInfoModel.getPic();
            }
        }
        return pic_url;
    }

    /*
     * channelModel 与 blockInfoModel 传一个即可，两者都不为空时取栏目的
     */
    public static void displayImage(Context context, ChannelModel channelModel, BlockInfoModel blockInfoModel, boolean useBlockColor, boolean showFramBorder, @NonNull ImageView imageView, int imgWidth, int imgHeight, @NonNull DisplayImageOptions.Builder options, ImageLoadingListener listener) {
        String pic_url = getImageUrl(context, channelModel, blockInfoModel);
        if (TextUtils.isEmpty(pic_url)) {
            return;
        }
        // The flag comes from the channel if there is one, else from the block; a flock flag on
        // either model forces the original icon.
        boolean useOrigIcon = false;
        if (null != channelModel) {
            useOrigIcon = channelModel.isUse_original_icon();
        } else if (null != blockInfoModel) {
            useOrigIcon = blockInfoModel.isUse_original_icon();
        }
        boolean isChannel = (channelModel != null);
        if (isChannel) {
            if (channelModel.isFlock()) {
                useOrigIcon = true;
            }
        }
        if ((null != blockInfoModel) && (blockInfoModel.isFlock())) {
            useOrigIcon = true;
        }

        // Setting null when keeping the original icon stops a processor left by an earlier call on
        // the same builder from being applied.
        if (!useOrigIcon) {
            int color = BlockImageHelper.getBlockColor(channelModel, blockInfoModel, useBlockColor);
            if (showFramBorder) {
                options.postProcessor(new BorderBitmapProcessor(imgWidth, imgHeight, color));
            } else {
                options.postProcessor(new BlockImageHelper.TintBitmapProcessor(color));
            }
        } else {
            options.postProcessor(null);
        }
        ImageLoaderHelper.displayImageWithListener(pic_url, imageView, options.build(), context, listener);

    }

    /**
     * Only for channels: no tint, no crossfade, and the decoded resource is cached on disk.
     */
    static void loadWithGlide(@NonNull Context context, @NonNull ChannelModel channelModel, @NonNull ImageView imageView) {
        String pic_url = BlockImageHelper.getImageUrl(context, channelModel, null);
        if (TextUtils.isEmpty(pic_url)) {
            return;
        }
        ImageLoaderHelper.attachListener(context, GlideHelper.withContext(context).load(pic_url))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }


    /*
     * 板块图标，有边框
     */
    static public void displayBlockImage(@NonNull Context context, @NonNull BlockInfoModel blockInfoModel, @NonNull ImageView imageView, int imgWidth, int imgHeight, @NonNull DisplayImageOptions.Builder options) {
        // Block icons always use the block color and the frame at the given size.
        displayImage(context, null, blockInfoModel, true, true, imageView, imgWidth, imgHeight, options, null);
    }

    /*
     * 栏目图标，无边框
     */
    static public void displayChannelImage(@NonNull Context context, @NonNull ChannelModel channelModel, boolean useBlockColor, @NonNull ImageView imageView, @NonNull DisplayImageOptions.Builder options, ImageLoadingListener listener) {
        // The 0 by 0 size is never read here, because with no frame only the tint processor is
        // used.
        displayImage(context, channelModel, null, useBlockColor, false, imageView, 0, 0, options, listener);
    }


}
