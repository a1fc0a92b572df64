/*
 * Loads one category's articles off the main thread through ChannelCache. The constructor chosen
 * sets the mode: the first loads the opening page, using the file cache when allowed, and the
 * second pages forward using the channel's next URL. The listener hears about start, result and
 * cancellation on the main thread. setListener, setPage and setShowLoading must be called before
 * execute, because onPreExecute and doInBackground read those fields.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PicNewsCategoryModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;

import app.channel2.ChannelCache;

public class PicNewsLoadTask extends AsyncTask<String, Void, AppGetCacheArticlesResult> {

    ChannelCache loader;

    PicNewsCategoryModel category;

    boolean paging;

    /**
     * Zero-based page number. onPostExecute reports page + 1, so page 0 reports 1.
     */
    int page = 0;

    boolean useCache;

    ChannelUrlModel channelUrl;

    PicNewsLoadListener listener;

    boolean showLoading;

    /**
     * First-page mode: no paging, cache allowed when useCache is true, and the loading indicator
     * is shown.
     */
    public PicNewsLoadTask(Context context, PicNewsCategoryModel category, boolean useCache) {
        super();
        this.category = category;
        paging = false;
        this.useCache = useCache;
        showLoading = true;
        initLoader(context);
    }

    /**
     * Paging mode: the cache flag is unused, and the loading indicator is hidden unless
     * setShowLoading changes it.
     */
    public PicNewsLoadTask(Context context, PicNewsCategoryModel category, ChannelUrlModel channelUrl) {
        super();
        this.category = category;
        paging = true;
        this.useCache = false;
        this.channelUrl = channelUrl;
        showLoading = false;
        initLoader(context);
    }

    protected void initLoader(Context context) {
        loader = new ChannelCache(context);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setListener(PicNewsLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected AppGetCacheArticlesResult doInBackground(String... arg0) {
        // A null category makes the result null, and the listener still receives onArticlesLoaded
        // with that null.
        if (category == null) {
            return null;
        }
        // Builds a ChannelModel from the category's URL, key and title, because that is the model
        // ChannelCache works with.
        ChannelModel channelModel = new ChannelModel();
        channelModel.setApi_url(category.getApi_url());
        channelModel.setPk(category.getPk());
        channelModel.setTitle(category.getTitle());

        AppGetCacheArticlesResult articlesResult = null;
        if (!paging) {
            // Fetches fresh data when the loader reports the category's cache as expired or
            // caching is off. Otherwise it reads cached page "0" and falls back to a fetch if that
            // read returns null.
            if (loader.isCacheExpiredFiveMinutes(category.getPk()) || !useCache) {
                articlesResult = loader.getFirstArticles(channelModel);
            } else {
                articlesResult = loader.readArticlesFromFile(channelModel, "0");
                if (articlesResult == null) {
                    articlesResult = loader.getFirstArticles(channelModel);
                }
            }

        } else {
            //try read from file first
            articlesResult = loader.readArticlesFromFile(channelModel, "" + page);
            // With no cached page and no channel URL, the result stays null.
            if (articlesResult == null && channelUrl != null) {
                articlesResult = loader.getOtherArticles(channelUrl.getNext_url(), channelModel, "" + page);
            }
        }

        return articlesResult;
    }

    @Override
    protected void onPostExecute(AppGetCacheArticlesResult result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onArticlesLoaded(paging, result, page + 1);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onLoadCancelled();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onLoadStart(showLoading);
        }
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }
}
