/*
 * Fetches topic lists, group post lists, promotions, top tab data and comments from web services,
 * and stores the results as JSON text files under a topic cache directory so screens can show them
 * later without a network call. Cache file names come from encodeCacheKey applied to the request
 * URL. Group post lists go into one subdirectory per discussion id, and top tab data into its own
 * subdirectory. Network results carry a stamp from setObjectLastTime, and the load methods compare
 * that stamp with fixed ages to decide whether to refetch. Posting, deleting, liking, subscribing
 * and statistics calls build parameter maps from CommonParams.getBaseParams and send them without
 * caching.
 */
package com.zalrito.SYLATO_Phone.view.post;

import app.util.FileCacheUtil;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppDiscussionTopTabResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPostCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostDetailResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostCommentDetailResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostContentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppThemeContextLikeList;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageFragment;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import app.channel2.ChannelCache;
import app.config.AppSettings;
import app.config.SettingsStore2;
import app.device.StoragePaths;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.BrowserIntents;
import app.util.CommonParams;
import app.util.Md5Utils;
import app.util.NetworkUtils;
import app.util.RequestSigner;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every cache path and request here uses the context field inherited from ChannelCache; this class
 * declares no context field of its own.
 */
public class PostCacheManager extends ChannelCache {

    /**
     * File name of the subscribed-topic list inside getTopicCacheDir(). It is shared by
     * loadSubscribedTopics, fetchSubscribedTopics, subscribeTopic and removeSubscribedTopic, so
     * all four read and write the same file.
     */
    private static final String SUBCRIBLED_TOPICS_CACHE_PATH = "subcribed-topics.zk";
    /**
     * Subdirectory under the topic cache that holds top tab data. It goes through
     * getTopicCachePath as if it were a discussion id, so tab files sit beside the per-discussion
     * folders.
     */
    private static final String TOP_TAB_INFO_COMMON_PATH = "top_tab_info";

    /**
     * The context is handed to the superclass, which supplies the context field used by every
     * cache and request call below.
     */
    public PostCacheManager(Context context) {
        super(context);
    }

    /**
     * True when the stored stamp lies in the future, as after a clock change, or is older than
     * threshold milliseconds. With threshold 1800000 and a stamp 10 seconds ahead of now, the
     * first test alone returns true. The context argument is not read.
     */
    public boolean isCacheStale(Context context, AppBasicProResult result, long threshold) {
        return System.currentTimeMillis() < result.getObjectLastTime() || System.currentTimeMillis() - result.getObjectLastTime() > threshold;
    }

    /**
     * A null result counts as expired. Otherwise the result is expired once its stamp is more than
     * 300000 ms (5 minutes) old.
     */
    public boolean isTopicResultExpired(AppTopicResult result) {
        if (result == null) {
            return true;
        }
        return System.currentTimeMillis() - result.getObjectLastTime() > 300000;
    }

    /**
     * Same 5-minute rule as isTopicResultExpired, with null also treated as expired.
     */
    public boolean isGroupPostExpired(AppGroupPostResult result) {
        if (result == null) {
            return true;
        }
        return System.currentTimeMillis() - result.getObjectLastTime() > 300000;
    }

    /**
     * Reads the file that loadTopicList writes for the same URL, since both use getTopicCacheDir()
     * and encodeCacheKey(topicUrl). Empty or missing text gives a fresh, unfilled AppTopicResult
     * instead of null.
     */
    public AppTopicResult loadTopicsFromCache(String topicUrl) {
        AppTopicResult localResult = new AppTopicResult();
        File topicFile = FileCacheUtil.findCacheFile(getTopicCacheDir(), encodeCacheKey(topicUrl), context);
        String data = FileCacheUtil.readFileText(topicFile);
        return !TextUtils.isEmpty(data) ?
                AppBasicProResult.convertFromJsonString(localResult, data) : localResult;
    }

    /**
     * A null file or empty text leaves the new, unfilled result in place, which callers detect
     * through AppBasicProResult.isNormal.
     */
    private AppDiscussionTopTabResult loadTopTabFromCache(String topTabUrl) {
        AppDiscussionTopTabResult result = new AppDiscussionTopTabResult();
        File topicFile = FileCacheUtil.getCacheFile(getTopicCachePath(TOP_TAB_INFO_COMMON_PATH), encodeCacheKey(topTabUrl), context);
        if (topicFile != null) {
            String data = FileCacheUtil.readFileText(topicFile);
            if (!TextUtils.isEmpty(data)) {
                result = AppBasicProResult.convertFromJsonString(result, data);
            }
        }
        return result;
    }

