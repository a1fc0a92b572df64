package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.File;

import imageutil.ImageLoaderHelper;

/**
 * Picks the picture of a focus item when it should not be fetched anew (off wifi): the large
 * (primary) picture when it is already in the image disk cache, else the small (secondary) one
 * when that is cached, else "" (nothing cached). The listener hears it on the main thread.
 */
public class FocusChoiceUrlPatchTask extends BaseAsyncTask<Void, Void, String> {

    public interface OnPatchResultListener {
        void onResult(String patchedUrl);
    }

    private final String primaryUrl;
    private final String secondaryUrl;
    private OnPatchResultListener resultListener;

    public FocusChoiceUrlPatchTask(String primaryUrl, String secondaryUrl) {
        this.primaryUrl = primaryUrl;
        this.secondaryUrl = secondaryUrl;
    }

    public void setResultListener(OnPatchResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (isCached(primaryUrl)) {
            return primaryUrl;
        }
        if (isCached(secondaryUrl)) {
            return secondaryUrl;
        }
        return "";
    }

    @Override
    protected void onPostExecute(String url) {
        if (resultListener != null) {
            resultListener.onResult(url);
        }
    }

    private static boolean isCached(String url) {
        if (TextUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
            return false;
        }
        File file = ImageLoaderHelper.getDiskCache2().get(url);
        return file != null && file.exists();
    }
}
