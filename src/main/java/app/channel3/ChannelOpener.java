/*
 * Routes a ChannelModel to the screen that shows it. dispatchChannel asks getOpenType for a
 * destination and sends photo-news, web, topic and flock channels to their own openers. The
 * olympic key gets a not-supported toast, and every other type goes through openWithSubscribe to
 * the article list. Read-history channels and openReadHistory require a logged-in user; otherwise
 * the SNS login launcher is shown. Several openers cast the context to Activity to apply the
 * push-left transition, so they need an Activity context.
 */
package app.channel3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.analytics.OpenSource;
import app.block.BlockManager;
import app.config.AppSettings;
import app.login.SnsLoginLauncher;

import ads.ActionRouter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.flock.FlockActivity;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionExpansionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebShowInfoModelModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.favorite.ReadHistoryActivity;
import com.zalrito.SYLATO_Phone.view.featurechannel.FeatureChannelActivity;
import com.zalrito.SYLATO_Phone.view.photoaritcle.PicNewsActivity;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;

public class ChannelOpener {

    /**
     * Uses OpenSource.OpenDefault and passes false as the flag.
     */
    public static void openDefaultChannel(Context cxt, ChannelModel channelmodel) {
        openChannelWithListener(cxt, channelmodel, OpenSource.OpenDefault);
    }

    public static void openChannelWithListener(final Context mContext, final ChannelModel channel, final OpenSource openSource) {
        dispatchChannel(mContext, channel, openSource, false);
    }

    /**
     * autoLoad reaches openWithSubscribe as its isSubscribe argument for channels handled by the
     * default branch of dispatchChannel.
     */
    public static void openChannelWithFlag(Context mContext, ChannelModel channel, boolean autoLoad) {
        dispatchChannel(mContext, channel, OpenSource.OpenDefault, autoLoad);
    }

    /**
     * Looks up the channel's pk in BlockManager and passes isBlocked as the subscribe value. It
     * skips type routing, so every channel ends in the article list or the login prompt. A null
     * channel throws on getPk.
     */
    public static void openChannel(final Context mContext, final ChannelModel channel, OpenSource openSource) {
        final String pk = channel.getPk();
        BlockManager manager = BlockManager.getInstance();
        boolean subscribe = manager.isBlocked(pk);
        openWithSubscribe(mContext, channel, subscribe, openSource);
    }

    /**
     * Only read-history channels are gated on login. For them, a logged-out user gets the login
     * launcher and no list opens.
     */
    public static void openWithSubscribe(final Context mContext, final ChannelModel channel, final boolean isSubscribe, OpenSource openSource) {
        if (channel.isReadHistory()) {
            if (isLoggedIn(mContext)) {
                openArticleList(mContext, channel, isSubscribe, openSource);
            } else {
                showLoginPrompt(mContext);
            }
        } else {
            openArticleList(mContext, channel, isSubscribe, openSource);
        }
    }

    /**
     * When the expansion's entrance source is "flock_list", no new screen starts. The current
     * Activity returns result code 2457 with the channel under "flock_channel_model_key" and
     * finishes, so the context must be an Activity there. A missing expansion model or any other
     * source opens FlockActivity.
     */
    public static void openFlockChannel(final Context context, final ChannelModel channel, String from) {

        FlockContributionExpansionModel flockContributionExpansionModel = channel.getFlockContributionExpansionModel();
        if (flockContributionExpansionModel != null) {
            String entranceSource = flockContributionExpansionModel.getEntranceSource();
            if ("flock_list".equals(entranceSource)) {
                // finish the list and hand the channel back to the caller
                Intent data = new Intent();
                data.putExtra("flock_channel_model_key", (Parcelable) channel);
                Activity activity = (Activity) context;
                ActivityTransitions.pushLeftIn(activity);
                activity.setResult(2457, data);
                activity.finish();
            } else {
                // open a new list
                openFlock(context, channel, from);
            }
        } else {
            openFlock(context, channel, from);
        }

    }

