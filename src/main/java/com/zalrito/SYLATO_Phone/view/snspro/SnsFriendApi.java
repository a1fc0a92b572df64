/*
 * Builds parameter maps for the social friend, follower, blacklist, like, comment and search
 * endpoints and sends them through the inherited requestHelper, using the inherited context for
 * the shared base parameters. Responses are converted with AppBasicProResult.convertFromWebResult
 * into typed results stamped with the current time. The public get methods first ask a cache
 * loader and fall back to the matching network request, keeping the network result only when
 * AppBasicProResult.isNormal accepts it; otherwise the cached value is returned as is. Action
 * methods return the raw WebServiceResult for the caller to inspect.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.channel2.ChannelCache;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.UrlParamUtils;
import app.util.UrlUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSnsCommentDetailResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSnsFriendResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsFriendMoreResult;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFriendActivity.FragmentType;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFriendLoader.LoaderType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class SnsFriendApi extends ChannelCache {
    public SnsFriendApi(Context context) {
        super(context);
    }

    private AppSnsFriendResult loadFriendListFromCache(String url) {
        AppSnsFriendResult results;
        results = null;
        return results;
    }


    /**
     * Applies only to own-site URLs whose query carries sign_arg; any other URL returns the
     * passed, unfilled result without a request. The query is parsed into params, signed, extended
     * with UTF-8 encoded base parameters that overwrite same-named query values, and posted to the
     * URL without its query.
     */
    private AppSnsFriendResult requestBlacklistWithSign(String url, AppSnsFriendResult friendResult) {
        if (!UrlUtils.isOwnSiteHost(url)) return friendResult;
        String urlBase = UrlParamUtils.getBaseUrl(url);
        Map<String, String> params = UrlParamUtils.parseUrlParams(url);
        if (params == null || params.isEmpty() || !params.containsKey("sign_arg")) return friendResult;
        if (params.containsKey("sign_arg")) {
            // Signing runs before the base parameters are added, so addSignParams is handed only
            // the values parsed from the URL.
            Map<String, String> baseParams = UrlParamUtils.addSignParams(params);
            params.putAll(baseParams);
        }
        Map<String, String> baseParams = CommonParams.buildBaseParams(context, true);
        for (Map.Entry<String, String> entry : baseParams.entrySet()) {
            try {
                String encodedValue = URLEncoder.encode(entry.getValue(), "utf-8");
                params.put(entry.getKey(), encodedValue);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        WebServiceResult results = requestHelper.requestWithParams(urlBase, params);
        // A null response leaves the empty result object, which the caller gets back unchanged.
        if (results != null) {
            friendResult = AppBasicProResult.convertFromWebResult(friendResult, results);
            friendResult.setObjectLastTime(System.currentTimeMillis());
        }

        return friendResult;
    }


    private AppSnsFriendResult requestFriendList(String url, Bundle extras, FragmentType type, LoaderType loadType) {
        // Starts empty so a failed request still returns a non-null object.
        AppSnsFriendResult results_obj = new AppSnsFriendResult();

        Map<String, String> params = CommonParams.getBaseParams(context);
        switch (type) {
            // Follow, fans and doyen lists read the user id and paging cursor from the same bundle
            // keys; min_id is sent only for a next-page load with a non-empty cursor, so a first
            // load starts from the top.
            case isFollowFragment: {
                String uid = extras.getString("sns_friend_uid_key");
                String nextMinId = extras.getString("sns_friend_min_id_key");
                params.put("access_uid", uid);
                if (loadType == LoaderType.isFriendNextLoader && nextMinId != null && !"".equals(nextMinId)) {
                    params.put("min_id", nextMinId);
                }
                break;
            }
            case isLikeUserFragment: {
                // Like lists are addressed by the feed and its owner's uid and take no paging
                // cursor.
                String feed_id = extras.getString("sns_like_feed_id_key");
                String feed_uid = extras.getString("sns_like_feed_uid_key");
                params.put("feed_id", feed_id);
                params.put("feed_uid", feed_uid);
                break;
            }
            case isBlackListFragment:
                // Blacklist requests leave the plain parameter path and go through the signed
                // request.
                return requestBlacklistWithSign(url, results_obj);
            case isFansFragment:
            case isDoyenFragment: {
                String uid = extras.getString("sns_friend_uid_key");
                String nextMinId = extras.getString("sns_friend_min_id_key");
                params.put("access_uid", uid);
                if (loadType == LoaderType.isFriendNextLoader && nextMinId != null && !"".equals(nextMinId)) {
                    params.put("min_id", nextMinId);
                }
                break;
            }

            // Other fragment types send only the base parameters.
            default:
                break;
        }

        WebServiceResult results = requestHelper.requestWithParams(url, params);
        if (results != null) {
            results_obj = AppBasicProResult.convertFromWebResult(results_obj, results);
            results_obj.setObjectLastTime(System.currentTimeMillis());
        }

        return results_obj;
    }

    public WebServiceResult requestFriendOperation(String url, String _uid, String uid, String act) {
        Map<String, String> params = CommonParams.getBaseParams(context);
        // Sends the caller's _uid, the target uid as friend_id, and act exactly as given.
        params.put("_uid", _uid);
        params.put("friend_id", uid);
        params.put("act", act);

        return requestHelper.requestWithParams(url, params);
    }

    public WebServiceResult requestCommentAction(String url, String feed_id, String feed_uid, String uid, String comment_id) {
        Map<String, String> params = CommonParams.getBaseParams(context);
        params.put("feed_id", feed_id);
        params.put("feed_uid", feed_uid);
        params.put("uid", uid);
        params.put("comment_id", comment_id);

        return requestHelper.requestWithParams(url, params);
    }

    public AppSnsFriendResult getFriendList(String url, Bundle extras, FragmentType type, LoaderType loadType) {
        // Only a result rejected by isNormal triggers the network; a network result that is also
        // rejected leaves the cached value in place.
        AppSnsFriendResult results = loadFriendListFromCache(url);
        if (!AppBasicProResult.isNormal(results)) {
            AppSnsFriendResult netResults = requestFriendList(url, extras, type, loadType);
            if (AppBasicProResult.isNormal(netResults)) {
                results = netResults;
            }

        }

        return results;
    }

    /**
     * Sends a signed request that carries the given uid as "ban_uid".
     */
    WebServiceResult requestBanUser(String url, String uid) {
        // Returns null with no request for a foreign host, an empty uid or a URL without sign_arg;
        // otherwise it signs and encodes the same way as the blacklist request.
        if (!UrlUtils.isOwnSiteHost(url) || TextUtils.isEmpty(uid)) {
            return null;
        }
        String urlBase = UrlParamUtils.getBaseUrl(url);
        Map<String, String> params = UrlParamUtils.parseUrlParams(url);
        if (params == null || params.isEmpty() || !params.containsKey("sign_arg")) return null;
        if (params.containsKey("sign_arg")) {
            Map<String, String> baseParams = UrlParamUtils.addSignParams(params);
            params.putAll(baseParams);
        }
        Map<String, String> baseParams = CommonParams.buildBaseParams(context, true);
        for (Map.Entry<String, String> entry : baseParams.entrySet()) {
            try {
                String encodedValue = URLEncoder.encode(entry.getValue(), "utf-8");
                params.put(entry.getKey(), encodedValue);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Put last, after signing and base parameters, so it overrides any ban_uid in the URL
        // query.
        params.put("ban_uid", uid);
        return requestHelper.requestWithParams(urlBase, params);
    }

    private AppSnsCommentDetailResult loadCommentDetailFromCache(String currentUrl) {
        AppSnsCommentDetailResult results;
        results = null;
        return results;
    }


    private AppSnsCommentDetailResult requestCommentDetail(String currentUrl) {
        AppSnsCommentDetailResult results_obj = new AppSnsCommentDetailResult();

        // The URL is requested as is, with no base parameters added.
        WebServiceResult results = requestHelper.requestUrl(currentUrl);
        if (results != null) {
            results_obj = AppBasicProResult.convertFromWebResult(results_obj, results);
            results_obj.setObjectLastTime(System.currentTimeMillis());
        }

        return results_obj;
    }

    public AppSnsCommentDetailResult getCommentDetail(String currentUrl) {
        AppSnsCommentDetailResult results = loadCommentDetailFromCache(currentUrl);
        // Same cache-then-network rule as getFriendList.
        if (!AppBasicProResult.isNormal(results)) {
            AppSnsCommentDetailResult netResults = requestCommentDetail(currentUrl);
            if (AppBasicProResult.isNormal(netResults)) {
                results = netResults;
            }

        }

        return results;
    }

    private SnsFriendMoreResult requestFriendSearch(String url, String uid, String key) {

        SnsFriendMoreResult moreResults = new SnsFriendMoreResult();

        Map<String, String> params = CommonParams.getBaseParams(context);
        // _uid and q are left out when empty, while act is always find.
        if (!TextUtils.isEmpty(uid)) {
            params.put("_uid", uid);
        }
        params.put("act", "find");
        if (!TextUtils.isEmpty(key)) {
            params.put("q", key);
        }

        WebServiceResult results = requestHelper.requestWithParams(url, params);
        if (results != null) {
            moreResults = AppBasicProResult.convertFromWebResult(moreResults, results);
            moreResults.setObjectLastTime(System.currentTimeMillis());
        }

        return moreResults;
    }

    private SnsFriendMoreResult loadFriendSearchFromCache(String url, String uid, String key) {
        return null;
    }


    public SnsFriendMoreResult getFriendSearch(String url, String uid, String key) {
        SnsFriendMoreResult results = loadFriendSearchFromCache(url, uid, key);
        // Same cache-then-network rule as getFriendList.
        if (!AppBasicProResult.isNormal(results)) {
            SnsFriendMoreResult netResults = requestFriendSearch(url, uid, key);
            if (AppBasicProResult.isNormal(netResults)) {
                results = netResults;
            }
        }
        return results;
    }

    public WebServiceResult requestFeedAction(String url, String uid, String feed_id) {
        Map<String, String> params = CommonParams.getBaseParams(context);
        // Sends uid and feed_id on top of the base parameters; the raw response is returned for
        // the caller to check.
        params.put("uid", uid);
        params.put("feed_id", feed_id);

        return requestHelper.requestWithParams(url, params);
    }

    private SnsFriendMoreResult loadFriendActionFromCache(String url, String uid, String key) {
        return null;
    }

    private SnsFriendMoreResult requestFriendAction(String url, String uid, String key) {

        SnsFriendMoreResult moreResults = new SnsFriendMoreResult();

        Map<String, String> params = CommonParams.getBaseParams(context);
        // Unlike the search request, _uid and act are put as given with no empty check.
        params.put("_uid", uid);
        params.put("act", key);

        WebServiceResult results = requestHelper.requestWithParams(url, params);
        if (results != null) {
            moreResults = AppBasicProResult.convertFromWebResult(moreResults, results);
            moreResults.setObjectLastTime(System.currentTimeMillis());
        }

        return moreResults;
    }


    public SnsFriendMoreResult getFriendAction(String url, String uid, String key) {
        SnsFriendMoreResult results = loadFriendActionFromCache(url, uid, key);
        // Same cache-then-network rule as getFriendList.
        if (!AppBasicProResult.isNormal(results)) {
            SnsFriendMoreResult netResults = requestFriendAction(url, uid, key);
            if (AppBasicProResult.isNormal(netResults)) {
                results = netResults;
            }
        }

        return results;
    }
}
