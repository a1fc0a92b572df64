/*
 * Carries out the episode list's user actions: opening media, comments and web pages, showing the
 * share menu, and reading or toggling likes for an article. It holds the channel, plus the URL
 * model and share list that the setters push in. buildLikeAction takes the like endpoints from
 * that URL model. When no user is logged in, toggleLike parks the like in pendingAction behind a
 * login until runPendingAction reports the outcome. After destroy every held reference is null, so
 * no further calls should be made.
 */
package app.episode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.analytics.ActionName;
import app.config.AppSettings;
import app.login.SnsLoginLauncher;
import share.ShareDataModel;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentDetailProActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.components.ArticleComponentManager;
import com.zalrito.SYLATO_Phone.view.components.LikeAnimator;
import com.zalrito.SYLATO_Phone.view.components.gif.GIFActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanSimpleActivity;
import com.zalrito.SYLATO_Phone.view.share.CaptureViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责专辑相关的交互动作执行
 */
public class EpisodeActionHandler  implements EpisodeInteraction {
    /**
     * Cast to Activity by openMedia, openWebPage and runPendingAction, so it must be an Activity
     * whenever those are called.
     */
    Context context;
    ChannelModel channel;
    ChannelUrlModel channelUrlModel;
    /**
     * Derived from channelUrlModel in setChannelUrlModel and cleared together with it.
     */
    String commentListUrl;
    List<ChannelShareModel> channelShares;

    /**
     * Holds at most one deferred like; a second toggle before login finishes replaces the first,
     * and runPendingAction always clears it.
     */
    Runnable pendingAction = null;

    public EpisodeActionHandler(ChannelModel channel, Context context) {
        this.context = context;
        this.channel = channel;
    }

    @Override
    public void setChannelShares(List<ChannelShareModel> channelShares) {
        this.channelShares = channelShares;
    }

    private ShareDataModel buildShareParams(ArticleModel articleModel) {

        ShareDataModel shareDataModel = new ShareDataModel();

        shareDataModel.articleModel = articleModel;
        shareDataModel.channelUrlModel = channelUrlModel;
        shareDataModel.channelModel = channel;

        ArticleFullContentModel articleFullContentModel = buildFullContent(articleModel);
        shareDataModel.fullContentModel = articleFullContentModel;
        return shareDataModel;
    }

    /**
     * Yields one URL per media entry, in list order; an article with an empty media list gives an
     * empty list.
     */
    private ArrayList<String> collectMediaUrls(ArticleModel articleModel) {
        ArrayList<String> picUrls = new ArrayList<String>();
        List<ArticleMediaModel> list = articleModel.getMedia_list();
        for(ArticleMediaModel articleMediaModel : list) {
            picUrls.add(articleMediaModel.getUrl());
        }

        return picUrls;
    }

