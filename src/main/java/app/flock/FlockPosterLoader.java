/*
 * Renders a flock share poster as a screen-wide 9:16 bitmap. Glide loads a blank bundled asset as
 * the base, and FlockPosterTransformation, given the model and a renderer of the same size, draws
 * the poster onto it before the result reaches the target.
 */
package app.flock;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.sylato.support.imerssive.StatusBarUtil;

import common.GlideHelper;
import imageutil.BitmapTarget;
import app.flock.poster.FlockPosterTransformation;
import flock.poster.FlockPosterRenderer;

public class FlockPosterLoader {

    public static void loadPoster(Context context, final FlockPosterModel model, final BitmapTarget<Bitmap> target){
        int width = StatusBarUtil.getScreenWidth(context);
        // 9:16 竖版海报
        int height = (int)((float)width / 0.5625F);
        FlockPosterRenderer renderer = new FlockPosterRenderer(context, width, height);

        // Both caches are skipped, so each call renders anew from the blank base instead of
        // reusing an earlier result.
        GlideHelper.withContext(context).asBitmap()
                .load("file:///android_asset/flock/blank.jpg")
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                // The transformation waits for the renderer's own loads, which run on the source pool: not on it too.
                .useUnlimitedSourceGeneratorsPool(true)
                .transform(new FlockPosterTransformation(model, renderer))
                .override(width, height)
                .into(target);
    }

}
