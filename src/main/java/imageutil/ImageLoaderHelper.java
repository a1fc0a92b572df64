/*
 * Wraps the process-wide Universal Image Loader singleton. Most entry points call initLoader first
 * if the loader is not yet initialized, then display, load or cancel a request. Any caller
 * listener is wrapped in DelegatingImageListener, so failures also feed ImageStatistics.
 * findCachedBitmap reads the memory cache and then the disk cache without making a request. The
 * pause, resume, clear and destroy helpers act only once the loader is initialized. The class also
 * attaches DelegatingImageListener to Glide requests and adds or strips a fixed URI prefix.
 */
package imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import com.zalrito.SYLATO_Phone.view.sns.RoundImageDisplayer;

import com.bumptech.glide.RequestBuilder;

import app.util.BitmapUtils;
import app.util.CacheSizeCalculator;
import app.util.ImageOptions;

import java.io.File;
import java.util.List;

public class ImageLoaderHelper {
	
	/** 从内存或磁盘缓存中读取一个bitmap，没找到返回 null*/
	public static Bitmap findCachedBitmap(String imageUri, Context context){
		if(TextUtils.isEmpty(imageUri)){
			return null;
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		if(!imageLoader.isInited()){
			ImageLoaderHelper.initLoader(context);
		}
		// The memory cache can hold several bitmaps for one URI at different sizes, and the first
		// match is returned.
		MemoryCache memoryCache = imageLoader.getMemoryCache();
		if(memoryCache!=null){
			List<Bitmap> findCachedBitmapsForImageUri = MemoryCacheUtils.findCachedBitmapsForImageUri(imageUri,memoryCache);
			if (findCachedBitmapsForImageUri!=null && !findCachedBitmapsForImageUri.isEmpty()) {
				return findCachedBitmapsForImageUri.get(0);
			}
		}
		// A disk hit is decoded through BitmapUtils.loadThumbnail. A missing or nonexistent file
		// falls through to null.
		File findBitmap = ImageLoaderHelper.getDiskCache2().get(imageUri);
        //从磁盘中读取
		if(findBitmap!=null && findBitmap.exists()) {
            return BitmapUtils.getInstance().loadThumbnail(context, findBitmap.getPath());
        }
		return null;
	}

    /*****************
     * Glide
     ****************/

    public static RequestBuilder<Drawable> attachListener(@NonNull Context context, RequestBuilder<Drawable> requestBuilder) {
        // Only attaches the listener. The caller still has to load the builder into a target.
        return requestBuilder
                .listener(new DelegatingImageListener(context));
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
	public static ImageView getAwareImageView(Bitmap bitmap, ImageAware imageAware){
        // Needs a non-null ImageAware and a bitmap that is present and not recycled. Otherwise, or
        // when the wrapped view is not an ImageView, it returns null.
        boolean canUseImageView = false;
        if (imageAware!=null && bitmap!=null && !bitmap.isRecycled()){
            canUseImageView = true;
        }
        if (canUseImageView){
            View wrappedView = imageAware.getWrappedView();
            if (wrappedView instanceof ImageView){
                return (ImageView) wrappedView;
            }
        }
        return null;
    }


	/**
	 * 清除内存缓存
	 */
	public static final void clearMemoryCache2() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Does nothing until initLoader has run.
        if(imageLoader.isInited()){
			imageLoader.clearMemoryCache();
        }
	}

	/**
	 * 获取磁盘缓存
	 */
	public static DiskCache getDiskCache2() {
        ImageLoader imageLoader = ImageLoader.getInstance();
		// Unlike most methods here, this is not guarded by isInited. findCachedBitmap initializes
		// the loader before calling it.
		return imageLoader.getDiskCache();
	}

	/**
	 * 取消该视图的加载任务
	 */
	public static final void cancelDisplayTask2(ImageView iv) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if(imageLoader.isInited()){
        	imageLoader.cancelDisplayTask(iv);
		}
	}

