package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleLiveModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveDetailInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveEmojiUpdateResult;

import java.util.HashMap;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

/**
 * The requests of a live room, all to URLs the live models hand out: the room (its api_url),
 * the detail refresh, the emoji set, comment pages and bullets, and posting a comment. Each
 * blocks, so it is called off the main thread. A failed or abnormal answer gives null (for the
 * parsed models) or the failed WebServiceResult (for a post).
 */
public class LiveApiClient {

    private final Context context;
    private final WebServiceClient client = WebServiceClient.getInstance();

    public LiveApiClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The live room; the user's login params go along when the room needs them. */
    public ArticleLiveModel loadLiveInfo(String apiUrl, boolean needUserInfo) {
        HashMap<String, String> params = needUserInfo ? CommonParams.getBaseParams(context) : CommonParams.getDeviceParams(context);
        return parse(new ArticleLiveModel(), apiUrl, params);
    }

    public LiveDetailInfoModel loadLiveDetail(String url) {
        return parse(new LiveDetailInfoModel(), url, CommonParams.getDeviceParams(context));
    }

    public AppLiveEmojiUpdateResult loadEmoji(String url) {
        return parse(new AppLiveEmojiUpdateResult(), url, CommonParams.getDeviceParams(context));
    }

    public AppLiveCommentResult loadComments(String url) {
        return comments(url);
    }

    /** The comments already in the room when it is opened. */
    public AppLiveCommentResult getPreComments(String url) {
        return comments(url);
    }

    /** The next page of bullet comments. */
    public AppLiveCommentResult loadBullets(String url) {
        return comments(url);
    }

    /** Posts a comment, optionally as a reply to another comment, to the room's comment URL. */
    public WebServiceResult postComment(String content, String replyId, String replyType, String commentUrl) {
        if (TextUtils.isEmpty(commentUrl)) {
            return WebServiceResult.createFailure();
        }
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        params.put("content", content == null ? "" : content);
        if (!TextUtils.isEmpty(replyId)) {
            params.put("reply_id", replyId);
        }
        if (!TextUtils.isEmpty(replyType)) {
            params.put("reply_type", replyType);
        }
        return client.requestWithDefaults(commentUrl, params);
    }

    /** The same post as postComment. */
    public WebServiceResult sendComment(String content, String replyId, String replyType, String commentUrl) {
        return postComment(content, replyId, replyType, commentUrl);
    }

    private AppLiveCommentResult comments(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WebServiceResult result = client.requestWithParams(url, CommonParams.getBaseParams(context));
        if (result == null) {
            return null;
        }
        return AppLiveCommentResult.convertFromWebResult(new AppLiveCommentResult(), result);
    }

    /** Parses the data object of a normal answer as the type of model; otherwise null. */
    private <T extends BasicProObject> T parse(T model, String url, HashMap<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WebServiceResult result = client.requestWithParams(url, params);
        if (result == null || !result.isSuccess() || TextUtils.isEmpty(result.getData())) {
            return null;
        }
        T parsed = BasicProObject.convertFromJson(model, result.getData());
        return parsed == model ? null : parsed;
    }
}
