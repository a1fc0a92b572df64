/*
 * Supplies Universal Image Loader display options for avatars, and a decoding hook.
 * createDisplayOptions caches in memory and on disk and shows the given drawable while loading or
 * for an empty URI. It also cuts each decoded bitmap into a circle. The two avatar methods differ
 * only in that drawable. createCircleBuilder returns an unbuilt builder with a fade-in displayer,
 * and createDecoderListener sets a sample size from the width ratio.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.sns.RoundImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageDecoderListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ImageOptions {

    public static DisplayImageOptions createDisplayOptions(final Context context, int defaultResId) {
        DisplayImageOptions optBuilder = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
                .postProcessor(new BitmapProcessor() {

                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        // A fresh displayer is configured for every bitmap from the captured
                        // context's dimension resources. The radius given to makeCircle is read
                        // again, in pixels, from the same radius resource.
                        RoundImageDisplayer displayer = new RoundImageDisplayer(context);
                        displayer.setShape(RoundImageDisplayer.ShapeType.isPersonalCircle);
                        displayer.setRadiusResource(R.dimen.personal_center_header_radius);
                        displayer.setWhiteWidthResource(R.dimen.personal_center_header_space);
                        displayer.setScaleType(ImageView.ScaleType.FIT_XY);
                        return displayer.makeCircle(bitmap, context.getResources().getDimensionPixelSize(R.dimen.personal_center_header_radius), false);
                    }
                })
                .build();
        return optBuilder;
    }

    /**
     * Returned unbuilt so callers can chain more options before build(); resetViewBeforeLoading
     * clears the target view before each load.
     */
    public static DisplayImageOptions.Builder createCircleBuilder() {
        DisplayImageOptions.Builder optBuilder =
                new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).resetViewBeforeLoading(true);
        optBuilder.displayer(new FadeInBitmapDisplayer2());
        return optBuilder;
    }

    public static DisplayImageOptions circleAvatarOptions(Context context) {
        return createDisplayOptions(context, R.drawable.ic_circle_avatar);
    }

    public static DisplayImageOptions nightCircleAvatarOptions(Context context) {
        return createDisplayOptions(context, R.drawable.ic_circle_avatar_night);
    }

    public static ImageDecoderListener createDecoderListener() {
        return new ImageDecoderListener() {

            @SuppressLint("NewApi")
            @Override
            public BitmapFactory.Options onPrepareDecodingOptions(BitmapFactory.Options options, ImageSize originalImageSize, ImageSize targetSize) {
                if (originalImageSize != null && targetSize != null && targetSize.getWidth() > 0) {
                    // The ratio is rounded to the nearest whole number: a 1000 px wide image for a
                    // 400 px target gives round(2.5) = 3, and for a 300 px target round(3.33) = 3.
                    // With a missing size or a zero target width, the incoming inSampleSize is
                    // kept.
                    options.inSampleSize = Math.round((float) originalImageSize.getWidth() / (float) targetSize.getWidth());
                }
                // Decoding must produce pixels rather than only bounds, and inMutable asks for a
                // bitmap that can be changed in place; that field needs a newer API level, hence
                // the lint suppression.
                options.inJustDecodeBounds = false;
                options.inMutable = true;
                return options;
            }
        };
    }

}