    /**
     * Requests a topic list, and on a normal result stamps it and overwrites the cache file keyed
     * by the URL. The recommended list that subscribeTopic and saveTopicToRecommended later edit
     * is stored this way.
     */
    public AppTopicResult loadTopicList(String discussionListUrl, boolean isLocalSubcribled, boolean isRecommended) {
        AppTopicResult topicResult = new AppTopicResult();
        HashMap<String, String> commonParams = CommonParams.getBaseParams(context);
        // The two flags combine. isLocalSubcribled adds except_subscribe=N, and otherwise
        // except_recommend=Y is added. isRecommended then sets except_subscribe=Y over either
        // value and adds from=post_label. With both flags true the request carries
        // except_subscribe=Y and from=post_label.
        if (isLocalSubcribled) {
            commonParams.put("except_subscribe", "N");
        } else {
            commonParams.put("except_recommend", "Y");
        }
        if (isRecommended) {
            commonParams.put("except_subscribe", "Y");
            commonParams.put("except_subscribe", "Y");
            commonParams.put("from", "post_label");
        }
        // The result object is replaced by the converted web result, so what is returned may be
        // unfilled when the request fails.
        WebServiceResult webResult = WebServiceClient.getInstance().requestWithParams(discussionListUrl, commonParams);
        topicResult = AppBasicProResult.convertFromWebResult(topicResult, webResult);
        // Only normal results reach disk, so a failed request never overwrites an earlier good
        // cache.
        if (AppBasicProResult.isNormal(topicResult)) {
            File file = FileCacheUtil.getCacheFile(getTopicCacheDir(), encodeCacheKey(discussionListUrl), context);
            topicResult.setObjectLastTime(System.currentTimeMillis());
            FileCacheUtil.writeStringToFile(topicResult.toJson(), file, false);
        }
        return topicResult;
    }

    /**
     * Shared network loader for group post lists. On success it converts and fills the result,
     * stamps the time, and then, depending on the flags, clears a subdirectory named by the URL
     * key and writes the list file. On failure it returns an unfilled result and leaves the disk
     * untouched.
     */
    public AppGroupPostResult fetchGroupPostFromNetwork(String url, String discussionId, boolean cacheResult, boolean isRefreshAll,
                                                        GroupPostLoader.PostListType postListType) {
        new StringBuilder().append("topicUrl: ").append(url);
        HashMap<String, String> commonParams = CommonParams.getBaseParams(context);
        boolean updateOrTop = false;
        // Elected and Other lists are requested without a sort_type. Newest, and any other value,
        // get the user's sort choice through putSortType.
        switch (postListType) {
            case Elected:
            case Other:
                updateOrTop = true;
                break;
        }
        if (!updateOrTop) {
            putSortType(commonParams);
        }
        WebServiceResult webResult = WebServiceClient.getInstance().requestWithParams(url, commonParams);

        AppGroupPostResult localResultHotest = new AppGroupPostResult();
        if (webResult != null && webResult.isSuccess()) {
            localResultHotest = AppBasicProResult.convertFromWebResult(localResultHotest, webResult);
            localResultHotest.fillWithWebServiceResult(webResult);
            localResultHotest.setObjectLastTime(System.currentTimeMillis());
            // The cleared path is the discussion folder plus the URL key used as a directory name.
            // It is a different path from the URL-keyed file written just below in the same
            // folder.
            if (isRefreshAll) {
                String finalDir = FileCacheUtil.getCacheDirPath(getTopicCachePath(discussionId), context) + File.separator + encodeCacheKey(url);
                FileCacheUtil.clearDirectory(finalDir);
            }
            // The write uses the stamp set above, so a later shouldRefreshGroupPost measures its 5
            // minutes from this fetch.
            if (cacheResult) {
                File topicFile = FileCacheUtil.getCacheFile(getTopicCachePath(discussionId), encodeCacheKey(url), context);
                FileCacheUtil.writeStringToFile(localResultHotest.toJson(), topicFile, false);
            }
        }
        return localResultHotest;
    }

    /**
     * Reads the subscribed list from its fixed file name. Missing or empty text yields an unfilled
     * result, which makes subscribeTopic and removeSubscribedTopic stop and return false.
     */
    public AppTopicResult loadSubscribedTopics() {
        AppTopicResult topicResult = new AppTopicResult();
        File topicFile = FileCacheUtil.findCacheFile(getTopicCacheDir(), SUBCRIBLED_TOPICS_CACHE_PATH, context);
        String data = FileCacheUtil.readFileText(topicFile);
        if (!TextUtils.isEmpty(data)) {
            return AppBasicProResult.convertFromJsonString(topicResult, data);
        } else {
            return topicResult;
        }
    }

    /**
     * Refreshes the subscribed list from the server, optionally tagged with from=post_label, and
     * replaces the fixed cache file only when the result is normal.
     */
    public AppTopicResult fetchSubscribedTopics(String discussionListUrl, boolean isPostLabel) {
        AppTopicResult topicResult = new AppTopicResult();
        HashMap<String, String> commonParams = CommonParams.getBaseParams(context);
        if (isPostLabel) {
            commonParams.put("from", "post_label");
        }
        WebServiceResult webResult = WebServiceClient.getInstance().requestWithParams(discussionListUrl, commonParams);
        topicResult = AppBasicProResult.convertFromWebResult(topicResult, webResult);
        if (AppBasicProResult.isNormal(topicResult)) {
            File file = FileCacheUtil.getCacheFile(getTopicCacheDir(), SUBCRIBLED_TOPICS_CACHE_PATH, context);
            topicResult.setObjectLastTime(System.currentTimeMillis());
            FileCacheUtil.writeStringToFile(topicResult.toJson(), file, false);
        }
        return topicResult;
    }

