/*
 * Loads bitmaps for themed views and falls back to tinted placeholder images. Downloads share one
 * RxJava chain: the URL is looked up in BitmapCache, and otherwise the bitmap is fetched
 * synchronously with Universal Image Loader on an io thread; the result is handled on the main
 * thread. showImage hands its result, downloaded or placeholder, to listeners as a BitmapHolder
 * posted on the EventBus under a caller tag. loadInto sets the result directly on an ImageView
 * with a named scale mode. updateLayout decides from theme data whether the header image shows and
 * which URL it loads.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import ads.BitmapTools;

import app.executor.AppSettings;

import app.model.BitmapHolder;

import skin.style.BoxViewThemeData;

import skin.style.HeaderStyle;

import app.theme.view.BaseThemeView;

import app.theme.view.ThemeListener;

import app.util.BitmapUtils;

import app.util.FadeInBitmapDisplayer2;

import app.util.Md5Utils;

import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import de.greenrobot.event.EventBus;

public class ImageLoadHelper {

    /**
     * Memory caching is on, disk caching off, and the view is reset before loading.
     */
    private static DisplayImageOptions buildDisplayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .resetViewBeforeLoading(true);
        builder.displayer(new FadeInBitmapDisplayer2());
        return builder.build();
    }

    @ColorInt
    public static int resolveColor(HeaderStyle style) {
        // A disabled header style yields white whatever its stored color.
        return style.enabled ? style.color : Color.WHITE;
    }

    public static int resolveBackgroundColor(Context context, @ColorInt int color) {
        // White, which resolveColor returns for a disabled style, and a null context both fall
        // back to the themed content background; any other color gives a transparent background.
        if (color == Color.WHITE || context == null) {
            return BoxStyleAttrs.colorContentBackground;
        }
        return context.getResources().getColor(cn.zalrito.future.R.color.transparent);
    }

    public static Bitmap createPlaceholder(@NonNull Context context, @ColorInt int colorValue, @DrawableRes int posId) {
        // The key hashes the decimal color followed by the resource id, so color -1 with id 123
        // hashes "-1123". Each color and drawable pair is tinted once and then reused, sharing the
        // 30-entry cache with downloaded bitmaps.
        String cacheKey = Md5Utils.md5Half("" + colorValue + posId);
        Bitmap cached = BitmapCache.getInstance().get(cacheKey);
        if (cached == null) {
            Bitmap source = BitmapTools.drawableToBitmap(context.getResources().getDrawable(posId));
            // Only the red, green and blue channels of the color are passed; its alpha plays no
            // part in the tint.
            cached = BitmapUtils.tintOpaquePixels(source, Color.red(colorValue), Color.green(colorValue), Color.blue(colorValue));
            BitmapCache.getInstance().put(cacheKey, cached);
        }
        return cached;
    }

    public static void showImage(Context context, String url, @ColorInt int colorValue, @DrawableRes int posId, String tag) {
        if (context == null) {
            return;
        }

        // An empty or null URL posts the placeholder at once on the calling thread instead of
        // going through the async chain.
        if (TextUtils.isEmpty(url)) {
            Bitmap fallback = createPlaceholder(context, colorValue, posId);
            EventBus.getDefault().post(new BitmapHolder(tag, fallback));
        } else {
            loadImageAsync(context, url, colorValue, posId, tag);
        }
    }

    private static void loadImageAsync(@NonNull Context context, @NonNull String imageUrl, @ColorInt int colorValue, @DrawableRes int posId, String tag) {
        DisposableObserver<Bitmap> subscriber = new DisposableObserver<Bitmap>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Bitmap bitmap) {
                // Caches the result under its URL, so the next request is answered by the
                // transformer's cache lookup.
                BitmapCache.getInstance().put(imageUrl, bitmap);
                EventBus.getDefault().post(new BitmapHolder(tag, bitmap));
            }

            @Override
            public void onError(Throwable t) {
                // Any failure, including the FileNotFoundException raised for an empty bitmap,
                // still posts a placeholder under the same tag, so listeners get a result either
                // way.
                Bitmap fallback = createPlaceholder(context, colorValue, posId);
                EventBus.getDefault().post(new BitmapHolder(tag, fallback));
            }
        };

        // subscribeOn moves the map step onto the io scheduler, while observeOn delivers the
        // callbacks on the main thread.
        Observable.just(imageUrl)
                .map(createDownloadTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Here tag is the scale mode name handed to applyScaleMode, not an event tag.
     */
    public static void loadInto(ImageView imageView, String tag, @ColorInt int colorValue, String imageUrl) {
        if (imageView == null) {
            return;
        }

        // The background color stays visible while the download is pending or after it fails.
        imageView.setBackgroundColor(colorValue);

        if (!TextUtils.isEmpty(imageUrl)) {
            DisposableObserver<Bitmap> subscriber = new DisposableObserver<Bitmap>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(Bitmap bitmap) {
                    BitmapCache.getInstance().put(imageUrl, bitmap);
                    applyScaleMode(imageView, tag, colorValue, bitmap);
                }

                @Override
                public void onError(Throwable t) {
                    // On failure the image is cleared and only the background color remains.
                    imageView.setImageDrawable(null);
                }
            };

            Observable.just(imageUrl)
                    .map(createDownloadTransformer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    private static void applyScaleMode(@NonNull ImageView imageView, String tag, @ColorInt int colorValue, @NonNull Bitmap bitmap) {
        imageView.setBackgroundColor(colorValue);

        // Unknown names fall back to FIT_CENTER, like "auto". For "tile" the bitmap becomes a
        // repeating background drawable that replaces the color set above, and the image itself is
        // cleared.
        switch (tag) {
            case "auto":
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(bitmap);
                break;
            case "left":
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                imageView.setImageBitmap(bitmap);
                break;
            case "right":
                imageView.setScaleType(ImageView.ScaleType.FIT_END);
                imageView.setImageBitmap(bitmap);
                break;
            case "tile":
                BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                drawable.setDither(true);
                imageView.setImageBitmap(null);
                imageView.setBackground(drawable);
                break;
            case "stretch":
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);
                break;
            default:
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(bitmap);
                break;
        }
    }

    public static void updateLayout(ImageView imageView, int topMargin, BoxViewThemeData themeData, @NonNull Context context) {
        if (imageView == null) {
            return;
        }

        boolean hasHeaderStyle = themeData != null && themeData.enabled;
        // The cast requires layout params that extend MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // With an enabled theme the image starts at the top edge; otherwise the caller's margin is
        // used.
        layoutParams.topMargin = hasHeaderStyle ? 0 : topMargin;

        // The image is hidden, and no download starts, when no theme is enabled or traffic-saving
        // mode is on.
        if (themeData != null && themeData.enabled && !AppSettings.isSaveTrafficModel(context)) {
            String imageUrl = themeData.useAltImage() ? themeData.altImageUrl : themeData.imageUrl;
            loadInto(imageView, themeData.scaleMode, themeData.backgroundColor, imageUrl);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        imageView.invalidate();
    }

    public static void ensureTheme(Context context, ThemeListener themeWatcher, BaseThemeView baseThemeView) {
        if (context == null || themeWatcher == null) {
            return;
        }
        themeWatcher.ensureThemePresentAttach();
        baseThemeView.loadTheme(context);
    }

    private static Function<String, Bitmap> createDownloadTransformer() {
        return new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String imageUrl) throws Exception {
                // A cached bitmap, from an earlier download or any other put, skips the fetch
                // entirely.
                Bitmap cached = BitmapCache.getInstance().get(imageUrl);
                if (cached != null) {
                    return cached;
                }

                Bitmap fetched = ImageLoader.getInstance().loadImageSync(imageUrl, buildDisplayOptions());
                // A null bitmap, or one whose width or height is zero, becomes a
                // FileNotFoundException so it reaches onError.
                if (fetched == null || fetched.getWidth() * fetched.getHeight() == 0) {
                    throw new FileNotFoundException();
                }
                return fetched;
            }
        };
    }
}
