package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads the GIF of a list item: the copy the app holds for its URL, else downloaded, decoded as a
 * GifDrawable. The listener gets it (null when it could not be had) on the main thread.
 */
public class GifLoadTask extends BaseAsyncTask<Void, Void, GifDrawable> {

    public interface OnGifLoadedListener {
        void onLoaded(GifDrawable gifDrawable);
    }

    private final String gifUrl;
    private final Context context;
    private OnGifLoadedListener listener;

    public GifLoadTask(String gifUrl, Context context) {
        this.gifUrl = gifUrl;
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setListener(OnGifLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected GifDrawable doInBackground(Void... voids) {
        if (TextUtils.isEmpty(gifUrl)) {
            return null;
        }
        String path = AppService.getInstance().getPicPath(gifUrl);
        if (TextUtils.isEmpty(path)) {
            path = AppService.getInstance().getPicPath_OL(gifUrl);
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return new GifDrawable(path);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(GifDrawable gifDrawable) {
        if (listener != null) {
            listener.onLoaded(gifDrawable);
        }
    }
}