    /**
     * Expiry comes from the server's refresh_key and not from a local stamp. A null or abnormal
     * result, or one without message info, counts as expired.
     */
    public boolean isPromoteExpired(AppPromoteResult promoteResult) {
        boolean isExpire = true;
        if (promoteResult != null && promoteResult.isNormal()) {
            if (promoteResult.getmMessageInfo() == null) {
                return true;
            }
            // refresh_key is read as seconds and scaled by 1000 to compare with currentTimeMillis.
            String refreshKey = promoteResult.getmMessageInfo().getRefresh_key();
            long refreshTime = 0;
            try {
                // A key that fails to parse, or is null, leaves refreshTime at 0. The difference
                // from now is then huge, so the result counts as expired.
                refreshTime = Long.valueOf(refreshKey) * 1000;
            } catch (Exception e) {
                //ignore
            }
            // 5-minute window. A key 100 seconds before now gives 100000 ms, which is not above
            // 300000, so isExpire becomes false.
            if (System.currentTimeMillis() - refreshTime > 300000) {
                isExpire = true;
            } else {
                isExpire = false;
            }
        }

        return isExpire;
    }

    /**
     * The caller chooses both the directory and the file name, and fetchPromote must be given the
     * same pair for the cached text to be found here. Empty text returns a fresh result rather
     * than null.
     */
    public AppPromoteResult loadPromoteFromCache(String cacheDir, String fileName) {
        AppPromoteResult promoteResult = new AppPromoteResult();
        String dirPath = FileCacheUtil.getCacheDirPath(cacheDir, context);
        String data = FileCacheUtil.readTextFromDir(dirPath, fileName);
        if (TextUtils.isEmpty(data)) {
            return promoteResult;
        }
        return promoteResult.fromJson(data);
    }

    /**
     * Status fields are filled first, and the data JSON is parsed and written to disk only when
     * that status is normal. A failed call therefore keeps the previous cached promotion.
     */
    public AppPromoteResult fetchPromote(String url, String cacheDir, String fileName) {
        AppPromoteResult promoteResult = new AppPromoteResult();
        HashMap<String, String> commonParams = CommonParams.getBaseParams(context);
        WebServiceResult webResult = WebServiceClient.getInstance().requestWithParams(url, commonParams);
        promoteResult.fillWithWebServiceResult(webResult);
        if (promoteResult.isNormal()) {
            promoteResult.fillWithJSONObject(webResult.getDataJson());
            String dirPath = FileCacheUtil.getCacheDirPath(cacheDir, context);
            FileCacheUtil.writeTextToDir(dirPath, fileName, promoteResult.toJson(), false);
        }
        return promoteResult;
    }

    /**
     * 判断是否需要刷新，有刷新标记或缓存超过5分钟，则需要
     *
     * @param context context
     * @param result  result
     * @return 是否需要刷新
     */
    public boolean shouldRefreshGroupPost(Context context, AppGroupPostResult result) {
        // The flag is read and then cleared before the decision, so it forces at most one refresh;
        // a second call in a row falls back to the 5-minute age check.
        boolean isRefresh = SettingsStore2.getInstance(context).isNextTimeEnterNeedRefresh();
        SettingsStore2.getInstance(context).setNextTimeEnterNeedRefresh(false);
        if (isRefresh) {
            return true;
        } else {
            return System.currentTimeMillis() - result.getObjectLastTime() > 300000;
        }
    }

    /**
     * Used when only a missing cache matters. Any normal cached list is returned whatever its age.
     * When the cache is not normal, the list is fetched by type with cacheResult true and
     * isRefreshAll false, so the file is written but no directory is cleared.
     */
    public AppGroupPostResult loadGroupPostFromCacheOrNetwork(String listUrl, String type, GroupPostLoader.PostListType postListType) {
        AppGroupPostResult discussionNewestResult = loadGroupPostFromCache(listUrl, type);
        if (!AppBasicProResult.isNormal(discussionNewestResult)) {
            //兜底
            switch (postListType) {
                case Elected:
                case Other:
                    discussionNewestResult = fetchGroupPostFromNetwork(listUrl, type, true, false, postListType);
                    break;
                case Hotest:
                    discussionNewestResult = fetchHotestGroupPost(listUrl, type, true, false);
                    break;
                case Newest:
                default:
                    discussionNewestResult = fetchNewestGroupPost(listUrl, type, true, false);
                    break;
            }
        }
        return discussionNewestResult;
    }

    /**
     * 获取最新的
     *
     * @param listUrl       listUrl
     * @param type          讨论组id
     * @param cacheResult   缓存
     * @param isRefreshAll  是否刷新所有
     * @return 列表
     */
    public AppGroupPostResult fetchNewestGroupPost(String listUrl, String type, boolean cacheResult,
                                                   boolean isRefreshAll) {
        // Newest goes through the generic loader, which adds sort_type because Newest is not
        // Elected or Other.
        return fetchGroupPostFromNetwork(listUrl, type, cacheResult, isRefreshAll, GroupPostLoader.PostListType.Newest);
    }

