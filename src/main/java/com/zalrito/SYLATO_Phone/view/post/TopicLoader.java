/*
 * Loads topic data in the background, using the loader id, mapped through LoadType, to choose what
 * to fetch through PostCacheManager. Most cases return a Bundle keyed "load_recommended_data_key"
 * and/or "load_subscribed_data_key", while the top-tab case returns the repository result
 * directly. The last delivered result is kept in cachedResult. onStartLoading redelivers it and
 * reloads only when there is none or content changed, and onReset discards it. Some recommended
 * results get subscription flags from markSubscribed.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.util.PushSimulator;
import app.config.AppSettings;

import java.util.ArrayList;

public class TopicLoader extends AsyncTaskLoader<Object> {
    /**
     * Read only by the isNextLoader case, which expects the next-page URL under
     * "args_more_next_uri_key".
     */
    Bundle args;
    private PostCacheManager repository;
    private Context context;
    /**
     * Last delivered result, redelivered on restart and released when replaced or on reset.
     */
    private Object cachedResult;
    public  TopicLoader(Context context, Bundle args){
        super(context);
        this.context = context;
        this.args = args;
        this.repository = new PostCacheManager(context);
    }

    /**
     * Flags topics the user subscribes to, and quietly does nothing if the result is abnormal, the
     * user is logged out, or no subscribed list can be obtained. It prefers the locally stored
     * subscribed list and fetches it from the server only when that is abnormal. Each topic scans
     * the subscribed list from its end and stops at the first pk match. Example: topics with pks
     * A, B, C against subscribed B and D flag only B. Unmatched topics are left as they were, not
     * reset to false.
     */
    private void markSubscribed(AppTopicResult appTopicResult) {
        if (!AppBasicProResult.isNormal(appTopicResult)) {
            return;
        }

        AppSettings settings = AppSettings.getInstance(context);
        if (!settings.isLoggedIn()) {
            return;
        }

        AppTopicResult subscribedResult = repository.loadSubscribedTopics();
        if (!AppBasicProResult.isNormal(subscribedResult)) {
            String subURI = SnsApi.getInstance().getCommonApi().getInfo().getSubscribeDiscussionUrl();
            subscribedResult = repository.fetchSubscribedTopics(subURI, false);
        }

        if (!AppBasicProResult.isNormal(subscribedResult)) {
            return;
        }

        ArrayList<TopicModel> topicModels = appTopicResult.getTopicArrays();
        ArrayList<TopicModel> subTopicModels = subscribedResult.getTopicArrays();
        if (topicModels != null && subTopicModels != null && !topicModels.isEmpty() && !subTopicModels.isEmpty()) {
            for (TopicModel topicModel : topicModels) {
                int nSubModelCount = subTopicModels.size();
                for (; nSubModelCount > 0; --nSubModelCount) {
                    TopicModel subTopicModel = subTopicModels.get(nSubModelCount - 1);
                    if (topicModel.getPk().equals(subTopicModel.getPk())) {
                        topicModel.setTempSubscribed(true);
                        break;
                    }
                }
            }
        }
    }
    /**
     * Builds the same bundle shape as isLoadInit, but only from cached subscribed and recommended
     * data, with no network fetch.
     */
    private Object loadLocalData() {
        Bundle bundle = new Bundle();
        AppTopicResult subResult = repository.loadSubscribedTopics();
        String recommendURI = SnsApi.getInstance().getCommonApi().getInfo().getDiscussionListUrl();
        AppTopicResult recommendResult = repository.loadTopicsFromCache(recommendURI);
        String nextURI = SnsApi.getInstance().getCommonApi().getInfo().getMoreDiscussionUrl();
        ChannelUrlModel channelUrlModel = new ChannelUrlModel();
        channelUrlModel.setNext_url(nextURI);
        recommendResult.setInfoObj(channelUrlModel);
        bundle.putParcelable("load_recommended_data_key", recommendResult);
        bundle.putParcelable("load_subscribed_data_key", subResult);
        return bundle;
    }
    /**
     * After a reset, incoming data is released and dropped. Otherwise it is stored first, so a
     * stopped loader still has it for onStartLoading to redeliver. The old result is released only
     * after the new one is delivered, so the consumer never holds released data.
     */
    @Override
    public void deliverResult(Object data) {
        if (isReset()) {
            if (data != null) {
                onReleaseResources(data);
            }
            return;
        }
        Object oldData = cachedResult;
        cachedResult = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (oldData != null && oldData != data) {
            onReleaseResources(oldData);
        }

    }
    /**
     * Each constant's loaderId doubles as the loader id, so callers must start this loader with
     * one of these ids.
     */
    public enum LoadType {
        isSubInit(1),
        isRcmdInit(2),
        isNextLoader(3),
        isTopicTopTabLoader(5),
        isSubRefresh(6),
        isLoadInit(7),
        isSyncLocal(8);

        public int loaderId;

        LoadType(int id) {
            this.loaderId = id;
        }

        /**
         * Linear search; an unknown id falls back to isRcmdInit, so id 4, for example, loads the
         * recommended list.
         */
        public static LoadType fromId(int id) {
            for (int n = 0; n < LoadType.values().length; ++n) {
                if (LoadType.values()[n].loaderId == id) {
                    return LoadType.values()[n];
                }
            }
            return isRcmdInit;
        }
    }
    @Override
    public Object loadInBackground() {
        // getId() is the id the loader was started with, mapped back to its LoadType.
        LoadType type = LoadType.fromId(getId());
        String tag = type.name();
        switch (type) {
            case isSubInit:
            case isSubRefresh:
                String subURI = SnsApi.getInstance().getCommonApi().getInfo().getSubscribeDiscussionUrl();
                AppTopicResult subResult = repository.fetchSubscribedTopics(subURI, false);
                Bundle subData = new Bundle();
                subData.putParcelable("load_subscribed_data_key", subResult);
                // The fresh subscribed result is also handed to TopicCacheHelper.
                TopicCacheHelper.setTopicResult(subResult);
                return subData;
            case isRcmdInit:
                //加载推荐数据
                String discussionListURI = SnsApi.getInstance().getCommonApi().getInfo().getDiscussionListUrl();
                AppTopicResult recommendResult = repository.loadTopicList(discussionListURI, true, false);
                //标记订阅
                this.markSubscribed(recommendResult);
                String nextURI = SnsApi.getInstance().getCommonApi().getInfo().getMoreDiscussionUrl();
                Bundle data = new Bundle();
                ChannelUrlModel channelUrlModel = new ChannelUrlModel();
                channelUrlModel.setNext_url(nextURI);
                recommendResult.setInfoObj(channelUrlModel);
                data.putParcelable("load_recommended_data_key", recommendResult);
                return data;
            case isNextLoader:
                String nextURL = args.getString("args_more_next_uri_key");
                //加载更多数据
                AppTopicResult topicResult = repository.loadTopicList(nextURL, false, false);
                Bundle moreBundle = new Bundle();
                moreBundle.putParcelable("load_recommended_data_key", topicResult);
                //标记订阅
                this.markSubscribed(topicResult);
                return moreBundle;
            case isTopicTopTabLoader:
                //加载顶部标签数据
                String topTabURL = SnsApi.getInstance().getCommonApi().getInfo().getDiscussion_tab_info_url();
                // In the main process, the configured tab URL is replaced by the one from
                // PushSimulator.
                if (SYLATOApplication.isMainProcess) {
                    topTabURL = PushSimulator.getDiscussionTabInfoUrl();
                }

                return repository.loadTopTab(topTabURL);
            case isLoadInit:
                //加载订阅和推荐数据
                String subUrl = SnsApi.getInstance().getCommonApi().getInfo().getSubscribeDiscussionUrl();

                AppTopicResult subscribeResult = repository.fetchSubscribedTopics(subUrl, false);

                String rcmdURL = SnsApi.getInstance().getCommonApi().getInfo().getDiscussionListUrl();

                // Unlike isRcmdInit, this case does not pass the recommended list to
                // markSubscribed.
                AppTopicResult recommend = repository.loadTopicList(rcmdURL, true, false);

                String moreURL = SnsApi.getInstance().getCommonApi().getInfo().getMoreDiscussionUrl();

                ChannelUrlModel urlModel = new ChannelUrlModel();
                urlModel.setNext_url(moreURL);
                recommend.setInfoObj(urlModel);

                Bundle bundleResult = new Bundle();
                bundleResult.putParcelable("load_recommended_data_key", recommend);
                bundleResult.putParcelable("load_subscribed_data_key", subscribeResult);

                TopicCacheHelper.setTopicResult(subscribeResult);
                return bundleResult;
            case isSyncLocal:
                return loadLocalData();

        }

        // Every current LoadType value returns inside the switch, so this is reached only for a
        // value without a case.
        return null;
    }

    @Override
    protected void onReset() {
        // Cancels any running load before releasing the cached result, so a late delivery finds
        // the loader reset and releases itself.
        super.onReset();
        onStopLoading();

        if (cachedResult != null) {
            onReleaseResources(cachedResult);
            cachedResult = null;
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached result is shown at once. forceLoad then runs only if nothing is cached or
        // takeContentChanged reports a change, and that call also clears the change flag.
        super.onStartLoading();
        if (cachedResult != null) {
            deliverResult(cachedResult);
        }
        if (takeContentChanged() || cachedResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Hook called by deliverResult and onReset for each discarded result; as written, those
     * release calls have no effect.
     */
    protected void onReleaseResources(Object data) {
        //nothing to do.
        //(自定义Loader时重写该方法释放对应的数据资源)
    }
}
