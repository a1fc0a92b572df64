/*
 * Adapts a fixed article list, one shared channel and one comment URL to the IZAKERData interface:
 * getItem wraps the article at a position in a new ContentModel, and getCount reports the list
 * size. The load, result and close hooks do nothing, so the only data is what the constructor
 * receives.
 */
package app.article.data;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.view.article.IZAKERData;
import com.zalrito.SYLATO_Phone.view.article.model.ContentModel;

import java.util.List;

public class ArticleContentData implements IZAKERData{

    private String commURL;

    private List<ArticleModel> articles;

    private ChannelModel channel;

    public ArticleContentData(List<ArticleModel> articles,ChannelModel channel, String commURL){
        this.articles = articles;
        this.channel = channel;
        this.commURL = commURL;
    }

    @Override
    public void loadFirstData() {
    }

    @Override
    public void loadNewData() {
    }

    @Override
    public void loadNextData() {
    }

    @Override
    public AppGetBasicResult getAppGetBasicResult() {
        // No result object is kept, so callers always get null.
        return null;
    }

    @Override
    public void loadLocalData() {
    }

    @Override
    public Object getItem(int position) {
        return buildContent(position);
    }

    /**
     * Builds a fresh ContentModel on each call; position must lie in 0..getCount()-1, or the
     * list's get throws.
     */
    public Object buildContent(Integer position){
        ContentModel model = new ContentModel();
        model.setmArticleModel(articles.get(position));
        model.setmChannelModel(channel);
        model.setCommURL(commURL);
        return model;
    }

    @Override
    public int getCount() {
        // A null article list reports zero items.
        if(articles != null){
            return articles.size();
        }
        return 0;
    }

    @Override
    public void close() {

    }
}