    /**
     * 获取最热的
     *
     * @param listUrl       listUrl
     * @param roomId        房间id
     * @param cacheResult   缓存
     * @param isRefreshAll  是否刷新所有
     * @return  列表
     */
    public AppGroupPostResult fetchHotestGroupPost(String listUrl, String roomId, boolean cacheResult, boolean isRefreshAll) {
        new StringBuilder().append("topicUrl: ").append(listUrl);
        HashMap<String, String> commonParams = CommonParams.getBaseParams(context);
        // Unlike the generic loader, this request also sends discussion_id and always adds the
        // sort type. The caching steps that follow are the same.
        commonParams.put("discussion_id", roomId);
        putSortType(commonParams);
        WebServiceResult webResult = WebServiceClient.getInstance().requestWithParams(listUrl, commonParams);

        AppGroupPostResult localResultHotest = new AppGroupPostResult();
        if (webResult != null && webResult.isSuccess()) {
            localResultHotest = AppBasicProResult.convertFromWebResult(localResultHotest, webResult);
            localResultHotest.fillWithWebServiceResult(webResult);
            localResultHotest.setObjectLastTime(System.currentTimeMillis());
            if (isRefreshAll) {
                String finalDir = FileCacheUtil.getCacheDirPath(getTopicCachePath(roomId), context) + File.separator + encodeCacheKey(listUrl);
                FileCacheUtil.clearDirectory(finalDir);
            }
            if (cacheResult) {
                File topicFile = FileCacheUtil.getCacheFile(getTopicCachePath(roomId), encodeCacheKey(listUrl), context);
                FileCacheUtil.writeStringToFile(localResultHotest.toJson(), topicFile, false);
            }
        }
        return localResultHotest;
    }

    /**
     * Maps the stored sort setting to the request's sort_type: 1 gives last_comment and 2 gives
     * create_time. Any other value adds nothing, so the server uses its own default order.
     */
    private void putSortType(HashMap<String, String> commonParams) {
        if (commonParams == null) {
            return;
        }
        int sortValue = AppSettings.getInstance(context).getPostListSortType();
        if (sortValue == 1) {
            commonParams.put("sort_type", "last_comment");
        } else if (sortValue == 2) {
            commonParams.put("sort_type", "create_time");
        }
    }

    /**
     * 加载帖子列表，优先使用缓存
     *
     * @param listUrl           listUrl
     * @param discussionId      房间id
     * @param context           context
     * @param isRequestIntent   是否强制刷新
     * @param postListType      帖子列表的参数
     * @return 帖子列表
     */
    public AppGroupPostResult loadGroupPost(String listUrl, String discussionId,
                                            Context context, boolean isRequestIntent,
                                            GroupPostLoader.PostListType postListType) {
        // A normal cached list is refreshed only when shouldRefreshGroupPost or isRequestIntent
        // says so. An unusable cache always leads to a fetch.
        AppGroupPostResult localResult = loadGroupPostFromCache(listUrl, discussionId);
        if (AppBasicProResult.isNormal(localResult)) {
            // shouldRefreshGroupPost is evaluated first, so its one-shot flag is consumed even
            // when isRequestIntent is already true.
            if (shouldRefreshGroupPost(context, localResult) || isRequestIntent) {
                AppGroupPostResult groupPostResult;
                switch (postListType) {
                    case Elected:
                    case Other:
                        groupPostResult = fetchGroupPostFromNetwork(listUrl, discussionId, false, false, postListType);
                        break;
                    case Hotest:
                        groupPostResult = fetchHotestGroupPost(listUrl, discussionId, false, false);
                        break;
                    case Newest:
                    default:
                        groupPostResult = fetchNewestGroupPost(listUrl, discussionId, false, false);
                        break;
                }
                // Only after a normal fetch is the discussion's whole cache folder cleared and the
                // new list written with a fresh stamp. A failed refresh keeps the cached list both
                // on disk and as the return value.
                if (AppBasicProResult.isNormal(groupPostResult)) {
                    String fileToDelete = FileCacheUtil.getCacheDirPath(getTopicCachePath(discussionId), this.context);
                    FileCacheUtil.clearDirectory(fileToDelete);
                    cacheGroupPost(listUrl, discussionId, groupPostResult);
                    localResult = groupPostResult;
                }
            }
        } else {
            // Cache miss: fetch with both caching and directory clearing enabled. Keep the
            // unfilled cached result if the fetch also fails, so callers never receive null.
            AppGroupPostResult groupPostResult;
            switch (postListType) {
                case Elected:
                case Other:
                    groupPostResult = fetchGroupPostFromNetwork(listUrl, discussionId, true, true, postListType);
                    break;
                case Hotest:
                    groupPostResult = fetchHotestGroupPost(listUrl, discussionId, true, true);
                    break;
                case Newest:
                default:
                    groupPostResult = fetchNewestGroupPost(listUrl, discussionId, true, true);
                    break;
            }
            if (AppBasicProResult.isNormal(groupPostResult)) {
                localResult = groupPostResult;
            }
        }
        return localResult;
    }

    /**
     * Reads the list file for this URL key inside the discussion folder. An empty key, a null file
     * or empty text each give an unfilled result.
     */
    public AppGroupPostResult loadGroupPostFromCache(String listUrl, String discussionId) {
        AppGroupPostResult localResult = new AppGroupPostResult();
        String encodeUrl = encodeCacheKey(listUrl);
        if (TextUtils.isEmpty(encodeUrl)) {
            return new AppGroupPostResult();
        }
        File topicFile = FileCacheUtil.getCacheFile(getTopicCachePath(discussionId), encodeUrl, context);
        if (topicFile != null) {
            String data = FileCacheUtil.readFileText(topicFile);
            if (!TextUtils.isEmpty(data)) {
                localResult = AppBasicProResult.convertFromJsonString(localResult, data);
            }
        }
        return localResult;
    }

