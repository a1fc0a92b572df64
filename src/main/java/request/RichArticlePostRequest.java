package request;

import android.content.Context;

import tasks.ArticlePostTask;

/** The preview page's post of a rich article; the same request as the editor's ArticlePostTask. */
public class RichArticlePostRequest extends ArticlePostTask {

    public RichArticlePostRequest(Context context, String topicPk, String content) {
        super(context, topicPk, content);
    }
}
