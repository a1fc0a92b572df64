/*
 * Requests post topic data over the network and copies the response's data JSON into a fresh
 * result object; when no data JSON comes back, the result stays empty.
 */
package app.channel2;

import android.content.Context;
import android.text.TextUtils;

import app.http.WebServiceResult;
import app.util.CommonParams;

import com.zalrito.SYLATO_Phone.model.appresult.AppPostTopicInfoResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;

public class PostTopicLoader extends BaseService {
    public PostTopicLoader(Context context) {
        super(context);
    }

    /**
     * The argument is used as the full request URL, with no extra parameters.
     */
    public AppPostTopicInfoResult fetchTopicInfo(String str) {
        WebServiceResult webServiceResult = ArticleRequest.get(str);
        AppPostTopicInfoResult appPostTopicInfoResult = new AppPostTopicInfoResult();
        if (webServiceResult.getDataJson() != null) {
            appPostTopicInfoResult.fillWithJSONObject(webServiceResult.getDataJson());
        }
        return appPostTopicInfoResult;
    }

    public AppPostTopicInfoResult fetchPostsForLabel(String str) {
        AppPostTopicInfoResult appPostTopicInfoResult = new AppPostTopicInfoResult();
        // An empty label returns the empty result without making a request.
        if (TextUtils.isEmpty(str)) {
            return appPostTopicInfoResult;
        }
        String discussion_get_post_for_label_url = SnsApi.getInstance().getCommonApi().getInfo().getDiscussion_get_post_for_label_url();
        HashMap<String, String> baseParams = CommonParams.getBaseParams(this.context);
        // The label is sent as post_label alongside the base parameters, to the URL taken from the
        // common API info.
        baseParams.put("post_label", str);
        WebServiceResult webServiceResult = ArticleRequest.get(discussion_get_post_for_label_url, baseParams);
        if (webServiceResult.getDataJson() != null) {
            appPostTopicInfoResult.fillWithJSONObject(webServiceResult.getDataJson());
        }
        return appPostTopicInfoResult;
    }
}