    /**
     * Adds the topic to the front of the cached subscribed list and then marks the matching entry
     * in the cached recommended list. It returns true when the recommended list is empty, or when
     * a match is found and its file write succeeds. It returns false for a null model, an abnormal
     * subscribed cache, a failed write, an abnormal recommended cache or no match.
     */
    public boolean subscribeTopic(TopicModel model) {
        if (model == null) {
            return false;
        }

        // TopicCacheHelper is updated before any check on the disk cache, so it keeps the topic
        // even when this method later returns false.
        TopicCacheHelper.addTopic(model);
        AppTopicResult cachedResult = loadSubscribedTopics();
        if (!AppBasicProResult.isNormal(cachedResult)) {
            return false;
        }
        ArrayList<TopicModel> subscribedTopics = cachedResult.getTopicArrays();
        if (subscribedTopics == null) {
            subscribedTopics = new ArrayList<>();
        }
        // There is no duplicate check, so a topic already in the list is added again at index 0.
        subscribedTopics.add(0, model);
        cachedResult.setTopicArrays(subscribedTopics);
        File file = FileCacheUtil.getCacheFile(getTopicCacheDir(), SUBCRIBLED_TOPICS_CACHE_PATH, context);
        boolean succ = FileCacheUtil.writeStringToFile(cachedResult.toJson(), file, false);
        if (succ) {
            AppTopicResult recommendedResult = loadTopicsFromCache(SnsApi.getInstance().getCommonApi().getInfo().getDiscussionListUrl());
            if (AppBasicProResult.isNormal(recommendedResult)) {
                ArrayList<TopicModel> recommendedArray = recommendedResult.getTopicArrays();
                if (recommendedArray == null || recommendedArray.isEmpty()) {
                    return true;
                }
                // Only the first recommended entry whose pk equals the model's pk is flagged and
                // saved. This compares with model.getPk().equals, so the model's pk must be
                // non-null.
                for (TopicModel tempModel : recommendedArray) {
                    if (model.getPk().equals(tempModel.getPk())) {
                        tempModel.setTempSubscribed(true);
                        File recommendedFile = FileCacheUtil.getCacheFile(getTopicCacheDir(),
                                encodeCacheKey(SnsApi.getInstance().getCommonApi().getInfo().getDiscussionListUrl()), context);
                        new StringBuilder().append("recommendedTopicResult after size :")
                                .append(recommendedResult.getTopicArrays().size());
                        return FileCacheUtil.writeStringToFile(recommendedResult.toJson(), recommendedFile, false);
                    }
                }
            }
        }
        return false;
    }

    /**
     * This and the following fetch methods only send the request and convert the reply; they do no
     * caching, so each call goes to the network.
     */
    public AppGroupPostDetailResult fetchGroupPostDetail(String postDetailUrl, HashMap<String, String> params) {
        WebServiceResult webServiceResult = WebServiceClient.getInstance().requestWithParams(postDetailUrl, params);
        return AppBasicProResult.convertFromWebResult(new AppGroupPostDetailResult(), webServiceResult);
    }

    public AppPostCommentDetailResult fetchPostCommentDetail(String commentDetailUrl, HashMap<String, String> params) {
        WebServiceResult webServiceResult = WebServiceClient.getInstance().requestWithParams(commentDetailUrl, params);
        return AppBasicProResult.convertFromWebResult(new AppPostCommentDetailResult(), webServiceResult);
    }

    /**
     * Variant that sends the URL as it is, without a parameter map.
     */
    public AppPostCommentDetailResult fetchPostCommentDetail(String commentDetailUrl) {
        WebServiceResult webServiceResult = WebServiceClient.getInstance().requestUrl(commentDetailUrl);
        return AppBasicProResult.convertFromWebResult(new AppPostCommentDetailResult(), webServiceResult);
    }

    public AppPostContentResult fetchPostContent(String postContentUrl) {
        WebServiceResult webServiceResult = WebServiceClient.getInstance().requestUrl(postContentUrl);
        return AppBasicProResult.convertFromWebResult(new AppPostContentResult(), webServiceResult);
    }

    /**
     * Normal comment results are cached under the shared topic cache folder keyed by the request
     * URL, not under the discussion folder.
     */
    public AppGroupPostCommentResult fetchGroupPostComments(String url, HashMap<String, String> params) {
        WebServiceResult webServiceResult = WebServiceClient.getInstance().requestWithParams(url, params);
        AppGroupPostCommentResult commentResult = AppBasicProResult.convertFromWebResult(new AppGroupPostCommentResult(), webServiceResult);
        if (AppBasicProResult.isNormal(commentResult)) {
            File commentFile = FileCacheUtil.getCacheFile(getTopicCacheDir(), encodeCacheKey(url), context);
            FileCacheUtil.writeStringToFile(commentResult.toJson(), commentFile, false);
        }
        return commentResult;
    }

