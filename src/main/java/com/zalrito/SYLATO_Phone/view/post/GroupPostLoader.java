/*
 * Runs one of several background loads for a group post screen, chosen by the loader id, which
 * maps to a LoadCommand. The loads are the post body, pages of comments, the social account, the
 * like list, deleting a post, and post lists per tab. Inputs come from the Bundle given at
 * construction, read by fixed string keys. Most work goes through a PostCacheManager created per
 * load, which picks between cache and network. Results are a single result object or a Bundle of
 * parts under string keys, and post lists get like state from LikeStatusCache before return. The
 * life cycle overrides keep the last result, so a restart reloads only when content changed or
 * nothing is held.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

import app.config.AppSettings;
import app.device.StoragePaths;
import app.util.CommonParams;
import app.util.NetworkUtils;
import app.util.UrlUtils;

/**
 * The result type is Object because each command yields a different type: a comment result, a post
 * result, a Bundle or an account value, and the caller must cast by the command it started.
 */
public class GroupPostLoader extends AsyncTaskLoader<Object> {
    /**
     * Most recent delivered result, kept so onStartLoading can skip a reload and so it can be
     * released when replaced or on reset.
     */
    private Object lastResult;
    /**
     * Construction-time inputs, read on the worker thread by loadInBackground and the private
     * helpers; the field is never replaced.
     */
    private Bundle arguments;

    public GroupPostLoader(Context context, Bundle bundle) {
        super(context);
        this.arguments = bundle;
    }

    /**
     * The id passed when the loader is started must equal one of these values, 0 to 13, because
     * loadInBackground picks its branch from getId().
     */
    public enum LoadCommand{
        isLoadPostByFullUrl(0),
        isLoadCommentInit(1),
        isLoadCommentNext(2),
        isLoadAccount(3),
        isloadPostByUserMessage(4),
        isLoadPostList(5),
        isFirstLoadPostList(6),
        isLoadMorePostList(7),
        isReloadCommentinit(8),
        isDeletedPost(9),
        initLikeList(10),
        isRefreshPostList(11),
        isPullToRefreshPostList(12),
        isAutoRefreshPostList(13);
        public int value;

        LoadCommand(int value) {
            this.value = value;
        }

        /**
         * Linear search over all commands. An unknown value falls back to isLoadCommentInit, so id
         * 99 loads the first comment page.
         */
        public static LoadCommand fromValue(int value){
            for (LoadCommand item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return isLoadCommentInit;
        }
    }

    /**
     * Tab kind, read from the "is_hot_tab_flag" argument.
     */
    public enum PostListType {
        Hotest(0),
        Newest(1),
        Elected(2),
        Other(3),
        Topics(4),
        ;

        public int value;

        PostListType(int value) {
            this.value = value;
        }

        /**
         * An unknown value falls back to Newest, so a flag of 7 gives Newest. A missing flag reads
         * as 0 through getInt, which gives Hotest, not Newest.
         */
        public static PostListType fromValue(int value){
            for (PostListType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return Newest;
        }
    }

    /**
     * After a reset, new data is released and dropped. Otherwise it replaces lastResult, is passed
     * on only while the loader is started, and the previous result is released only after the
     * swap.
     */
    @Override
    public void deliverResult(Object data) {
        if (this.isReset()) {
            if (data != null) {
                this.onReleaseResources(data);
            }
            return;
        }

        Object oldData = this.lastResult;
        this.lastResult = data;
        if (this.isStarted()) {
            super.deliverResult(data);
        }
        if (oldData != null) {
            this.onReleaseResources(oldData);
        }
    }

