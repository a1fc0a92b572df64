/*
 * Holds one page of article results: the articles, whether more pages follow and the page number.
 * The list is stored as passed, not copied.
 */
package app.event;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.util.List;

public class ArticleListPage {
    public final List<ArticleModel> articles;
    public final boolean hasMore;
    public final int page;

    public ArticleListPage(List<ArticleModel> articles, boolean hasMore, int page) {
        this.articles = articles;
        this.hasMore = hasMore;
        this.page = page;
    }
}
