package tasks;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichArticlePostResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;
import java.util.concurrent.Callable;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

/**
 * Posts a rich article (the editor's JSON) into a topic through the discussion post URL. Gives
 * null when no answer came.
 */
public class ArticlePostTask implements Callable<RichArticlePostResult> {

    protected final Context context;
    protected final String topicPk;
    protected final String content;

    public ArticlePostTask(Context context, String topicPk, String content) {
        this.context = context.getApplicationContext();
        this.topicPk = topicPk;
        this.content = content;
    }

    /** The common params plus the topic, the article JSON and its content type. */
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        params.put("discussion_id", topicPk);
        params.put("content", content);
        params.put("content_type", "rich");
        return params;
    }

    protected WebServiceResult send(HashMap<String, String> params) {
        String url = SnsApi.getInstance().getCommonApi().getInfo().getGroup_add_post_url();
        return WebServiceClient.getInstance().requestWithDefaults(url, params);
    }

    @Override
    public RichArticlePostResult call() throws Exception {
        WebServiceResult result = send(buildParams());
        if (result == null) {
            return null;
        }
        return AppBasicProResult.convertFromWebResult(new RichArticlePostResult(), result);
    }
}
