/*
 * Loads data for the video tab, choosing the source from the loader id mapped through
 * ChannelArticleListLoader.LoaderType. The article-list ids read first-page, next-page or picture
 * articles from the parent's dataSource, using the tab info in args. Both channel-integration ids,
 * initial and refresh, return a Bundle holding only the cached app style and index 0, with no
 * network fetch.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.content.Context;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAppStyleResult;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelArticleListLoader;

import app.channel2.AppStyleLoader;

/**
 * video tab的loader
 */
public class VideoTabLoader extends ChannelArticleListLoader {

    public VideoTabLoader(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public Object loadInBackground() {
        LoaderType loaderType = LoaderType.fromCode(getId());
        Bundle args = this.args;
        ArticleTabInfoModel tabInfoModel = null;
        Object data;
        if(args!=null){
            tabInfoModel = args.getParcelable("loader_article_tab_info_model_key");
        }
        switch (loaderType) {
            case isArticleListFirstLoader:
                data = this.dataSource.loadCacheArticles(tabInfoModel,0);
                break;
            case isArticleListNextLoader:
                // The URL and batch number come from args, so this case needs args to be set.
                String nextUrl = args.getString("loader_next_url_key");
                String batchNum = args.getString("loader_batch_num_key");
                data = this.dataSource.loadCacheArticlesWithFallback(tabInfoModel,nextUrl,batchNum);
                break;
            case isArticleListRefreshLoader:
                data = this.dataSource.loadPicArticles(tabInfoModel);
                break;
            case isChannelIntegrationTabLoader:
            case isChannelRefreshIntegrationTabLoader:
                // Without a context no AppStyleLoader can be built, so null is returned.
                if (null == this.context) {
                    return null;
                }
                AppStyleLoader appStyleStore = new AppStyleLoader(context);
                AppGetAppStyleResult result = appStyleStore.loadCachedAppStyle();
                Bundle bundle = new Bundle();
                // Index 0 here, where NewsIntegrationLoader uses 1; VideoTabFragment passes it on
                // to the handler or to setupPager.
                bundle.putInt("tab_selected_index", 0);
                bundle.putParcelable("loader_object", result);
                data = bundle;
                break;
            default:
                data = null;
        }
        return data;
    }


}
