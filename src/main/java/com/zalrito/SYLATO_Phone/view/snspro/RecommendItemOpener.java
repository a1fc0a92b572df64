/*
 * Opens a recommended item and picks the destination from the model. A non-empty detail URL wins;
 * otherwise the type string selects a channel, topic, discussion, group post, weekend, article,
 * live or web destination from ActionRouter. Plain articles open directly in the SNS article
 * screen. pos and poi are forwarded to the destinations that accept them.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.sns.SnsOpenModelActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import ads.ActionRouter;
import app.analytics.OpenSource;

public class RecommendItemOpener extends ActionRouter {


    public RecommendItemOpener(Context context) {
        super(context);
    }

    /**
     * Same as openRecommendItem with no pos or poi values.
     */
    public boolean openRecommendItemSimple(final RecommendItemModel recommendModel) {
        return this.openRecommendItem(recommendModel, null, null);
    }

    /**
     * The context must be an Activity, because the cast is used both to start the screen for a
     * result and to run the slide-in transition. A null article does nothing.
     */
    public void openArticle(ArticleModel article, String pos, String poi) {
        if (article != null) {

            Intent intent = new Intent(context, SnsArticleContentActivity.class);
            intent.putExtra("SnsArticleResult", SnsUserHelper.createArticleContent(article));
            intent.putExtra("pos", pos);
            intent.putExtra("pos_id", poi);
            ((Activity)this.context).startActivityForResult(intent, 1);
            ActivityTransitions.pushLeftIn((Activity) context);
        }

    }

    /**
     * 打开推荐对象
     * @return 是否打开了Recommend_item
     */
    public boolean openRecommendItem(final RecommendItemModel recommendModel, String pos, String poi) {
        if(recommendModel == null) {
            return false;
        }
        // 如果有配置跳转地址，则跳转
        if (!TextUtils.isEmpty(recommendModel.getOpenDetailUrl())) {
            // This path returns before the type is read, so a model with a detail URL opens that
            // URL whatever its type.
            String openDetailUrl = recommendModel.getOpenDetailUrl();
            context.startActivity(SnsOpenModelActivity.createIntent(context, openDetailUrl, pos, poi));
            return true;
        }
        String type = recommendModel.getType();
        // "block" and "new_block" are handled identically.
        if ("block".equals(type)) {
            this.openChannel(ActionRouter.toChannelModel(recommendModel.getBlock_info()), OpenSource.OpenDefault);
        } else if ("new_block".equals(type)) {
            this.openChannel(ActionRouter.toChannelModel(recommendModel.getBlock_info()), OpenSource.OpenDefault);
        } else if ("video".equals(type)) {
            // video items are not opened here
        } else if ("topic".equals(type)) {
            this.openFeatureWithPk(recommendModel.getTopic(), null);
        } else if ("discussion".equals(type)) {
            this.openPostList(recommendModel.getTopicModel());
        } else if ("post".equals(type)) {
            this.openGroupPostWithPos(recommendModel.getGroupPostModel(), pos, poi);
        } else if ("weekend".equals(type)) {
            this.openWeekend(recommendModel.getWeekend());
        } else if ("a".equals(type)) {
            ArticleModel article = recommendModel.getArticle();
            if (article != null) {
                // An article whose special info has open type "live" goes to the live screen. Any
                // other article, including one without special info, opens as a normal article.
                if (article.getSpecial_info() != null && "live".equals(article.getSpecial_info().getOpen_type())) {
                    this.openLiveFromArticle(article, pos, poi);
                }else {
                    this.openArticle(article, pos, poi);
                }
            }
        } else if ("live".equals(type)) {
            this.openLive(recommendModel.getLive(),pos,poi);
        } else if ("web".equals(type)) {
            WebUrlModel webModel = recommendModel.getWeb();
            // A web item missing its web model is the only type-specific case that returns false.
            if (webModel == null) {
                return false;
            }
            ActionRouter actionRouter = new ActionRouter(this.context);
            // isBlank chooses openSafari over openWebUrl; openWebUrl also receives the show
            // argument and layout style.
            if (webModel.isBlank()) {
                actionRouter.openSafari(webModel.getUrl(), webModel.isNeedUserInfo());
            } else {
                actionRouter.openWebUrl(webModel.getUrl(), webModel.isNeedUserInfo(),webModel.getWeb_show_arg(),webModel.getLayoutStyle());
            }
        }
        // Reached by every other path, so true also covers video items, unknown types and an "a"
        // item without an article, none of which opens anything.
        return true;
    }

}
