/*
 * Wraps a list of article models; the reference is final, but the list is stored as passed and can
 * still change.
 */
package app.event;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.util.List;

public class ArticleListHolder {
    public final List<ArticleModel> articles;

    public ArticleListHolder(List<ArticleModel> articles) {
        this.articles = articles;
    }
}