    /**
     * Unpacks the builder's ids, content and media ids into sendGroupComment and converts the raw
     * reply into a comment result.
     */
    public AppGetPostCommentResult sendReply(ReplyWithImageFragment.PostReplyBuilder builder) {
        WebServiceResult webResult = sendGroupComment(
                builder.getDiscussionId(),
                builder.getPostId(),
                builder.getCommentId(),
                builder.getChildCommentId(),
                builder.getContent(),
                builder.getMediaIds());
        AppGetPostCommentResult result = AppBasicProResult.convertFromWebResult(new AppGetPostCommentResult(), webResult);
        new StringBuilder().append("result ").append(result.getMsg()).append(result.getState());
        return result;
    }

    /**
     * @param discussionId    id
     * @param post_id         postid
     * @param commentId       评论id
     * @param childCommentId  子评论id
     * @param content         内容
     * @param mediaids        媒体id
     * @return 网络结果
     */
    public WebServiceResult sendGroupComment(String discussionId, String post_id, String commentId, String childCommentId, String content, String mediaids) {
        // The signature map is merged before the plain fields, so on any shared key the explicit
        // values put afterwards are the ones sent.
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        params.putAll(RequestSigner.signSextuple(discussionId, post_id, commentId, childCommentId, content, mediaids));
        params.put("discussion_id", discussionId);
        params.put("post_id", post_id);
        params.put("comment_id", commentId);
        params.put("child_comment_id", childCommentId);
        // _uid is set from the stored user info only when it exists; otherwise whatever the base
        // parameters hold is sent.
        SylatoInfoModel info = SnsUserHelper.getSylatoInfo(context);
        if (info != null) {
            params.put("_uid", info.getUid());
        }
        params.put("content", content);
        params.put("media_ids", mediaids);
        String url = SnsApi.getInstance().getCommonApi().getInfo().getGroup_add_comment_url();
        return WebServiceClient.getInstance().requestWithDefaults(url, params);
    }

    /**
     * No request is sent here. The parameters are handed to BrowserIntents.openUrl together with
     * the report URL, and the method always returns null. Comment ids are added only when
     * non-empty.
     */
    public WebServiceResult reportPost(String discussionId, String postId, String commentId, String childCommentId) {
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        params.put("discussion_id", discussionId);
        params.put("post_id", postId);
        if (!TextUtils.isEmpty(commentId)) {
            params.put("comment_id", commentId);
        }
        if (!TextUtils.isEmpty(childCommentId)) {
            params.put("child_comment_id", childCommentId);
        }
        params.put("report_type", "post");
        String reportUrl = SnsApi.getInstance().getCommonApi().getInfo().getReport_url();
        BrowserIntents.openUrl(context, params, reportUrl, false);
        return null;
    }

    /**
     * The signature map is merged after the plain fields, so on any shared key the signed values
     * override discussion_id and post_id.
     */
    public WebServiceResult deletePost(String discussionId, String postId) {
        String url = SnsApi.getInstance().getCommonApi().getInfo().getGroup_del_post_url();
        Map<String, String> params = CommonParams.getBaseParams(context);
        params.put("discussion_id", discussionId);
        params.put("post_id", postId);
        params.putAll(RequestSigner.signPairAlt(discussionId, postId));
        return WebServiceClient.getInstance().requestWithParams(url, params);
    }

    /**
     * Every id is put without an empty check, and the signature merged last overrides any key it
     * shares with them.
     */
    public WebServiceResult deleteComment(String discussionId, String postId, String commentId, String childCommentId) {
        String url = SnsApi.getInstance().getCommonApi().getInfo().getGroup_del_comment_url();
        Map<String, String> params = CommonParams.getBaseParams(context);
        params.put("discussion_id", discussionId);
        params.put("post_id", postId);
        params.put("comment_id", commentId);
        params.put("child_comment_id", childCommentId);
        params.putAll(RequestSigner.signQuad(discussionId, postId, commentId, childCommentId));
        return WebServiceClient.getInstance().requestWithParams(url, params);
    }

    /**
     * The flag chooses between the subscribe URL and the cancel URL; the parameters are the same
     * for both.
     */
    public WebServiceResult setSubscribeState(String discussionId, boolean isSubscribe) {
        HashMap<String, String> commonParams = CommonParams.getBaseParams(context);
        commonParams.put("discussion_id", discussionId);
        String subscribeUrl = isSubscribe ?
                SnsApi.getInstance().getCommonApi().getInfo().getGroup_subscribe_url()
                : SnsApi.getInstance().getCommonApi().getInfo().getGroup_subscribe_cancel_url();
        return WebServiceClient.getInstance().requestWithParams(subscribeUrl, commonParams);
    }