	/**
	 * 取消该视图的加载任务
	 */
	public static void cancelDisplayTask(ImageView iv, Context context) {
		// Initializes first so that the isInited check in cancelDisplayTask2 does not skip the
		// cancel.
		ImageLoaderHelper.initLoader(context);
		ImageLoaderHelper.cancelDisplayTask2(iv);
	}

    public static String generateCacheName(@NonNull String uri) {
		// Uses the same generator class that initLoader installs for the disk cache.
		return new CacheNameGenerator().generate(uri);
	}

	/*****************
	 * Universal Image Loader
	 ****************/

    public static String addUriPrefix(String uri) {
        // Prepends a fixed 17-character prefix, which stripUriPrefix removes.
        StringBuffer stringBuffer=new StringBuffer();
        String uriPrefix="35434999b9c990c0-";
        stringBuffer.append(uriPrefix);
        stringBuffer.append(uri);
        return stringBuffer.toString();
    }

    public static String stripUriPrefix(String uri) {
        if (uri != null) {
            String uriPrefix = "35434999b9c990c0-";
            if(uri.startsWith(uriPrefix)){
                // 17 is the prefix length, so stripUriPrefix(addUriPrefix(x)) returns x. Null or
                // unprefixed input comes back unchanged.
                return uri.substring(17);
            }
        }
        return uri;
    }

