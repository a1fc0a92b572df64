/*
 * Background loader whose loader id selects what it fetches. Ids 1 to 3 load article lists for the
 * tab info model in the arguments Bundle; ids 4 and 5 fetch top tab info for a channel and wrap
 * it, with the recently cached tab index, in a Bundle. It caches the last result so onStartLoading
 * can redeliver it without reloading. Each replaced or cancelled result goes to
 * onReleaseResources, which subclasses may override.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppTopTabInfoResult;

import app.article.feed.ArticleCacheLoader;

import app.channel3.CacheStateUtil;

public class ChannelArticleListLoader extends AsyncTaskLoader<Object> {
    protected Object result;
    protected ArticleCacheLoader dataSource;
    protected Bundle args;
    protected Context context;

    public ChannelArticleListLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
        this.dataSource = new ArticleCacheLoader(context);
        this.context = context;
    }

    /**
     * The new result is stored and delivered before the previous one is released, so a consumer
     * never receives a released object. Data arriving after a reset is released right away.
     */
    @Override
    public void deliverResult(Object data) {
        if (this.isReset() && data != null) {
            onReleaseResources(data);
        }
        Object oldResult = this.result;
        this.result = data;
        if (this.isStarted()) {
            super.deliverResult(data);
        }
        if (oldResult != null) {
            onReleaseResources(oldResult);
        }
    }

    @Override
    public Object loadInBackground() {
        // The id maps to a LoaderType through fromCode; an unknown id yields isNone, which falls
        // to the default branch and returns null.
        int code = this.getId();
        LoaderType type = LoaderType.fromCode(code);
        ArticleTabInfoModel infoModel = this.args.getParcelable("loader_article_tab_info_model_key");
        Object articles = null;
        switch (type) {
            case isArticleListFirstLoader:
                 articles = dataSource.loadCacheArticles(infoModel, 0);
                break;
            case isArticleListNextLoader:
                String nextURL = this.args.getString("loader_next_url_key");
                String batchNum = this.args.getString("loader_batch_num_key");
                // The next page needs the next URL and batch number from the arguments.
                articles = dataSource.loadCacheArticlesWithFallback(infoModel, nextURL, batchNum);
                break;
            case isArticleListRefreshLoader:
                articles = dataSource.loadPicArticles(infoModel);
                break;
            case isChannelRefreshIntegrationTabLoader:
            case isChannelIntegrationTabLoader:
                 // Both tab loader ids share this branch, so refresh and first load build the same
                 // Bundle with "tab_selected_index" and "loader_object".
                 String tabInfoURL = args.getString("loader_top_tab_info_url_key");
                 ChannelModel channelModel = (ChannelModel) args.getSerializable("loader_channel_model_key");
                 AppTopTabInfoResult topTabInfoResult = dataSource.getTopTabInfo(channelModel, tabInfoURL);//拿到所有tab数据
                 int index = CacheStateUtil.getRecentCacheValue(channelModel,context);
                 Bundle result = new Bundle();
                 result.putInt("tab_selected_index",index);
                 result.putSerializable("loader_object",topTabInfoResult);
                 articles = result;
                break;
            default:
                break;
        }
        return articles;
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
        onReleaseResources(data);
    }

    protected void onReleaseResources(Object data) {

    }

    @Override
    protected void onReset() {
        super.onReset();
        this.onStopLoading();
        if (this.result != null) {
            this.onReleaseResources(this.result);
            this.result = null;
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached result is delivered at once; a new load starts only if the content changed or
        // nothing is cached yet.
        if (this.result != null) {
            this.deliverResult(this.result);
        }
        if (this.takeContentChanged() || this.result == null) {
            this.forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        this.cancelLoad();
    }

    public enum LoaderType {
        isNone(0),
        isArticleListFirstLoader(1),
        isArticleListNextLoader(2),
        isArticleListRefreshLoader(3),
        isChannelIntegrationTabLoader(4),
        isChannelRefreshIntegrationTabLoader(5);

        public int code;

        LoaderType(int code) {
            this.code = code;
        }

        /**
         * Linear scan over the constants; e.g. code 4 returns isChannelIntegrationTabLoader, while
         * 7 returns isNone.
         */
        public static LoaderType fromCode(int code) {
            for (int i = 0; i < LoaderType.values().length; ++i) {
                if (LoaderType.values()[i].code == code) {
                    return LoaderType.values()[i];
                }
            }
            return LoaderType.isNone;
        }
    }
}