    /**
     * Shows the generic not-supported string as a short toast at the bottom; dispatchChannel uses
     * this for olympic channels.
     */
    public static void showNotSupported(final Context mContext, final ChannelModel channel) {
        CustomToast toast = new CustomToast(mContext);
        toast.show(mContext.getString(R.string.global_not_support_type), Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    /**
     * Uses the same login gate as read-history channels: logged-out users see the login launcher
     * instead.
     */
    public static void openReadHistory(final Context mContext, final boolean autoLoad, final OpenSource openSource) {
        if (isLoggedIn(mContext)) {
            startReadHistory(mContext, autoLoad, openSource);
        } else {
            showLoginPrompt(mContext);
        }

    }

    /**
     * The channel travels as a Parcelable extra under "channel". The context is cast to Activity
     * for the transition after the activity starts.
     */
    public static void openPicNews(final Context mContext, final ChannelModel channelModel) {
        Intent intent = new Intent(mContext, PicNewsActivity.class);
        intent.putExtra("channel", (Parcelable) channelModel);
        mContext.startActivity(intent);
        ActivityTransitions.pushLeftIn((Activity) mContext);
    }


    public static void openFeatureChannel(final Context mContext, final ChannelModel channelModel) {
        Intent intent = new Intent(mContext,
                FeatureChannelActivity.class);
        intent.putExtra("channel", (Parcelable) channelModel);
        mContext.startActivity(intent);
        ActivityTransitions.pushLeftIn((Activity) mContext);
    }

    /**
     * Hands the URL, the user-info flag and the web show arguments to ActionRouter's default web
     * handling.
     */
    public static void openWebShow(final Context mContext, final String url, WebShowInfoModelModel webShowArg, boolean needUserInfo) {
        new ActionRouter(mContext).openWebUrlDefault(url, needUserInfo, webShowArg);
    }

    /**
     * The checks run in a fixed order and the first match wins; for example, a channel that is
     * both photo and web yields isToPhoto. Episode, list and unmatched channels fall through to
     * isToEpisode, isToTable and isToArticle. A null channel returns null.
     */
    public static ChannelOpenType getOpenType(final ChannelModel channel) {
        if (channel != null) {
            if (channel.isPhoto()) {
                return ChannelOpenType.isToPhoto;
            } else if (channel.isPhotoNews()) {
                return ChannelOpenType.isToPhotoNews;
            } else if (channel.isWeb()) {
                return ChannelOpenType.isToWeb;
            } else if ("olympic".equals(channel.getSkey())) {
                return ChannelOpenType.isToOlypimc;
            }
            else if (channel.isEpisode()) {
                return ChannelOpenType.isToEpisode;
            } else if (channel.isList()) {
                return ChannelOpenType.isToTable;
            } else if (channel.isTopicChannel()) {
                return ChannelOpenType.isToTopicChannel;
            } else {
                return ChannelOpenType.isToArticle;
            }
        }
        return null;
    }

    /**
     * A pk of "100000" starts an SSO share through SnsLoginLauncher instead of a browser. Any
     * other channel opens WebBrowserBaseActivity for result, with request code 0, type 6, the
     * channel serialized in a bundle and its web URL.
     */
    public void openWebBrowser(final Context mContext, final ChannelModel channel) {
        if ("100000".equals(channel.getPk())) {
            SnsLoginLauncher.startSsoShare(mContext, 0, "sina", "sina", false);
        } else {
            Intent intent = new Intent(mContext, WebBrowserBaseActivity.class);
            intent.putExtra("type", 6);
            Bundle data = new Bundle();
            data.putSerializable("channelModel", channel);
            intent.putExtra("bundle", data);
            intent.putExtra("url", channel.getWeb_url());
            ((Activity)mContext).startActivityForResult(intent, 0);
            ActivityTransitions.pushLeftIn((Activity) mContext);
        }
    }

    /**
     * Passes the caller's class name under "packageName". Unlike openArticleList, it needs an
     * Activity context for the transition.
     */
    protected static void startReadHistory(final Context mContext, final boolean autoLoad, final OpenSource openSource) {
        Intent intent = new Intent();
        intent.setClass(mContext, ReadHistoryActivity.class);
        intent.putExtra("packageName", mContext.getClass().getName());
        mContext.startActivity(intent);
        ActivityTransitions.pushLeftIn((Activity) mContext);
    }

    /**
     * news_type comes from the first matching check: photo gives 1, episode gives 3, news group
     * gives 4, and everything else gives 2, RSS included. A channel that is both photo and episode
     * therefore gets 1.
     */
    protected static void openArticleList(final Context mContext, final ChannelModel channel, final boolean isSubscribe, OpenSource openSource) {
        Intent intent = new Intent();
        final int news_type;
        if (channel.isPhoto()) {
            news_type = 1;
        } else if (channel.isEpisode()){
            news_type = 3;
        } else if(channel.isNewsGroup()) {
            news_type = 4;
        } else if (channel.isNewsRss()){
            news_type = 2;
        } else {
            news_type = 2;
        }
        Bundle data = new Bundle();
        data.putBoolean("subscibe_key", isSubscribe);
        data.putInt("from_open_block_key", openSource.getValue());
        data.putInt("news_type_key", news_type);
        CarTabThemeHelper.log("flock channelModel : " + channel.isSubscribeBtnVisible());
        data.putParcelable("channel", channel);
        intent.putExtras(data);
        intent.setClass(mContext, ArticleListFragmentActivity.class);
        intent.putExtra("packageName", mContext.getClass().getName());
        // NEW_TASK lets startActivity succeed from a non-Activity context. The transition is
        // applied only when the context is an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StringBuilder append = new StringBuilder().append("ForwardToNewsListUtils forwardToArticleList time: ");
        append.append(System.currentTimeMillis());
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ActivityTransitions.pushLeftIn((Activity) mContext);
        }
    }

    /**
     * from is passed through as "flock_position_key"; dispatchChannel passes an empty string.
     */
    private static void openFlock(@NonNull Context context, ChannelModel channel, String from) {
        Intent intent = new Intent();
        intent.setClass(context, FlockActivity.class);
        intent.putExtra("flock_channel_model_key", (Parcelable) channel);
        intent.putExtra("flock_position_key", from);
        context.startActivity(intent);
        ActivityTransitions.pushLeftIn((Activity) context);
    }

    protected static void showLoginPrompt(Context context) {
        SnsLoginLauncher.startSnsLogin(context, 4, 5);
    }

    static boolean isLoggedIn(Context mContext) {
        return AppSettings.getInstance(mContext).isLoggedIn();
    }

    /**
     * A null channel returns here, before getOpenType, whose null result would fail the switch.
     * Photo, episode, list and article types share the default branch, where openChannelFlag
     * becomes the isSubscribe value.
     */
    public static void dispatchChannel(Context context, ChannelModel channel, OpenSource openSource, boolean openChannelFlag) {
        if (channel == null) {
            return;
        }
        ChannelOpenType openType = ChannelOpener.getOpenType(channel);
        switch (openType) {
            case isToPhotoNews:
                ChannelOpener.openPicNews(context, channel);
                break;
            case isToOlypimc:
                ChannelOpener.showNotSupported(context, channel);
                break;
            case isToWeb:
                ChannelOpener.openWebShow(context, channel.getApi_url(), channel.getWeb_show_arg(), channel.isNeedUserInfo());
                break;
            case isToTopicChannel:
                ChannelOpener.openFeatureChannel(context, channel);
                break;
            case isToFlock: {
                ChannelOpener.openFlockChannel(context, channel, "");
                break;
            }
            default:
                ChannelOpener.openWithSubscribe(context, channel, openChannelFlag, openSource);
                break;
        }
    }

}
