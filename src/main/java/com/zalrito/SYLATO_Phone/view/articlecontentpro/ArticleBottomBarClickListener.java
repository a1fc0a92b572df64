/*
 * Routes taps on an article page's bottom bar to their actions. The comment-count and share icons
 * post an IndexedLabel on the EventBus, with code 3 or 5 and this article's pk. The favourite icon
 * logs stats and then toggles the article's collection state through ShareHelper. The favourite
 * icon's on/off state is read from ShareHelper.isCollectionPk for the page's model. That state is
 * refreshed at construction and in onEventMainThread(ArticleFavoriteEvent). This class never
 * registers itself on the EventBus, so that handler runs only if its owner registers it.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import app.config.AppSettings;
import event.ArticleFavoriteEvent;
import app.event.IndexedLabel;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentBottomBarView;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;

import de.greenrobot.event.EventBus;

import app.analytics.StatsManager;

public class ArticleBottomBarClickListener implements View.OnClickListener {

    private Context context;
    private BaseArticleContentView articleContentView;
    private ArticleContentBottomBarView bottomBar;
    private String articlePk;

    /** Joins the bar's comment count, favourite and share to this listener for the page shown. */
    public ArticleBottomBarClickListener(Context context, BaseArticleContentView articleContentView, ArticleContentBottomBarView bottomBar, String articlePk) {
        this.context = context;
        this.articleContentView = articleContentView;
        this.bottomBar = bottomBar;
        this.articlePk = articlePk;
        bottomBar.setCommentCountVClickListener(this);
        bottomBar.setFavoriteVClickListener(this);
        bottomBar.setShareVClickListener(this);
        // Sets the icon at once, so the bar matches the stored favourite state before any click.
        refreshFavorite();
    }
    public void refreshFavorite(){
        // With no model loaded yet, the icon keeps whatever state it already shows.
        if (articleContentView!=null && articleContentView.getArticleModel()!=null) {
            ArticleModel articleModel = articleContentView.getArticleModel();
            bottomBar.setFavorite(ShareHelper.isCollectionPk(articleModel.getPk()));
        }
    }


    @Override
    public void onClick(View view) {
        // All three bar views share this listener, so the view id picks the action, and any other
        // id is ignored.
        switch (view.getId()){
            case R.id.comment_count_iv:
                onCommentCountClick();
                break;
            case R.id.favorite_iv:
                onFavoriteClick();
                break;
            case R.id.share_iv:
                onShareClick();
                break;
            default:
                break;
        }
    }

    private void onFavoriteClick(){
        // The toggle needs both the article and the channel model; if either is missing, the click
        // does nothing and logs nothing.
        if (articleContentView==null || articleContentView.getArticleModel()==null || articleContentView.getChannelUrlModel()==null){
            return;
        }
        ArticleModel articleModel = articleContentView.getArticleModel();
        ChannelUrlModel channelUrlModel = articleContentView.getChannelUrlModel();
        // The label names the action about to happen: an article that is already collected logs
        // "CancelFavor", otherwise "Favor".
        String favoriteOperateLabel = ShareHelper.isCollectionPk(articleModel.getPk()) ? "CancelFavor" : "Favor";
        StatsManager.getInstance().logEvent(this.context, "ArticleShare", favoriteOperateLabel);

        // The extra NewArticleBar entry is written only when adding a favourite, not when removing
        // one.
        if (!ShareHelper.isCollectionPk(articleModel.getPk())){
            logNewArticleBar(this.context,"AddArticleFav");
        }

        boolean isLoggedIn = AppSettings.getInstance(context).isLoggedIn();
        // The icon is not changed here; it changes only when refreshFavorite runs again, for
        // example on an ArticleFavoriteEvent.
        ShareHelper.toggleCollectionShare(context,articleModel,channelUrlModel,isLoggedIn);
    }
    private void onCommentCountClick(){
        EventBus.getDefault().post(createEvent(3));
        // Opening the comments also hides the comment-count bubble.
        setCommentCount(View.GONE);
    }
    private void onShareClick(){
        EventBus.getDefault().post(createEvent(5));
    }
    /**
     * Receivers tell the action apart by the code (3 for comment count, 5 for share) and the page
     * by the pk.
     */
    private IndexedLabel createEvent(int eventName){
        return new IndexedLabel(eventName,articlePk);
    }
    public static void logNewArticleBar(@NonNull Context context,@NonNull String label){
        // Logs with the application context, so an Activity or any other Context can be passed in.
        StatsManager.getInstance().logEvent(context.getApplicationContext(),"NewArticleBar",label);
    }

    public void setCommentCount(int visibility){
        bottomBar.setCommentCountBubbleVisible(visibility);
    }
    public void onEventMainThread(ArticleFavoriteEvent event){
        refreshFavorite();
    }

}