	/**
	 * 销毁
	 */
	public static final void destroyLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if(imageLoader.isInited()){
        	// Clears the memory cache before destroying the loader.
        	imageLoader.clearMemoryCache();
        	imageLoader.destroy();
		}
	}

	public static final void initLoader(Context context) {
		ImageLoader gil = ImageLoader.getInstance();
		// Returns early once the loader is initialized, so the first caller's configuration stays
		// in effect and later contexts are not used.
		if (gil.isInited()) {
			return;
		}

        DisplayImageOptions defaultOptions = ImageOptions.createCircleBuilder().build();//默认使用圆形

        // The configuration holds the application context. The downloader and disk cache below
        // receive the context exactly as passed.
        Context appContext = context.getApplicationContext();

        // Runs ten threads one step below normal priority, and LIFO order starts the most recently
        // queued request first. The memory cache is LRU and bounded by CacheSizeCalculator. The
        // circle options become the default for display calls that pass no options.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCache(new LRULimitedMemoryCache(CacheSizeCalculator.calculateCacheSize(appContext)))
                .threadPoolSize(10)
                .diskCacheFileNameGenerator(new CacheNameGenerator())
                .imageDownloader(new ContextImageDownloader(context))
                .imageDecoder(new ListenerImageDecoder(false))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCache(new ContextDiskCache(context))
                .build();

		ImageLoader.getInstance().init(config);
	}

    /**
     * 显示图片
     */
    public static final void displayImageWithContext(String uri, ImageView imageView, final DisplayImageOptions options, Context context) {
        final ImageLoader gil = ImageLoader.getInstance();
        if (!gil.isInited()) {
            // The ImageView's context is used only when the loader still needs initializing. If
            // the loader is already initialized, a null context reaches DelegatingImageListener as
            // it is, and its ReloadTask then does nothing.
            if (context == null) {
                context = imageView.getContext();
            }
            ImageLoaderHelper.initLoader(context);
        }
        gil.displayImage(uri, imageView, options, new DelegatingImageListener(context));
    }

    /**
     * 显示图片，同时允许外部人员注册回调事件
     */
    public static final void displayImageWithListener(String uri, ImageView imageView,
                                                      final DisplayImageOptions options, Context context, ImageLoadingListener listener) {
        final ImageLoader gil = ImageLoader.getInstance();
        if (!gil.isInited()) {
            if (context == null) {
                context = imageView.getContext();
            }
            ImageLoaderHelper.initLoader(context);
        }
        // The caller's listener receives every callback through DelegatingImageListener, which
        // adds the failure statistics on top.
        gil.displayImage(uri, imageView, options, new DelegatingImageListener(context, listener));
    }

    public static final void displayImageWithProgress(
            String uri,
            ImageView imageView,
            final DisplayImageOptions options,
            Context context,
            ImageLoadingListener listener,
            ImageLoadingProgressListener progressListener) {
        final ImageLoader gil = ImageLoader.getInstance();
        if (!gil.isInited()) {
            if (context == null) {
                context = imageView.getContext();
            }
            ImageLoaderHelper.initLoader(context);
        }
        // progressListener is passed straight through, not wrapped.
        gil.displayImage(
                uri,
                imageView,
                options,
                new DelegatingImageListener(context, listener),
                progressListener);
    }

    /**
     * 加载图片，一般用于获取图片Bitmap
     */
    public static void loadImageWithOptions(final String uri,
                                            final ImageLoadingListener listener,
                                            final DisplayImageOptions options,
                                            final Context context) {
        final ImageLoader gil = ImageLoader.getInstance();
        if (!gil.isInited()) {
            // Unlike the display methods, there is no fallback context here, so context must be
            // non-null while the loader is uninitialized.
            ImageLoaderHelper.initLoader(context);
        }
        gil.loadImage(uri, options, new DelegatingImageListener(context, listener));
    }

    /**
     * 加载图片，使用默认的Options
     */
    public static void loadImage(final String uri,
                                 final ImageLoadingListener imageLoadingListener,
                                 final Context context) {
        // Builds fresh circle options on each call, the same kind initLoader uses as its defaults.
        final DisplayImageOptions options = ImageOptions.createCircleBuilder().build();//默认使用圆形
        loadImageWithOptions(uri, imageLoadingListener, options, context);
    }

    public static void loadImageWithSize(final String uri,
                                         final ImageSize targetSize,
                                         final DisplayImageOptions options,
                                         final Context context,
                                         final ImageLoadingListener listener) {
        final ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            ImageLoaderHelper.initLoader(context);
        }
        // targetSize is handed to the loader to size the decoded bitmap.
        imageLoader.loadImage(uri, targetSize, options, new DelegatingImageListener(context, listener));
    }

    /**
     * 显示圆形的头像
     */
    public static void displayCircleAvatar(final Context context, final ImageView view,
                                           final String avatarUri, final int radius, final int whiteWidth) {
        // A null context or view exits without loading anything.
        if(context == null || view == null) {
            return;
        }
        // A null or empty avatarUri falls back to a built-in drawable URI, so it is still drawn
        // through the round displayer.
        final String imageUri = TextUtils.isEmpty(avatarUri) ? "drawable://2131231508"
                : avatarUri;
        final RoundImageDisplayer displayer = new RoundImageDisplayer(context);
        displayer.setShape(RoundImageDisplayer.ShapeType.isPersonalCircle);
        // radius and whiteWidth go to the displayer's resource setters as they are.
        displayer.setRadiusResource(radius);
        displayer.setWhiteWidthResource(whiteWidth);
        displayer.setScaleType(ImageView.ScaleType.FIT_XY);

        // Caches in memory and on disk. The same drawable shows while loading and for an empty
        // URI.
        final DisplayImageOptions options =
                new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.ic_circle_avatar)
                        .showImageForEmptyUri(R.drawable.ic_circle_avatar)
                        .displayer(displayer)
                        .build();
        displayImageWithContext(imageUri, view, options, context);
    }

    public static void displayToAware(String uri, ImageAware imageAware, ImageLoadingListener listener, Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            ImageLoaderHelper.initLoader(context);
        }
        // These options cache in memory and on disk but configure no displayer or placeholders.
        final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        imageLoader.displayImage(uri, imageAware, options, new DelegatingImageListener(context, listener));
    }

    public static void cancelAwareDisplay(ImageAware imageAware, Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // Initializes first so that the cancel reaches a configured loader.
            ImageLoaderHelper.initLoader(context);
        }
        imageLoader.cancelDisplayTask(imageAware);
    }

    public static final void pauseLoading() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Calls made before initialization are dropped, and resumeLoading follows the same rule.
        if (imageLoader.isInited()) {
            imageLoader.pause();
        }
    }

    public static final void resumeLoading() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            imageLoader.resume();
        }
    }
}
