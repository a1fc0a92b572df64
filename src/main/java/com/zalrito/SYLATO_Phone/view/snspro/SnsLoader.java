/*
 * Loads feed data off the main thread for a feed list screen and returns an untyped result. The
 * loader id picks the kind of load, and the arguments bundle supplies where the list was opened
 * from, whose feeds to show, whether to skip the cache, and the next page URL. First, refresh and
 * pull-to-refresh loads build the feed URL from the origin, while load-more follows the given page
 * URL. The last result is kept, delivered again when the loader restarts, and dropped on reset.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

public class SnsLoader extends AsyncTaskLoader<Object> {
    /**
     * The most recent result, kept so that onStartLoading can deliver it again without a new load.
     */
    private Object lastResult;
    private Bundle arguments;

    public SnsLoader(Context context, Bundle args) {
        super(context);
        this.arguments = args;
    }

    /**
     * The origin picks the URL: doyen gives the daren feeds, dynamic gives the user's own feeds
     * and home page gives another user's feeds. Any other origin keeps the daren feeds default.
     */
    public String getFeedsUrl(String userUid) {
        DynamicFragment.DynamicFrom dynamicFrom = DynamicFragment.DynamicFrom.fromName(arguments.getString("arg_dynamic_from_key"));
        // 获取URL
        String feedsUrl = SnsApi.getInstance().getCommonApi().getInfo().getSns_daren_feeds();// 动态
        switch (dynamicFrom) {
            case comeFromDoyen:
                feedsUrl = SnsApi.getInstance().getCommonApi().getInfo().getSns_daren_feeds();// 动态
                break;
            case comeFromDynamic:
                feedsUrl = SnsApi.getInstance().getCommonApi().getInfo().getSns_my_feeds();// 动态
                break;
            case comeFromHomePage:
                feedsUrl = SnsApi.getInstance().getCommonApi().getInfo().getSns_other_feeds();// 动态
                break;
            default:
                break;
        }
        return feedsUrl;
    }

    @Override
    public void deliverResult(Object data) {
        // A result that arrives after reset is released and not kept.
        if (isReset() && data != null) {
            onReleaseResources(data);
            return;
        }
        // lastResult is swapped before delivery, and the old data is released only if it is a
        // different object, so delivering the cached result again from onStartLoading does not
        // release it.
        Object oldData = lastResult;
        lastResult = data;
        // While stopped, the result is only stored, and it is delivered on the next start.
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (oldData != null && oldData != data) {
            onReleaseResources(oldData);
        }
    }

    /**
     * Falls back in order: the user in the arguments, then the stored user, then a placeholder
     * whose uid is "Doyen".
     */
    public String getUserUid() {
        SnsUserModel snsUserModel = arguments.getParcelable("arg_dynamic_user_key");
        if (snsUserModel == null) {
            snsUserModel = SnsUserHelper.getSnsUserModel(getContext());
        }
        if (snsUserModel == null) {
            snsUserModel = new SnsUserModel();
            snsUserModel.setUid("Doyen");
        }
        return snsUserModel.getUid();
    }

    /**
     * True only when the list was opened from a home page and the uid matches the stored user's
     * uid; every other origin gives false.
     */
    public boolean isCurrentUser(String uid) {
        DynamicFragment.DynamicFrom dynamicFrom = DynamicFragment.DynamicFrom.fromName(arguments.getString("arg_dynamic_from_key"));
        if (dynamicFrom == DynamicFragment.DynamicFrom.comeFromHomePage) {
            SnsUserModel snsUserModel = SnsUserHelper.getSnsUserModel(getContext());
            if (snsUserModel != null && uid != null) {
                return uid.equals(snsUserModel.getUid());
            }
        }
        return false;
    }

    @Override
    public Object loadInBackground() {
        Object result = null;
        String userUid = getUserUid();
        // Either the explicit flag or the user viewing their own home page makes the load skip the
        // cache policy.
        boolean isDirectlyLoadFromNet = arguments.getBoolean("arg_load_from_net", false) || isCurrentUser(userUid);
        SnsFeedLoader feedLoader = new SnsFeedLoader(getContext());
        // The loader id is read as a FeedLoadType code; for example, id 2 gives load-more, while
        // an unknown id such as 9 falls back to a first load.
        FeedLoadType loadType = FeedLoadType.fromCode(getId());
        switch (loadType) {
            case isFirstLoadFeedList:
            case isPullToRefreshFeedList:
            case isRefreshFeedList:
                String feedsUrl = getFeedsUrl(userUid);
                new StringBuilder().append("isDirectlyLoadFromNet: ").append(feedsUrl);
                new StringBuilder().append("isDirectlyLoadFromNet: ").append(isDirectlyLoadFromNet);
                result = feedLoader.loadWithCachePolicy(feedsUrl, userUid, getContext(), isDirectlyLoadFromNet);
                break;
            case isLoadMoreFeedList:
                // Without a next page URL, a load-more returns null.
                String nextPageUrl = this.arguments.getString("next_page_url");
                if (!TextUtils.isEmpty(nextPageUrl)) {
                    result = feedLoader.loadCacheOrNetwork(nextPageUrl, userUid);
                }
                break;
            // A like-list id produces no load here and returns null.
            case initLikeList:
            default:
                break;
        }
        return result;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Any running load is cancelled before the cached result is released and cleared.
        onStopLoading();
        if (lastResult != null) {
            onReleaseResources(lastResult);
            lastResult = null;
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (lastResult != null) {
            deliverResult(lastResult);
        }

        // A new load starts when content changed since the last load or nothing is cached yet;
        // otherwise the delivered cache is enough.
        if (takeContentChanged() || lastResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    /**
     * An empty hook that deliverResult and onReset call whenever a result is dropped.
     */
    protected void onReleaseResources(Object data) {
        //nothing to do.
    }

    public enum FeedLoadType {
        isFirstLoadFeedList(1),
        isLoadMoreFeedList(2),
        initLikeList(3),
        isRefreshFeedList(4),
        isPullToRefreshFeedList(5);
        public int code;

        FeedLoadType(int code) {
            this.code = code;
        }

        /**
         * Scans the values in order and returns the first match, defaulting to a first load.
         */
        public static FeedLoadType fromCode(int code) {
            for (FeedLoadType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return isFirstLoadFeedList;
        }
    }
}
