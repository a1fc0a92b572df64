/*
 * Sends the editor's JSON with the topic id to the discussion post URL, adding preview=1 so the
 * server returns a rendered page instead of posting, and turns the answer into a preview result.
 */
package tasks;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichArticlePreviewResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;
import java.util.concurrent.Callable;

import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.CommonParams;

/**
 * Asks the server to render a rich article (the editor's JSON) as an HTML page without posting
 * it: the discussion post URL with preview=1. Gives null when no answer came.
 */
public class ArticlePreviewTask implements Callable<RichArticlePreviewResult> {

    private final Context context;
    private final String topicPk;
    private final String content;

    public ArticlePreviewTask(Context context, String topicPk, String content) {
        // The application context is what the request params are built from.
        this.context = context.getApplicationContext();
        this.topicPk = topicPk;
        this.content = content;
    }

    @Override
    public RichArticlePreviewResult call() throws Exception {
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        params.put("discussion_id", topicPk);
        params.put("content", content);
        params.put("content_type", "rich");
        // This flag is the only param that differs from a real post of the same article.
        params.put("preview", "1");
        // The URL is looked up on each call, so it follows the current API info.
        String url = SnsApi.getInstance().getCommonApi().getInfo().getGroup_add_post_url();
        WebServiceResult result = WebServiceClient.getInstance().requestWithDefaults(url, params);
        // A null answer from the client gives null; any other answer is converted, so an error
        // result still comes back as a preview result object.
        if (result == null) {
            return null;
        }
        return AppBasicProResult.convertFromWebResult(new RichArticlePreviewResult(), result);
    }
}
