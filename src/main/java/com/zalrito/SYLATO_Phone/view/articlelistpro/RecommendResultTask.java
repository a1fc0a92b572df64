/*
 * Loads a channel's recommendation list in doInBackground. It prefers the locally cached copy and
 * goes online only when that copy is missing or older than 300000 ms, five minutes. setArticleData
 * must be called before the task runs: doInBackground reads the channel models from that data and
 * onPostExecute stores the result back into it.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.text.TextUtils;

import app.config.ShowCounter;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

/**
 * 获取推荐tab数据
 */

public class RecommendResultTask extends BaseAsyncTask<Void, Void, AppGetRecommendResult> {
    private ArticleFragmentData articleData;
    private Context appContext;

    public RecommendResultTask(Context context) {
        // Keeps only the application context, so the task does not hold on to the context passed
        // in.
        appContext = context.getApplicationContext();
    }

    /**
     * Reads the time stored under getRecommendResult_OL; -1, meaning nothing was saved, counts as
     * expired. Otherwise the copy stays fresh while less than maxTime ms have passed: a copy saved
     * 120000 ms ago is fresh under 300000, and one 300000 ms or older is expired.
     */
    private boolean isRecommendExpired(long maxTime) {
        //确认本地是否有记录时间,有的话确认是否过期
        ShowCounter counter = new ShowCounter(appContext, "MyBoxShareDB");
        long recommendTime = counter.getLong("getRecommendResult_OL", -1L);
        boolean expired = true;
        if (recommendTime == -1L) {
            return true;
        }
        if (maxTime > (System.currentTimeMillis() - recommendTime)) {
            expired = false;
        }
        return expired;
    }

    @Override
    protected AppGetRecommendResult doInBackground(Void... voids) {
        // The result is null when there is no article data, no channel URL model, or an empty
        // recommend URL.
        if (articleData != null && appContext != null) {
            ChannelUrlModel channelUrlModel = articleData.getChannelUrlModel();
            ChannelModel channelModel = articleData.getChannel();
            if (channelUrlModel == null) {
                return null;
            }
            String url = channelUrlModel.getTuijian_list_url();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            //先取本地缓存
            AppService appService = AppService.getInstance();
            AppGetRecommendResult localRecommend = appService.getRecommendResult_Local(appContext, url);
            boolean isExpired = false;
            // Without a channel model, the local copy, possibly null, is returned with no expiry
            // check.
            if (channelModel != null) {
                //如果是正常数据,确认是否过期
                if (localRecommend != null && localRecommend.isNormal()) {
                    // Normal and error copies share the same 300000 ms limit; when there is no
                    // local copy, the task always fetches.
                    isExpired = isRecommendExpired(300000L);
                } else if (localRecommend != null) {
                    //如果是错误数据,同样确认是否过期
                    isExpired = isRecommendExpired(300000L);
                } else {
                    isExpired = true;
                }
                if (isExpired) {
                    String skey = null;
                    if (localRecommend != null) {
                        // The cached skey, if any, is sent with the online request, and the same
                        // URL is passed twice.
                        skey = localRecommend.getSkey();
                    }
                    String realUrl = url;
                    return appService.getRecommendResult_OL(appContext, realUrl, url, skey);
                }
            }
            return localRecommend;
        }
        return null;
    }

    @Override
    protected void onPostExecute(AppGetRecommendResult appGetRecommendResult) {
        super.onPostExecute(appGetRecommendResult);
        // The result is stored even when it is null, replacing any earlier one.
        if (articleData != null) {
            articleData.setAppGetRecommendResult(appGetRecommendResult);
        }
    }

    public void setArticleData(ArticleFragmentData articleData) {
        this.articleData = articleData;
    }
}
