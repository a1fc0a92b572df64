/*
 * Loads the share ad list from the interaction data on a background thread and passes it to a
 * listener when done. doInBackground fetches the interaction result with getInteraction(false) and
 * resolves the promotion image and GIF URLs of each entry to picture paths; onPostExecute then
 * hands the list to loadAdInfoFinish.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Context;
import android.text.TextUtils;

import app.executor.AppSettings;
import app.channel2.InteractionDataSource;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareAdInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShareAdLoadTask extends BaseAsyncTask<Void, Void, List<ArticleShareAdInfoModel>> {
    private ShareAdLoadListener listener;
    private Context context;

    public ShareAdLoadTask(Context context, ShareAdLoadListener listener) {
        super();
        WeakReference<Context> wkC = new WeakReference<Context>(context);
        this.context = wkC.get();
        WeakReference<ShareAdLoadListener> wkL = new WeakReference<ShareAdLoadListener>(listener);
        this.listener = wkL.get();
    }

    @Override
    protected List<ArticleShareAdInfoModel> doInBackground(Void... params) {
        InteractionDataSource source = new InteractionDataSource(this.context);
        AppGetInteractionResult interactionResult = source.getInteraction(false);
        List<ArticleShareAdInfoModel> shareAdList = interactionResult.getShareAdList();
        if (shareAdList != null && shareAdList.size() > 0) {
            for (ArticleShareAdInfoModel info : shareAdList) {
                resolvePicPath(info.getPromotion_img());

                resolvePicPath(info.getGif_url());
            }
        }
        return shareAdList;
    }

    @Override
    protected void onPostExecute(List<ArticleShareAdInfoModel> result) {
        super.onPostExecute(result);
        // The listener is called even when the list is null or empty.
        listener.loadAdInfoFinish(result);
    }

    /**
     * Returns the URL unchanged when it is empty or there is no context. Otherwise it returns the
     * stored picture path; when none exists and the device is online with images allowed
     * (wifi-only off, or wifi connected), it returns the online path instead, and when offline it
     * returns the empty lookup result.
     */
    private String resolvePicPath(String url) {
        if (!(TextUtils.isEmpty(url) || context == null)) {
            String imageFileName = AppService.getInstance().getPicPath(url);
            if (TextUtils.isEmpty(imageFileName) && NetworkUtils.isNetworkConnected(context)) {
                boolean canImageLoad = !AppSettings.isWifiOnlyImages(context) || NetworkUtils.isWifiConnected(context);
                if (canImageLoad) {//如果当前没有加载图则直接存联网只提供的在线链接
                    imageFileName = AppService.getInstance().getPicPath_OL(url);
                }
            }
            return imageFileName;
        }
        return url;
    }

    public interface ShareAdLoadListener {
        void loadAdInfoFinish(List<ArticleShareAdInfoModel> shareAdInfoList);
    }

}