    /**
     * Runs on the loader's worker thread. Branches that match nothing leave resultObj null, for
     * example an auto refresh on a non-Topics tab or an empty preload URL.
     */
    @Override
    public Object loadInBackground() {
        PostCacheManager cacheManager = new PostCacheManager(this.getContext());
        GroupPostModel groupPostModel = arguments.getParcelable("group_post_arg_key");
        boolean isReverse = arguments.getBoolean("group_post_reverse_comment", false);
        boolean isStarter = arguments.getBoolean("group_post_starter_comment", false);
        Object resultObj = null;
        LoadCommand loadCommand = LoadCommand.fromValue(this.getId());
        // Base request parameters. The comment branches add sort and list_type to this same map
        // before use.
        HashMap<String, String> params = CommonParams.getBaseParams(this.getContext());
        switch (loadCommand) {
            // Acts only on the Topics tab, forcing a network fetch of followed posts; any other
            // tab returns null.
            case isAutoRefreshPostList:
                int flag = arguments.getInt("is_hot_tab_flag");
                TopicModel topicModel = arguments.getParcelable("TOPIC_MODEL");
                PostListType type = PostListType.fromValue(flag);
                if (type == PostListType.Topics) {
                    // 获取关注列表内容
                    String urlStr = SnsApi.getInstance().getCommonApi().getInfo().getDiscussion_get_post_subscribe_url();
                    AppGroupPostResult resultData = cacheManager.fetchGroupPostFromNetwork(urlStr, topicModel.getPk(), true, true, PostListType.Topics);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("postlist_content_datas_key", resultData);
                    // The like cache is restored from this load's cache manager before being
                    // applied, so the bundle gets the stored like states.
                    LikeStatusCache.getInstance(this.getContext()).restore(cacheManager);
                    LikeStatusCache.getInstance(this.getContext()).applyToResult(bundle);
                    resultObj = bundle;
                }
                break;
            case isLoadPostByFullUrl:
                resultObj = cacheManager.fetchPostContent(groupPostModel.getPostContentUrl());
                break;
            // For the first comment page, sort=desc is added when the reverse option is set, and
            // list_type=author_only when only the starter's comments are wanted. The result also
            // gets the redirect URL set.
            case isLoadCommentInit:
                String commentUrlStr = groupPostModel.getPostListUrl();
                if (isReverse) {
                    params.put("sort", "desc");
                }
                if (isStarter) {
                    params.put("list_type", "author_only");
                }
                AppGroupPostCommentResult initResult = cacheManager.fetchGroupPostComments(commentUrlStr, params);
                initResult.setUrlRedirect(UrlUtils.getCarApiUrl(SnsApi.getInstance().getCommonApi().getInfo().getUrl_redirect()));
                SnsUserHelper.getSylatoInfo(this.getContext());
                resultObj = initResult;
                break;
            // Same request as isLoadCommentInit, but without setting the redirect URL or calling
            // SnsUserHelper.
            case isReloadCommentinit:
                String reloadCommentUrlStr = groupPostModel.getPostListUrl();
                if (isReverse) {
                    params.put("sort", "desc");
                }
                if (isStarter) {
                    params.put("list_type", "author_only");
                }
                AppGroupPostCommentResult reloadCommentResult = cacheManager.fetchGroupPostComments(reloadCommentUrlStr, params);
                resultObj = reloadCommentResult;
                break;
            // Loads the next comment page from the full URL in the arguments, adding only the base
            // parameters, with no sort or list_type.
            case isLoadCommentNext:
                String nextUrl = arguments.getString("group_comment_next_url_key");
                AppGroupPostCommentResult nextResult = cacheManager.fetchGroupPostComments(nextUrl, params);
                resultObj = nextResult;
                break;
            case isLoadAccount:
                resultObj = SocialAccountUtils.getEnableSocialAccount(this.getContext());
                break;
            case initLikeList:
                resultObj = cacheManager.fetchLikeList(groupPostModel.getGroupId(), groupPostModel.getPk());
                break;
            case isDeletedPost:
                resultObj = cacheManager.deletePost(groupPostModel.getGroupId(), groupPostModel.getPk());
                break;
            // The result stays null when no preload URL is given.
            case isloadPostByUserMessage:
                String preUrl = arguments.getString("group_post_preload_url_key");
                if (!TextUtils.isEmpty(preUrl)) {
                    resultObj = cacheManager.fetchGroupPostDetail(preUrl, params);
                }
                break;
            // The bundle always gets the subscribed flag first. If no TOPIC_MODEL is present, the
            // break leaves resultObj null and this bundle is discarded.
            case isFirstLoadPostList:
                Bundle bundle = new Bundle();
                flag = arguments.getInt("is_hot_tab_flag");
                bundle.putInt("postlist_subscribed_flag_key", getSubscribedFlag());
                topicModel = arguments.getParcelable("TOPIC_MODEL");
                if (topicModel == null) {
                    break;
                }
                PostListType mType = PostListType.fromValue(flag);
                String listUrl;
                switch (mType) {
                    case Hotest:
                        listUrl = SnsApi.getInstance().getCommonApi().getInfo().getGet_post_hot_url();
                        break;
                    // Besides the list, the Elected tab puts promote data into the bundle, cached
                    // or fetched by loadRecommendedPromote.
                    case Elected:
                        listUrl = SnsApi.getInstance().getCommonApi().getInfo().getGet_post_selected_url();
                        loadRecommendedPromote(cacheManager, bundle, listUrl, topicModel.getPk());
                        break;
                    // Topics builds its bundle in three steps and returns it directly. When
                    // promote loading fails, topics come only from cache; when either promote or
                    // topics fail, posts come only from cache. For example, promote OK and topics
                    // failed means the posts are read from cache.
                    case Topics:
                        SnsApi.getInstance().getCommonApi().getInfo().getDiscussion_get_post_subscribe_url();
                        boolean isPromoteOK = loadDiscussionListPromote(cacheManager, bundle);
                        boolean isTopicsOK = loadTopics(bundle, cacheManager, !isPromoteOK);
                        AppGroupPostResult subPostResult = loadTopicPosts(bundle, !isPromoteOK || !isTopicsOK, topicModel.getPk(), cacheManager);
                        LikeStatusCache.getInstance(this.getContext()).restore(cacheManager);
                        LikeStatusCache.getInstance(this.getContext()).applyToGroupPosts(subPostResult);
                        return bundle;
                    default:
                        listUrl = topicModel.getApiUrl();
                }
                // Shared by the Hotest, Elected and default tabs; "directly_load_from_net" lets
                // the caller skip the cache, and an empty URL leaves only the flag in the bundle.
                if (!TextUtils.isEmpty(listUrl)) {
                    boolean loadFromNet = arguments.getBoolean("directly_load_from_net", false);
                    AppGroupPostResult groupPostResult = cacheManager.loadGroupPost(listUrl, topicModel.getPk(), this.getContext(), loadFromNet, PostListType.fromValue(flag));
                    bundle.putParcelable("postlist_content_datas_key", groupPostResult);
                    LikeStatusCache.getInstance(this.getContext()).restore(cacheManager);
                    LikeStatusCache.getInstance(this.getContext()).applyToGroupPosts(groupPostResult);
                }
                resultObj = bundle;
                break;
            // All three commands share this path. Hotest, Elected and Newest always go to the
            // network, while Topics rebuilds the same multi-part bundle as the first load.
            case isRefreshPostList:
            case isPullToRefreshPostList:
            case isLoadPostList:
                // 下拉刷新
                flag = arguments.getInt("is_hot_tab_flag");
                topicModel = arguments.getParcelable("TOPIC_MODEL");
                mType = PostListType.fromValue(flag);
                switch (mType) {
                    case Hotest:
                        String hotPostUrl = SnsApi.getInstance().getCommonApi().getInfo().getGet_post_hot_url();
                        AppGroupPostResult hotResult = cacheManager.fetchHotestGroupPost(hotPostUrl, topicModel.getPk(), true, true);
                        resultObj = hotResult;
                        break;
                    case Elected:
                        // 下拉请求网络刷新
                        String selectedPostUrl = SnsApi.getInstance().getCommonApi().getInfo().getGet_post_selected_url();
                        AppGroupPostResult mAppGroupPostResult = cacheManager.fetchGroupPostFromNetwork(selectedPostUrl, topicModel.getPk(), true, true, mType);
                        resultObj = mAppGroupPostResult;
                        break;
                    case Topics:
                        SnsApi.getInstance().getCommonApi().getInfo().getDiscussion_get_post_subscribe_url();
                        Bundle topicBundle = new Bundle();
                        boolean isPromoteLoaded = loadDiscussionListPromote(cacheManager, topicBundle);
                        boolean isTopicsLoaded = loadTopics(topicBundle, cacheManager, !isPromoteLoaded);
                        AppGroupPostResult topicPostResult = loadTopicPosts(topicBundle, !isPromoteLoaded || !isTopicsLoaded, topicModel.getPk(), cacheManager);
                        LikeStatusCache.getInstance(this.getContext()).restore(cacheManager);
                        LikeStatusCache.getInstance(this.getContext()).applyToGroupPosts(topicPostResult);
                        return topicBundle;
                    case Newest:
                    default:
                        String refreshApiUrl = topicModel.getApiUrl();
                        if (!TextUtils.isEmpty(refreshApiUrl)) {
                            AppGroupPostResult refreshPostData = cacheManager.fetchGroupPostFromNetwork(refreshApiUrl, topicModel.getPk(),
                                    true, true, mType);
                            resultObj = refreshPostData;
                        }
                        break;
                }
                // Applied to whatever resultObj holds; it is null when the Newest or default tab
                // has an empty API URL.
                LikeStatusCache.getInstance(this.getContext()).restore(cacheManager);
                LikeStatusCache.getInstance(this.getContext()).applyToResult(resultObj);
                break;
            // Loads from cache or network for the next page; the result stays null when no next
            // page URL is given.
            case isLoadMorePostList:
                String nextPageUrl = arguments.getString("NEXT_PAGE_URL");
                flag = arguments.getInt("is_hot_tab_flag");
                if (!TextUtils.isEmpty(nextPageUrl)){
                    topicModel = arguments.getParcelable("TOPIC_MODEL");
                    PostListType listType = PostListType.fromValue(flag);
                    resultObj = cacheManager.loadGroupPostFromCacheOrNetwork(nextPageUrl, topicModel.getPk(), listType);
                    LikeStatusCache.getInstance(this.getContext()).restore(cacheManager);
                    LikeStatusCache.getInstance(this.getContext()).applyToResult(resultObj);
                }
                break;
        }
        return resultObj;
    }

