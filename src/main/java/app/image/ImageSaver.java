/*
 * saveImage hands the work to a one-thread executor, where copyToGallery finds a source file and
 * copies it. The outcome is then posted to the main thread, which broadcasts it and may show the
 * toast. save only forwards to saveImage.
 */
package app.image;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import java.io.File;
import java.util.concurrent.ExecutorService;

import app.mediascan.MediaScanner;
import app.util.DialogHelper;
import app.util.DownloadFileFactory;
import app.util.FileStorage;
import app.util.NetworkUtils;
import executor.ThreadPool;

/**
 * Saves a picture to the gallery: the copy the app already holds for its key, else the picture
 * downloaded from its URL, is copied into the public Downloads folder and registered with the
 * media store. The end is announced with the local broadcast "photo_download_action"
 * (arg_complete_status_key, arg_complete_message_key); with showTip a toast tells it too.
 */
public final class ImageSaver {

    public static final String ACTION_COMPLETE = "photo_download_action";

    /**
     * With one thread, saves run one after another in the order they are submitted.
     */
    private static final ExecutorService EXECUTOR = ThreadPool.newExecutor(1, "ImageSaver");

    private ImageSaver() {
    }

    public static void saveImage(Context context, final String picKey, final String url, final boolean isGif, final boolean showTip) {
        if (context == null) {
            return;
        }
        // The task may outlive the caller, so it keeps the application context when there is one.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = copyToGallery(appContext, picKey, url, isGif);
                // The broadcast and the toast are sent from the main thread, not from the worker.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String message = appContext.getString(ok ? R.string.save_seuss_page : R.string.save_cover_fail);
                        Intent intent = new Intent(ACTION_COMPLETE);
                        intent.putExtra("arg_complete_status_key", ok);
                        intent.putExtra("arg_complete_message_key", message);
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                        // A failure is only broadcast; the toast is shown for success alone.
                        if (showTip && ok) {
                            DialogHelper.showToast(message, Gravity.BOTTOM, appContext);
                        }
                    }
                });
            }
        });
    }

    /** The same as saveImage. */
    public static void save(Context context, String picKey, String url, boolean isGif, boolean showTip) {
        saveImage(context, picKey, url, isGif, showTip);
    }

    /**
     * Sources are tried in order: the stored path for picKey, then the stored path for url, then
     * the online lookup for url, the last only when the network is connected. Example: with an
     * empty picKey and a url that is already stored, no network call is made.
     */
    private static boolean copyToGallery(Context context, String picKey, String url, boolean isGif) {
        String source = null;
        AppService service = AppService.getInstance();
        if (!TextUtils.isEmpty(picKey)) {
            source = service.getPicPath(picKey);
        }
        if ((source == null || !new File(source).isFile()) && !TextUtils.isEmpty(url)) {
            source = service.getPicPath(url);
            if ((source == null || !new File(source).isFile()) && NetworkUtils.isNetworkConnected(context)) {
                source = service.getPicPath_OL(url);
            }
        }
        // When no source gives a readable file, nothing is copied.
        if (source == null || !new File(source).isFile()) {
            return false;
        }
        File target = DownloadFileFactory.createDownloadFile(context, isGif);
        if (!FileStorage.getInstance().collectMedia(source, target.getAbsolutePath(), context)) {
            return false;
        }
        // Registered only after a successful copy, so the gallery finds the new file.
        MediaScanner.scanFile(context, target.getAbsolutePath());
        return true;
    }
}