    /**
     * Removes the first subscribed entry whose pk equals discussionId, moves it into the
     * recommended cache and rewrites the subscribed file. It returns false for an empty id, an
     * abnormal cache, a null list or no match.
     */
    public boolean removeSubscribedTopic(String discussionId) {
        if (TextUtils.isEmpty(discussionId)) {
            return false;
        }
        // TopicCacheHelper drops the topic before the disk cache is read, so it is removed even if
        // this method returns false.
        TopicCacheHelper.removeTopic(discussionId);

        AppTopicResult cachedResult = loadSubscribedTopics();
        if (!AppBasicProResult.isNormal(cachedResult)) {
            return false;
        }
        ArrayList<TopicModel> cacheSubscribedArray = cachedResult.getTopicArrays();
        if (cacheSubscribedArray == null) {
            return false;
        }
        new StringBuilder().append("removeTopicFromLocalSubscribed before size :").append(cacheSubscribedArray.size());
        // An iterator is used so the entry can be removed during traversal without a
        // ConcurrentModificationException.
        Iterator<TopicModel> iterator = cacheSubscribedArray.iterator();
        while (iterator.hasNext()) {
            TopicModel tempModel = iterator.next();
            if (discussionId.equals(tempModel.getPk())) {
                iterator.remove();
                // Moving the topic back into the recommended list is done before the subscribed
                // file is written; its outcome does not affect the return value.
                saveTopicToRecommended(tempModel);
                new StringBuilder().append("removeTopicFromLocalSubscribed after size :")
                        .append(cachedResult.getTopicArrays().size());
                File file = FileCacheUtil.getCacheFile(getTopicCacheDir(), SUBCRIBLED_TOPICS_CACHE_PATH, context);
                return FileCacheUtil.writeStringToFile(cachedResult.toJson(), file, false);
            }
        }
        return false;
    }

    /**
     * Adds a topic to the front of the cached recommended list unless an entry with the same
     * non-empty pk is already there. Nothing is written when the recommended cache is not normal.
     */
    private void saveTopicToRecommended(TopicModel tempModel) {
        if (tempModel == null) {
            return;
        }
        AppTopicResult recommendedResult = loadTopicsFromCache(SnsApi.getInstance().getCommonApi().getInfo().getDiscussionListUrl());
        if (AppBasicProResult.isNormal(recommendedResult)) {
            ArrayList<TopicModel> recommendedArray = recommendedResult.getTopicArrays();
            if (recommendedArray == null) {
                recommendedArray = new ArrayList<>();
            }
            for (int j = 0; j < recommendedArray.size(); j++) {
                TopicModel localModel = recommendedArray.get(j);
                // 推荐中已经含有，不添加
                if (localModel != null && !TextUtils.isEmpty(localModel.getPk()) && localModel.getPk().equals(tempModel.getPk())) {
                    return;
                }
            }
            // The remind value is cleared before the model is stored in the recommended list.
            tempModel.setRemind(null);
            recommendedArray.add(0, tempModel);
            recommendedResult.setTopicArrays(recommendedArray);
            File recommendedFile = FileCacheUtil.getCacheFile(getTopicCacheDir(),
                    encodeCacheKey(SnsApi.getInstance().getCommonApi().getInfo().getDiscussionListUrl()), context);
            new StringBuilder().append("recommendedTopicResult after size :").append(recommendedResult.getTopicArrays().size());
            FileCacheUtil.writeStringToFile(recommendedResult.toJson(), recommendedFile, false);
        }
    }

    /**
     * Sends only discussion_id, post_id and the _uid and _udid values copied from the base
     * parameters, not the full base set, and does no caching.
     */
    public AppThemeContextLikeList fetchLikeList(String discussionId, String postId) {
        AppThemeContextLikeList like = new AppThemeContextLikeList();
        Map<String, String> params = new HashMap<>();
        HashMap<String, String> baseParams = CommonParams.getBaseParams(context.getApplicationContext());
        params.put("discussion_id", discussionId);
        params.put("post_id", postId);
        params.put("_uid", baseParams.get("_uid"));
        params.put("_udid", baseParams.get("_udid"));
        WebServiceResult webServiceResult = WebServiceClient.getInstance().requestWithParams(SnsApi.getInstance().getCommonApi().getInfo().getGroup_like_post_list_url(), params);
        return AppBasicProResult.convertFromWebResult(like, webServiceResult);
    }