    /**
     * The in-flight load is cancelled before the held result is released and cleared, so the next
     * start always loads again.
     */
    @Override
    protected void onReset(){
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();

        if (lastResult != null) {
            onReleaseResources(lastResult);
            lastResult = null;
        }
    }

    /**
     * A load starts only when content changed or nothing is held. A RejectedExecutionException
     * from forceLoad is caught and printed, so starting does not crash, but no load runs.
     */
    @Override
    protected void onStartLoading(){
        super.onStartLoading();
        if (takeContentChanged() || lastResult == null) {
            // Tell the AsyncTask to start waiting for data
            try {
                forceLoad();
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // The Loader is in a stopped state, so we should attempt to cancel the
        // current load (if there is one)
        cancelLoad();
    }

    /**
     * Empty hook, called by deliverResult and onReset for results being dropped.
     */
    protected void onReleaseResources(Object data) {
    }

    /**
     * 保存是否是关注列表的标志值
     * */
    private int getSubscribedFlag() {
        boolean isFromAttentionTab = this.arguments.getBoolean("TOPIC_ACTTENTION", false);
        if (isFromAttentionTab) {
            return 1;
        }
        TopicModel topicModel = this.arguments.getParcelable("TOPIC_MODEL");
        if (topicModel == null) {
            return 0;
        }
        String topicPk = topicModel.getPk();
        if (TextUtils.isEmpty(topicPk)) {
            return 0;
        }
        PostCacheManager cacheManager = new PostCacheManager(getContext());
        // 读缓存
        AppTopicResult appTopicResult = cacheManager.loadSubscribedTopics();
        if (!AppBasicProResult.isNormal(appTopicResult)) {
            // 没有缓存并且有网络才去请求
            boolean hasNetwork = NetworkUtils.isNetworkConnected(getContext());
            if (hasNetwork) {
                String subUrl = SnsApi.getInstance().getCommonApi().getInfo().getSubscribeDiscussionUrl();
                appTopicResult = cacheManager.fetchSubscribedTopics(subUrl, false);
            }
        }
        boolean isSubscribed = false;
        if (AppBasicProResult.isNormal(appTopicResult)) {
            ArrayList<TopicModel> topicModels = appTopicResult.getTopicArrays();
            if (topicModels != null && !topicModels.isEmpty()) {
                for (int i = 0; i < topicModels.size(); i++) {
                    TopicModel model = topicModels.get(i);
                    // Calling equals on topicPk, which is known to be non-empty, tolerates a null
                    // pk on the listed model.
                    if (topicPk.equals(model.getPk())) {
                        isSubscribed = true;
                        break;
                    }
                }
            }
        }
        return isSubscribed ? 1 : 0;
    }

    /**
     * 加载关注列表的帖子
     * */
    private AppGroupPostResult loadTopicPosts(Bundle resultBundle, boolean onlyFromCache, String topicPk, PostCacheManager cacheManager) {
        String subUrlStr = SnsApi.getInstance().getCommonApi().getInfo().getDiscussion_get_post_subscribe_url();
        // 加载缓存
        AppGroupPostResult postResult = cacheManager.loadGroupPostFromCache(subUrlStr, topicPk);
        boolean isPostExpired = cacheManager.isGroupPostExpired(postResult);
        // Used when an earlier step in the Topics chain failed, so no network request is made for
        // posts.
        if (onlyFromCache) {
            if (isPostExpired) {
                postResult = new AppGroupPostResult();
            }
            resultBundle.putParcelable("postlist_content_datas_key", postResult);
            resultBundle.putBoolean("load_post_list_web_ok_key", false);
            return postResult;
        }
        // 加载网络
        AppGroupPostResult netPostResult = cacheManager.fetchGroupPostFromNetwork(subUrlStr, topicPk, true, true, PostListType.Topics);
        boolean isSuccess = AppBasicProResult.isNormal(netPostResult);
        if (!isSuccess) {
            if (isPostExpired) {
                // 缓存过期，使用空数据
                netPostResult = new AppGroupPostResult();
            } else {
                // 缓存未过期，直接使用缓存数据
                netPostResult = postResult;
            }
        }
        // 无论结果什么样，均更新网络状态
        resultBundle.putBoolean("load_post_list_web_ok_key", isSuccess);
        resultBundle.putParcelable("postlist_content_datas_key", netPostResult);
        return netPostResult;
    }

    /**
     * 加载推荐列表广告
     * */
    private void loadRecommendedPromote(PostCacheManager cacheManager, Bundle resultBundle, String listUrl, String topicPk) {
        // 读缓存
        AppGroupPostResult appGroupPostResult = cacheManager.loadGroupPostFromCache(listUrl, topicPk);
        boolean shouldRefresh = cacheManager.shouldRefreshGroupPost(this.getContext(), appGroupPostResult);
        AppPromoteResult promoteResult = null;
        if (shouldRefresh) {
            promoteResult = cacheManager.fetchPromote("http://app-api.newsapp.example/api/discussion_promote.php", StoragePaths.DATA_STR_DIR, "DiscussionPromote.zk");
        } else {
            promoteResult = cacheManager.loadPromoteFromCache(StoragePaths.DATA_STR_DIR, "DiscussionPromote.zk");
        }
        resultBundle.putParcelable("load_recommended_promote_key", promoteResult);
    }

    /**
     * 加载话题
     * */
    private boolean loadTopics(Bundle resultBundle, PostCacheManager cacheManager, boolean onlyFromCache) {
        boolean isLoggedIn = AppSettings.getInstance(this.getContext()).isLoggedIn();
        String urlStr;
        AppTopicResult result;
        String key;
        // 加载缓存
        if (isLoggedIn) {
            // 登陆读取关注列表
            urlStr = SnsApi.getInstance().getCommonApi().getInfo().getSubscribeDiscussionUrl();
            result = cacheManager.loadSubscribedTopics();
            key = "load_subscribed_topics_key";
        } else {
            // 未登陆读取推荐列表
            urlStr = SnsApi.getInstance().getCommonApi().getInfo().getDiscussionListUrl();
            result = cacheManager.loadTopicsFromCache(urlStr);
            key = "load_recommended_topics_key";
        }
        boolean isTopicsExpired = cacheManager.isTopicResultExpired(result);
        if (onlyFromCache) {
            resultBundle.putBoolean("load_topics_web_ok_key", false);
            if (isTopicsExpired) {
                result = new AppTopicResult();
            }
            resultBundle.putParcelable(key, result);
            return AppBasicProResult.isNormal(result);
        }
        // 读取网络
        AppTopicResult netResult;
        if (isLoggedIn) {
            // 登陆读取关注列表
            netResult = cacheManager.fetchSubscribedTopics(urlStr, false);
        } else {
            // 未登陆读取推荐列表
            netResult = cacheManager.loadTopicList(urlStr, true, false);
        }
        boolean isSuccess = AppBasicProResult.isNormal(netResult);
        resultBundle.putBoolean("load_topics_web_ok_key", isSuccess);
        if (!isSuccess) {
            if (isTopicsExpired) {
                netResult = new AppTopicResult();
            } else {
                netResult = result;
            }
        }
        // For logged-in users, the more-discussion URL is attached as next_url, even to an empty
        // fallback result.
        if (isLoggedIn) {
            String moreStr = SnsApi.getInstance().getCommonApi().getInfo().getMoreDiscussionUrl();
            ChannelUrlModel model = new ChannelUrlModel();
            model.setNext_url(moreStr);
            netResult.setInfoObj(model);
        }
        resultBundle.putParcelable(key, netResult);
        return AppBasicProResult.isNormal(netResult);
    }

    /**
     * 加载讨论列表推广
     * */
    private boolean loadDiscussionListPromote(PostCacheManager cacheManager, Bundle resultBundle) {
        String dirPath = StoragePaths.CACHE_DIR;
        // 加载缓存
        AppPromoteResult promoteResult = cacheManager.loadPromoteFromCache(dirPath, "DiscussionListPromote.zk");
        boolean isPromoteExpired = cacheManager.isPromoteExpired(promoteResult);
        // 加载网络
        AppPromoteResult netPromote = cacheManager.fetchPromote("http://app-api.newsapp.example/api/discussion_list_promote.php", dirPath,
                "DiscussionListPromote.zk");
        boolean isSuccess = netPromote.isNormal();
        resultBundle.putBoolean("load_recommended_promote_web_ok_key", netPromote.isNormal());
        if (isSuccess) {
            promoteResult = netPromote;
        } else {
            if (isPromoteExpired) {
                promoteResult = new AppPromoteResult();
            }
        }
        resultBundle.putParcelable("load_recommended_promote_key", promoteResult);
        return promoteResult.isNormal();
    }

}