    /* (non-Javadoc)
     * @see app.episode.EpisodeInteraction#openMedia(com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel, boolean)
     */
    @Override
    public void openMedia(ArticleModel articleModel, boolean isGif) {
        Intent intent = new Intent();
        if(isGif) {
            // Only the first media entry is used for a GIF, so the media list must hold at least
            // one item.
            String url=articleModel.getMedia_list().get(0).getGif_url();
            intent.setClass(context, GIFActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("path", AppService.getInstance().getPicPath(url));
            intent.putExtra("article_pk", articleModel.getPk());
            intent.putExtra("channel_pk", channel.getPk());
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
        } else {
            intent.setClass(context, PhotoScanSimpleActivity.class);
            // The viewer opens on the first image of the full list collected below.
            intent.putExtra("index", 0);
            intent.putStringArrayListExtra("listURL", collectMediaUrls(articleModel));
            intent.putExtra("channelPk", channel.getPk());
            intent.putExtra("articlePk", articleModel.getPk());
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
        }
    }

    /* (non-Javadoc)
     * @see app.episode.EpisodeInteraction#runPendingAction(int)
     */
    @Override
    public void runPendingAction(int status) {
        // Only status 1 replays the parked action on the UI thread; any other value drops it, so
        // the like is not applied unless the login reports 1.
        if(status == 1) {
            if(pendingAction != null) {
                ((Activity)context).runOnUiThread(pendingAction);
            }
        }
        pendingAction = null;
    }

    /* (non-Javadoc)
     * @see app.episode.EpisodeInteraction#openComments(com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel)
     */
    @Override
    public void openComments(ArticleModel articleModel) {
        // Does nothing until setChannelUrlModel has supplied a non-null model, even though the
        // intent itself only needs the article and channel.
        if(articleModel != null && channel != null && channelUrlModel != null) {
            Intent intent = CommentDetailProActivity.newIntent(context, articleModel.getPk(), channel.getPk(), articleModel.getTitle(), articleModel);
            context.startActivity(intent);
        }
    }

    /* (non-Javadoc)
     * @see app.episode.EpisodeInteraction#destroy()
     */
    @Override
    public void destroy() {
        // Afterwards any method that dereferences context or channel would throw
        // NullPointerException.
        channel = null;
        context = null;
        channelUrlModel = null;
        commentListUrl = null;
        pendingAction = null;
        channelShares = null;
    }

    @Override
    public void setChannelUrlModel(ChannelUrlModel channelUrlModel) {
        this.channelUrlModel = channelUrlModel;
        // Null-safe: clearing the URL model also clears the cached comment list URL.
        this.commentListUrl = channelUrlModel == null ? null : channelUrlModel.getComment_list_url();
    }

    @Override
    public void openWebPage(String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebBrowserBaseActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
    }

    @Override
    public void share(ArticleModel articleModel, View buttonView, CaptureViewProvider captureViewProvider) {
        // The edit-article and copy-URL entries are hidden from this menu.
        ShareMenuFragment fragment = ShareMenuFragment.newInstance(buildShareParams(articleModel));
        fragment.addHiddenItem(ShareMenuItem.isEditArticle);
        fragment.addHiddenItem(ShareMenuItem.isCopyUrl);
        // The button's own context is used here rather than the handler's; if it is not a
        // FragmentActivity, the menu is not shown and nothing else happens.
        Context context=buttonView.getContext();
        if (context instanceof FragmentActivity) {
            fragment.show( ((FragmentActivity) context).getSupportFragmentManager(), "Episode");
        }
    }

    private void applyLikeState(final View view, final LikeAction likeAction, final BaseArticleContentView.OnLikerStatChange onlikerChange) {
        //动画
        likeAction.reverseUser_like();
        LikeAnimator likeAnimator = LikeAnimator.getInstance(context);
        if(likeAction.isLiked()) {
            if(onlikerChange != null) {
                onlikerChange.onChange(true);
            }

            likeAnimator.bindView(view, LikeAnimator.TYPE_LIKE);
        } else {
            if(onlikerChange != null) {
                onlikerChange.onChange(false);
            }

            likeAnimator.bindView(view, LikeAnimator.TYPE_UNLIKE);
        }
        likeAnimator.start(false);

        // Records the flipped action with the component manager and then commits it, after the UI
        // already shows the new state.
        ArticleComponentManager.getInstance(context).recordLike(likeAction);
        ArticleComponentManager.getInstance(context).commitPending();
    }

    @Override
    public LikeAction like(ArticleModel model,final BaseArticleContentView.OnLikerStatChange statChange) {
        // The action is returned at once for the caller to keep and later pass to toggleLike; the
        // stored liked state is reported through the callback.
        final LikeAction likeAction = buildLikeAction(model);
        ArticleComponentManager.getInstance(context).queryLiked(likeAction, new ArticleComponentManager.LikeCallback() {
            @Override
            public void onLikeResult(final LikeAction action) {
                // A null result leaves the listener untouched.
                if (null == action)
                    return;

                if (statChange != null) {
                    statChange.onChange(action.isLiked());
                }

            }
        });

        return likeAction;
    }

    @Override
    public void toggleLike(ArticleModel articleModel,final View likeImageView, final LikeAction likeAction, final BaseArticleContentView.OnLikerStatChange onlikerChange) {
        // Sets the current analytics action before either branch, so it is recorded even when the
        // like waits for login.
        ActionName.defaultAction = ActionName.TOGGLE_LIKE_IN_ARTICLE;
        AppSettings settings = AppSettings.getInstance(context);
        if (!settings.isLoggedIn()) {
            // The like is parked rather than applied; runPendingAction(1) after login runs
            // applyLikeState with these same views and action.
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    applyLikeState(likeImageView, likeAction, onlikerChange);
                }
            };
            AppSettings.getInstance(context).setFirstLike(false);
            SnsLoginLauncher.startSnsLogin(context, 3, 3);
        } else {
            applyLikeState(likeImageView, likeAction, onlikerChange);
        }
    }

    private LikeAction buildLikeAction(ArticleModel model) {
        // A null article or channel yields a null key instead of an exception.
        String articlePk = model != null ? model.getPk() : null;
        String channelPk = channel != null ? channel.getPk() : null;
        LikeAction like = new LikeAction(channelPk, articlePk);
        // Without a URL model the action carries no count, remove or save endpoints.
        if(channelUrlModel != null) {
            like.setLike_count_url(channelUrlModel.getLike_count_url());
            like.setLike_remove_url(channelUrlModel.getLike_remove_url());
            like.setLike_save_url(channelUrlModel.getLike_save_url());
        }
        like.setArticleType();
        return like;
    }

    private ArticleFullContentModel buildFullContent(ArticleModel model) {
        return null;
    }

}
