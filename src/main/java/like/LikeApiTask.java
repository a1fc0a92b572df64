package like;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

/**
 * Likes ("add") or unlikes ("remove") a discussion post. Params: action, discussion id, post id,
 * where the like came from, the like count shown, and optionally the flock app id. The result is
 * 1 when the server took it, -1 when it failed. The fields keep the request for onPostExecute.
 */
public class LikeApiTask extends BaseAsyncTask<String, Void, Integer> {

    protected final Context context;
    protected String likeAction;
    protected String discussionId;
    protected String postId;
    protected String fromWhere;
    protected int likeNum;
    protected String appId;

    public LikeApiTask(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected Integer doInBackground(String... params) {
        likeAction = param(params, 0);
        discussionId = param(params, 1);
        postId = param(params, 2);
        fromWhere = param(params, 3);
        try {
            likeNum = Integer.parseInt(param(params, 4));
        } catch (NumberFormatException e) {
            likeNum = 0;
        }
        appId = param(params, 5);
        String url = "remove".equals(likeAction)
                ? SnsApi.getInstance().getCommonApi().getInfo().getGroup_like_post_remove_url()
                : SnsApi.getInstance().getCommonApi().getInfo().getGroup_like_post_add_url();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(postId)) {
            return -1;
        }
        HashMap<String, String> requestParams = CommonParams.getBaseParams(context);
        requestParams.put("discussion_id", discussionId == null ? "" : discussionId);
        requestParams.put("post_id", postId);
        if (!TextUtils.isEmpty(appId)) {
            requestParams.put("app_id", appId);
        }
        WebServiceResult result = WebServiceClient.getInstance().requestWithParams(url, requestParams);
        return result != null && result.isSuccess() ? 1 : -1;
    }

    private static String param(String[] params, int index) {
        return params != null && params.length > index ? params[index] : null;
    }
}
