package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;

import java.io.File;
import java.util.concurrent.ExecutorService;

import app.event.IntentAction;
import app.event.KeyValuePair;
import de.greenrobot.event.EventBus;
import executor.ThreadPool;

/**
 * Downloads and unpacks the zip package of a slide ad (the left/right scroll animation, the
 * left/right "minus" loading page, or the hot refresh ad) into the HTML ad store of
 * AdHtmlFileUtils, in the background. It tells the screens through IntentAction events and
 * broadcasts with the same action and extras: "download_zip_start" when it begins, and for the
 * loading pages "load_complete_action" (save_path_key, is_left_key, slide_ad_model_key) or
 * "error_download_minus" (the request, to be replayed later). VR page packages are announced
 * with a KeyValuePair (zip URL, index page URL).
 */
public final class AdZipDownloadTask {

    public enum ZipType {
        isLeftZsa,
        isRightZsa,
        isLeftMinusLoading,
        isRightMinusLoading,
        isHOT
    }

    static final String ACTION_START = "com.zalrito.SYLATO_PHONE.download_zip_start";
    static final String ACTION_COMPLETE = "com.zalrito.SYLATO_PHONE.load_complete_action";
    static final String ACTION_ERROR = "com.zalrito.SYLATO_PHONE.error_download_minus";

    private static final ExecutorService EXECUTOR = ThreadPool.newExecutor(1, "AdZipDownload");

    private AdZipDownloadTask() {
    }

    /** The request: zip_url_param_key, zip_type_key (a ZipType name), optional extras. */
    public static void startTask(Context context, Intent request) {
        if (context == null || request == null) {
            return;
        }
        final String url = request.getStringExtra("zip_url_param_key");
        final ZipType type = parseType(request.getStringExtra("zip_type_key"));
        if (TextUtils.isEmpty(url) || type == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Intent startIntent = new Intent(request);
        startIntent.setAction(ACTION_START);
        send(appContext, startIntent);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download(appContext, url, type, startIntent);
            }
        });
    }

    public static void startDownload(String url, Context context, ZipType type, Parcelable extraInfo, SlideAdModel model) {
        Intent intent = buildIntent(url, type);
        if (extraInfo != null) {
            intent.putExtra("zip_extra_info_key", extraInfo);
        }
        if (model != null) {
            intent.putExtra("slide_ad_model_key", (Parcelable) model);
        }
        startTask(context, intent);
    }

    public static void startTaskWithType(String url, Context context, ZipType type, String channelPk) {
        Intent intent = buildIntent(url, type);
        intent.putExtra("channel_pk_key", channelPk);
        startTask(context, intent);
    }

    /**
     * Downloads a VR page package; when its index page is in place, a KeyValuePair (zip URL,
     * file URL of the index page) is posted for the list item that waits for it.
     */
    public static void startVrTask(final String zipUrl, Context context) {
        if (context == null || TextUtils.isEmpty(zipUrl)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File index = AdHtmlFileUtils.downloadHtmlAd(appContext, zipUrl)
                        ? AdHtmlFileUtils.getIndexHtmlFile(appContext, zipUrl) : null;
                if (index != null) {
                    EventBus.getDefault().post(new KeyValuePair(zipUrl, Uri.fromFile(index).toString()));
                }
            }
        });
    }

    private static Intent buildIntent(String url, ZipType type) {
        Intent intent = new Intent();
        intent.putExtra("zip_url_param_key", url);
        intent.putExtra("zip_type_key", type == null ? null : type.name());
        return intent;
    }

    private static ZipType parseType(String name) {
        if (name == null) {
            return null;
        }
        try {
            return ZipType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void download(Context context, String url, ZipType type, Intent request) {
        boolean ok = AdHtmlFileUtils.downloadHtmlAd(context, url);
        if (type != ZipType.isLeftMinusLoading && type != ZipType.isRightMinusLoading) {
            return;
        }
        boolean isLeft = type == ZipType.isLeftMinusLoading;
        File index = ok ? AdHtmlFileUtils.getIndexHtmlFile(context, url) : null;
        if (index != null) {
            Intent done = new Intent(ACTION_COMPLETE);
            done.putExtra("save_path_key", index.getAbsolutePath());
            done.putExtra("is_left_key", isLeft);
            done.putExtra("download_file_url_key", url);
            Parcelable model = request.getParcelableExtra("slide_ad_model_key");
            if (model != null) {
                done.putExtra("slide_ad_model_key", model);
            }
            send(context, done);
        } else {
            Intent error = new Intent(request);
            error.setAction(ACTION_ERROR);
            error.putExtra("is_left_key", isLeft);
            error.putExtra("download_file_url_key", url);
            send(context, error);
        }
    }

    private static void send(Context context, Intent intent) {
        EventBus.getDefault().post(new IntentAction(intent.getAction(), intent));
        context.sendBroadcast(new Intent(intent).setPackage(context.getPackageName()));
    }
}
