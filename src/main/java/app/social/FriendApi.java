/*
 * Fetches friend lists, user searches and post labels from the server and wraps each response in a
 * typed result object. Each method starts from the base parameters built from the inherited
 * context and sends them through the inherited requestHelper. When a response arrives, it is
 * converted with AppBasicProResult.convertFromWebResult and stamped with the current time. If the
 * request returns null, the caller gets a fresh result object with no timestamp rather than null.
 */
package app.social;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppAddFriendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPostLabelResult;

import java.util.HashMap;
import java.util.Map;

import app.channel2.ChannelCache;
import app.http.WebServiceResult;
import app.util.CommonParams;

public class FriendApi extends ChannelCache {

    public FriendApi(Context context){
        super(context);
    }
    public AppAddFriendResult loadFriends(String url) {
        AppAddFriendResult appAddFriendResult = new AppAddFriendResult();
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        WebServiceResult result = requestHelper.requestWithParams(url, params);
        if (result != null) {
            appAddFriendResult = AppBasicProResult.convertFromWebResult(appAddFriendResult, result);
            // The timestamp is set only after a response arrives, so it records when this data was
            // received.
            appAddFriendResult.setObjectLastTime(System.currentTimeMillis());
        }
        return appAddFriendResult;
    }

    public AppAddFriendResult searchUsers(String url, String _uid, String content) {
        AppAddFriendResult appAddFriendResult = new AppAddFriendResult();
        Map<String, String> params = CommonParams.getBaseParams(context);
        // Adds the caller's user id, a fixed action of "search" and the keyword to the base
        // parameters. loadFriends and loadPostLabels send the base set only.
        params.put("_uid", _uid);
        params.put("action", "search");
        params.put("keyword", content);
        WebServiceResult result = requestHelper.requestWithParams(url, params);
        if (result != null) {
            appAddFriendResult = AppBasicProResult.convertFromWebResult(appAddFriendResult, result);
            appAddFriendResult.setObjectLastTime(System.currentTimeMillis());
        }
        return appAddFriendResult;
    }

    public AppGetPostLabelResult loadPostLabels(String url) {
        AppGetPostLabelResult appGetPostLabelResult = new AppGetPostLabelResult();
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        WebServiceResult result = requestHelper.requestWithParams(url, params);
        if (result != null) {
            appGetPostLabelResult = AppBasicProResult.convertFromWebResult(appGetPostLabelResult, result);
            appGetPostLabelResult.setObjectLastTime(System.currentTimeMillis());
        }
        return appGetPostLabelResult;
    }
}
