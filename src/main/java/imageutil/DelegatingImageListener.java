/*
 * Acts as the listener for both Universal Image Loader and Glide requests, passing each callback
 * on to an optional wrapped listener of the matching library. When a Universal Image Loader
 * failure is caused by an ImageLoadException, it also queues a ReloadTask on ThreadPoolManager.
 * That task optionally resolves the image host through DnsResolver and records the URL and IP with
 * ImageStatistics, using the Context stored here.
 */
package imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.device.ImageStatistics;
import app.executor.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.network.dnspod.DnsResolver;

/**
 * Glide与ImageLoader的Listener的简单转发
 */
public class DelegatingImageListener implements ImageLoadingListener, RequestListener<Drawable> {
    /**
     * Passed to every ReloadTask, which skips its work when this is null.
     */
    private Context context;

    // Listener of UniversalImageLoader
    private ImageLoadingListener listener;
    // Listener of Glide
    private RequestListener<Drawable> glideListener;

    DelegatingImageListener(@NonNull Context context) {
        this.context = context;
    }

    DelegatingImageListener(@NonNull Context context, ImageLoadingListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        // Copied to a local so that the null check and the call use the same reference.
        RequestListener<Drawable> listener = glideListener;
        if (listener != null) {
            listener.onResourceReady(drawable, model, target, dataSource, isFirstResource);
        }
        // Returning false lets Glide apply the resource to the target as usual. The wrapped
        // listener's own return value is ignored.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<Drawable> target, boolean isFirstResource) {
        RequestListener<Drawable> listener = glideListener;
        if (listener != null) {
            listener.onLoadFailed(e, model, target, isFirstResource);
        }
        // The same rule holds on failure: returning false lets Glide go on with its normal error
        // handling.
        return false;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        ImageLoadingListener listener = this.listener;
        if (listener != null) {
            listener.onLoadingCancelled(imageUri, view);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        ImageLoadingListener listener = this.listener;
        if (listener != null) {
            listener.onLoadingComplete(imageUri, view, loadedImage);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ImageLoadingListener listener = this.listener;
        if (listener != null) {
            listener.onLoadingFailed(imageUri, view, failReason);
        }
        // 异步执行网络请求，为检测网络状况收集数据。
        if (failReason.getCause() instanceof ImageLoadException) {
            ImageLoadException ex = (ImageLoadException) failReason.getCause();
            ThreadPoolManager.getInstance().execute(new ReloadTask(ex.url, ex.dnsRetry, context));
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        ImageLoadingListener listener = this.listener;
        if (listener != null) {
            listener.onLoadingStarted(imageUri, view);
        }
    }

    /**
     * Carries the failed URL and the dnsRetry flag from ImageLoadException off the loading
     * callback and onto a pool thread.
     */
    static class ReloadTask implements Runnable {
        public final String url;
        public final boolean dnsRetry;
        private Context context;

        ReloadTask(String url, boolean dnsRetry, @NonNull Context context) {
            this.url = url;
            this.dnsRetry = dnsRetry;
            this.context = context;
        }

        @Override
        public void run() {
            if (context == null) {
                return;
            }
            String ip = null;
            // ip stays null when dnsRetry is false or no host is extracted. The record is still
            // written, with the null ip.
            if (dnsRetry) {
                String hostname = DnsResolver.extractHost(url);
                if (!TextUtils.isEmpty(hostname)) {
                    ip = DnsResolver.resolveIp(hostname);
                }
            }
            ImageStatistics.getInstance(context).recordImage(url, ip);
        }
    }

}