    /**
     * Here encodeUrl is the cache directory and key is the file name. Missing text or JSON that
     * Gson cannot parse gives null, so callers must handle null.
     */
    public LikeStatusCache.LikeStatusModel loadCachedObject(String encodeUrl, String key) {
        File file = FileCacheUtil.getCacheFile(encodeUrl, key, context);
        if (file != null) {
            String json = FileCacheUtil.readFileText(file);
            if (!TextUtils.isEmpty(json)) {
                try {
                    Gson gson = new GsonBuilder().create();
                    return gson.fromJson(json, new TypeToken<LikeStatusCache.LikeStatusModel>() {
                    }.getType());
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return null;
    }

    /**
     * Overwrites the file at encodeUrl/key with the Gson form of the model. This is the
     * counterpart of loadCachedObject and must be given the same pair of names.
     */
    public void saveCachedObject(String encodeUrl, String key, LikeStatusCache.LikeStatusModel object) {
        File file = FileCacheUtil.getCacheFile(encodeUrl, key, context);
        Gson gson = new GsonBuilder().create();
        Type type = new TypeToken<LikeStatusCache.LikeStatusModel>() {
        }.getType();
        String json = gson.toJson(object, type);
        FileCacheUtil.writeStringToFile(json, file, false);
    }

    /**
     * Stamps the result with the current time before writing, which restarts its 5-minute
     * freshness window. The caller's object is changed in place.
     */
    public void cacheGroupPost(String url, String discussionId, AppGroupPostResult result) {
        result.setObjectLastTime(System.currentTimeMillis());
        File topicFile = FileCacheUtil.getCacheFile(getTopicCachePath(discussionId), encodeCacheKey(url), context);
        FileCacheUtil.writeStringToFile(result.toJson(), topicFile, false);
    }

    /**
     * Writes to the same file as cacheGroupPost but keeps the result's existing stamp, so the
     * freshness age is not reset.
     */
    public void cacheGroupPostByTab(String url, String discussionId, AppGroupPostResult result) {
        File topicFile = FileCacheUtil.getCacheFile(getTopicCachePath(discussionId), encodeCacheKey(url), context);
        FileCacheUtil.writeStringToFile(result.toJson(), topicFile, false);
    }

    /**
     * The records string is sent as it is under the records key.
     */
    public WebServiceResult postExposureStat(String records) {
        String url = SnsApi.getInstance().getCommonApi().getInfo().getDis_post_exposure_stat_url();
        Map<String, String> params = CommonParams.getBaseParams(context);
        params.put("records", records);
        return WebServiceClient.getInstance().requestWithDefaults(url, params);
    }

    /**
     * source_pos_id is always sent even when empty, while pos and pos_id are added only when
     * non-empty.
     */
    public WebServiceResult postStat(String discussionId, String postId, String readLast, String pos, String posId, String sourcePosId) {
        String url = SnsApi.getInstance().getCommonApi().getInfo().getPost_stat_url();
        Map<String, String> params = CommonParams.getBaseParams(context);
        params.put("discussion_id", discussionId);
        params.put("post_id", postId);
        params.put("readlast", readLast);
        params.put("source_pos_id", sourcePosId);
        if (!TextUtils.isEmpty(pos)) {
            params.put("pos", pos);
        }
        if (!TextUtils.isEmpty(posId)) {
            params.put("pos_id", posId);
        }
        return WebServiceClient.getInstance().requestWithParams(url, params);
    }

    /**
     * Stamps the result in place and writes it to the top tab folder under the URL key, which is
     * where loadTopTabFromCache reads it.
     */
    void cacheTopTab(String topTabUrl, AppBasicProResult result) {
        result.setObjectLastTime(System.currentTimeMillis());
        File topicFile = FileCacheUtil.getCacheFile(getTopicCachePath(TOP_TAB_INFO_COMMON_PATH), encodeCacheKey(topTabUrl), context);
        FileCacheUtil.writeStringToFile(result.toJson(), topicFile, false);
    }

    /**
     * Root of every topic, post list and comment cache in this class.
     */
    String getTopicCacheDir() {
        return StoragePaths.CACHE_DIR + File.separator + "topic-cache";
    }

    /**
     * Each discussion id becomes a subdirectory under the topic cache, for example
     * CACHE_DIR/topic-cache/<discussionId>. Clearing this folder in loadGroupPost removes the list
     * files of every URL for that discussion. A null id becomes the text "null" through string
     * concatenation.
     */
    @SuppressWarnings("WeakerAccess")
    String getTopicCachePath(String discussionId) {
        return getTopicCacheDir() + File.separator + discussionId;
    }

    /**
     * Every cached URL is turned into a file name through Md5Utils.md5Half, so the same URL always
     * maps to the same file.
     */
    String encodeCacheKey(String topicUrl) {
        return Md5Utils.md5Half(topicUrl);
    }

    /**
     * The cached tab data is kept for up to 1800000 ms (30 minutes). After that it is refetched
     * only when the network is connected, and the cached copy is still returned if the fetch is
     * not normal.
     */
    public AppDiscussionTopTabResult loadTopTab(String topTabUrl) {
        AppDiscussionTopTabResult localResult = loadTopTabFromCache(topTabUrl);
        if (AppBasicProResult.isNormal(localResult)) {
            // The stale test also fires when the stored stamp is in the future, which forces a
            // refetch after a clock change.
            if (isCacheStale(context, localResult, 1800000) && NetworkUtils.isNetworkConnected(context)) {
                AppDiscussionTopTabResult tabInfoResult = fetchTopTabFromNetwork(topTabUrl);
                if (AppBasicProResult.isNormal(tabInfoResult)) {
                    return tabInfoResult;
                }
            }
            return localResult;
        } else {
            // With no usable cache, a failed fetch returns the unfilled cached object, so the
            // caller gets an empty result rather than null.
            AppDiscussionTopTabResult tabInfoResult = fetchTopTabFromNetwork(topTabUrl);
            if (AppBasicProResult.isNormal(tabInfoResult)) {
                return tabInfoResult;
            }
        }
        return localResult;
    }

    /**
     * Requests tab data with auth-token parameters. On success it stamps the result and caches it
     * through cacheTopTab, which stamps it again just before the write.
     */
    private AppDiscussionTopTabResult fetchTopTabFromNetwork(String topTabUrl) {
        HashMap<String, String> commonParams = CommonParams.getParamsWithAuthToken(context, true);
        WebServiceResult webResult = WebServiceClient.getInstance().requestWithParams(topTabUrl, commonParams);
        AppDiscussionTopTabResult tabInfoResult = new AppDiscussionTopTabResult();
        if (webResult != null && webResult.isSuccess()) {
            tabInfoResult = AppBasicProResult.convertFromWebResult(tabInfoResult, webResult);
            tabInfoResult.setObjectLastTime(System.currentTimeMillis());
            cacheTopTab(topTabUrl, tabInfoResult);
        }
        return tabInfoResult;
    }

}
