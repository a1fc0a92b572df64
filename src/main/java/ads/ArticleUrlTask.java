/*
 * Runs in the background to turn an ADOpenModel's article into a ChannelModel key and a
 * ChannelUrlModel of like, comment and local save URLs, then hands them to a weakly held
 * ActionRouter on completion. The key comes from the query parameters of the article's full URL,
 * and the URLs come from the shared common API info. doInBackground stores the article and channel
 * in fields that onPostExecute reads afterwards, so the two steps share state. setPos and setPosId
 * must be called before the task runs for their values to reach the router.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.util.UrlUtils;

public class ArticleUrlTask extends BaseAsyncTask<ADOpenModel, Void, ChannelUrlModel> {
    /**
     * Written by doInBackground and read by onPostExecute. When the background step returns early,
     * these stay null or partly set, and onPostExecute checks for that.
     */
    private ArticleModel article;
    private ChannelModel channel;
    private Context context;
    private String pos;
    private String posId;
    /**
     * Held weakly so the task does not keep the router reachable. If the router has been collected
     * by completion, the result is dropped without opening anything.
     */
    private WeakReference<ActionRouter> viewRef;

    public ArticleUrlTask(ActionRouter router, @NonNull Context context) {
        this.viewRef = new WeakReference(router);
        this.context = context;
    }

    @Override
    protected ChannelUrlModel doInBackground(ADOpenModel... models) {
        // Only the first argument is read, and any further models are ignored.
        ADOpenModel openModel = models[0];
        if (openModel == null) {
            return null;
        }
        ArticleModel articleModel = openModel.getArticle();
        // Stored before the null check so onPostExecute sees the same article. A null article
        // yields a null result, and nothing is opened.
        this.article = articleModel;
        if (articleModel == null) {
            return null;
        }
        // An empty pk ends the task with null. The later contains("fav_") calls rely on pk being
        // non-null past this point.
        if (TextUtils.isEmpty(articleModel.getPk())) {
            return null;
        }
        HashMap urlParams = UrlUtils.parseUrlParams(this.article.getFull_url());
        this.channel = new ChannelModel();
        // Related articles get a dedicated channel key
        if ("Y".equals((String) urlParams.get("show_related"))) {
            // Example: a full URL with app_id=42 and show_related=Y gives the key
            // "fromWebClient_42", and without show_related=Y the key is "42".
            this.channel.setPk("fromWebClient_" + (String) urlParams.get("app_id"));
        } else {
            this.channel.setPk((String) urlParams.get("app_id"));
        }
        AppCommonApiModel info = SnsApi.getInstance().getCommonApi().getInfo();
        ChannelUrlModel channelUrlModel = new ChannelUrlModel();
        // Like-save and like-remove share one like URL and differ only in the act parameter, add
        // or remove, that appendParams adds.
        HashMap<String, String> addParams = new HashMap<>();
        addParams.put("act", "add");
        HashMap<String, String> removeParams = new HashMap<>();
        removeParams.put("act", "remove");
        channelUrlModel.setLocalremove_url(info.getLocalremove_url());
        channelUrlModel.setLocalsave_url(info.getLocalsave_url());
        channelUrlModel.setReadstat(info.getArticle_stat_url());
        channelUrlModel.setLike_save_url(UrlUtils.appendParams(this.context, info.getLike_url(), addParams));
        // For a pk containing "fav_", only the local save/remove, read-stat and like-save URLs are
        // filled. This matches onPostExecute, which sends such articles to the favorite feature
        // instead.
        if (!this.article.getPk().contains("fav_")) {
            channelUrlModel.setLike_remove_url(UrlUtils.appendParams(this.context, info.getLike_url(), removeParams));
            channelUrlModel.setComment_list_url(info.getComment_list_url());
            channelUrlModel.setComment_url(info.getComment_url());
            channelUrlModel.setComment_reply_url(info.getComment_reply_url());
            channelUrlModel.setComment_count_url(info.getComment_count_url());
            channelUrlModel.setComment_like_url(info.getComment_like_url());
            channelUrlModel.setComment_hot_url(info.getComment_hot_url());
        }
        return channelUrlModel;
    }

    @Override
    protected void onPostExecute(ChannelUrlModel channelUrlModel) {
        super.onPostExecute(channelUrlModel);
        ActionRouter actionRouter = this.viewRef.get();
        // All four must be present. Any early return in doInBackground leaves the result or a
        // field null, so nothing is opened.
        if (actionRouter != null && channelUrlModel != null && this.article != null && this.channel != null) {
            if (this.article.getPk().contains("fav_")) {
                actionRouter.openFavoriteFeature(channelUrlModel, this.article, this.channel.getPk());
            } else {
                actionRouter.openRelativeArticle(channelUrlModel, this.article, this.channel, this.pos, this.posId);
            }
        }
    }

    /**
     * Only passed on in the non-favorite branch of onPostExecute, so it must be set before
     * execution.
     */
    public void setPos(String str) {
        this.pos = str;
    }

    public void setPosId(String str) {
        this.posId = str;
    }
}
