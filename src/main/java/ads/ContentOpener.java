/*
 * Static helpers that turn a clicked feed item (RecommendItemModel), a shake result or an AR
 * target into a navigation action. The main path is reportClickAndOpen, which schedules the item's
 * statistics URLs and then calls dispatchItem. dispatchItem tests the item's type predicates in a
 * fixed order and hands the first match to one open helper. Most helpers build a fresh
 * ActionRouter around the given context and call one method on it, while others start an activity
 * directly. No state is kept between calls, but several helpers cast the context to Activity, so
 * callers on those paths must pass an Activity.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ADLiveInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ADWebModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AppOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GalleryModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShakeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShowAnimationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherCityStorage;
import com.zalrito.SYLATO_Phone.view.channellist.ad_channellist.AdChannelListActivity;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallHandler;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallModel;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.photoaritcle.PicNewsDetailActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.skincenter.SkinDetailActivity;
import com.zalrito.SYLATO_Phone.view.snspro.HomepageActivity;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFriendActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.analytics.OpenSource;
import app.ar.TargetStatReporter;
import app.channel3.ChannelOpener;
import app.stat.StatisticsScheduler;
import app.touch2.UrlMacroReplacer;
import app.util.CommonParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentOpener {
    /**
     * Wraps one article into a BaseArticleContentResult for the article screen. The pk falls back
     * to the article's app_ids when the given key is empty. A missing ChannelUrlModel is created,
     * and the comment, like-count and local save/remove URLs are then overwritten from the common
     * API info on the passed object itself, so the caller's model is changed too.
     */
    static BaseArticleContentResult buildArticleResult(ArticleModel articleModel, ChannelUrlModel channelUrlModel, String str) {
        BaseArticleContentResult baseArticleContentResult = new BaseArticleContentResult();
        if (articleModel != null && TextUtils.isEmpty(str)) {
            str = articleModel.getApp_ids();
        }
        baseArticleContentResult.setmPk(str);
        ArrayList arrayList = new ArrayList();
        // The list is added to even when articleModel is null, so it can hold a single null entry.
        arrayList.add(articleModel);
        baseArticleContentResult.setAllContent(arrayList);
        AppCommonApiResult commonApi = SnsApi.getInstance().getCommonApi();
        if (channelUrlModel == null) {
            channelUrlModel = new ChannelUrlModel();
        }
        channelUrlModel.setComment_reply_url(commonApi.getInfo().getComment_reply_url());
        channelUrlModel.setComment_list_url(commonApi.getInfo().getComment_list_url());
        channelUrlModel.setComment_count_url(commonApi.getInfo().getComment_count_url());
        channelUrlModel.setComment_url(commonApi.getInfo().getComment_url());
        // The shared like URL is stored here as the like-count URL, not as a save or remove URL.
        channelUrlModel.setLike_count_url(commonApi.getInfo().getLike_url());
        channelUrlModel.setLocalremove_url(commonApi.getInfo().getLocalremove_url());
        // A read-stat URL already present is kept, and the built-in default is used only when none
        // is set.
        if (channelUrlModel.getReadstat() == null) {
            channelUrlModel.setReadstat("http://stat.newsportal.example/stat.php");
        }
        channelUrlModel.setLocalsave_url(commonApi.getInfo().getLocalsave_url());
        baseArticleContentResult.setmChannelUrlModel(channelUrlModel);
        return baseArticleContentResult;
    }

    /**
     * For every deep-link tracking URL, fills three macros and schedules the result. __DP_REASON__
     * becomes "2", and __DP_RESULT__ becomes "0" when z is true and "1" otherwise. __TS__ gets the
     * current time in milliseconds, taken once so all URLs share it. A null or empty list
     * schedules nothing.
     */
    public static void reportDeepLinkResult(ArrayList<String> arrayList, Context context, boolean z) {
        if (arrayList != null && !arrayList.isEmpty()) {
            Map<String, String> urlParams = new HashMap<>();
            urlParams.put("__DP_REASON__", "2");
            urlParams.put("__DP_RESULT__", z ? "0" : "1");
            urlParams.put("__TS__", String.valueOf(System.currentTimeMillis()));
            for (String url : arrayList) {
                String replacedUrl = UrlMacroReplacer.replaceMacros(url, urlParams);
                StatisticsScheduler.getInstance(context).scheduleDefault(replacedUrl);
            }
        }
    }

    /**
     * Opens the channel-list screen with the item's title and the block topic's API URL. Nothing
     * happens without a block topic, and the transition cast needs an Activity context.
     */
    private static void openChannelList(Context context, RecommendItemModel recommendItemModel) {
        if (recommendItemModel != null) {
            ChannelListInfoModel block_topic = recommendItemModel.getBlock_topic();
            if (block_topic != null) {
                Intent intent = new Intent(context, AdChannelListActivity.class);
                intent.putExtra("title", recommendItemModel.getTitle());
                intent.putExtra("url", block_topic.getApi_url());
                context.startActivity(intent);
                ActivityTransitions.pushLeftIn((Activity) context);
            }
        }
    }

    /**
     * Converts each gallery media into a PhotoScanBaseData and opens the picture viewer with the
     * whole list. Nothing opens for a missing gallery or an empty or null media list.
     */
    private static void openGallery(Context context, RecommendItemModel recommendItemModel, ChannelUrlModel channelUrlModel) {
        GalleryModel gallery;
        if (recommendItemModel != null && (gallery = recommendItemModel.getGallery()) != null) {
            List<ArticleMediaModel> medias = gallery.getMedias();
            if (medias != null && medias.size() != 0) {
                ArrayList arrayList = new ArrayList();
                int size = medias.size();
                for (int i = 0; i < size; i++) {
                    ArticleMediaModel articleMediaModel = medias.get(i);
                    PhotoScanBaseData photoScanBaseData = new PhotoScanBaseData();
                    photoScanBaseData.setUrl(articleMediaModel.getUrl());
                    photoScanBaseData.setThumbUrl(articleMediaModel.getM_url());
                    // Some fields are reused as carriers: the note holds the raw URL and the link
                    // URL holds the media id.
                    photoScanBaseData.setNote(articleMediaModel.getRaw_url());
                    photoScanBaseData.setLinkUrl(articleMediaModel.getId());
                    // Width carries the total media count, not a size. Example: with 3 medias,
                    // every entry gets width 3 and offsetX 1, 2 and 3.
                    photoScanBaseData.setWidth(medias.size());
                    // Positions are 1-based
                    photoScanBaseData.setOffsetX(i + 1);
                    photoScanBaseData.setTitle(gallery.getTitle());
                    photoScanBaseData.setContentText(articleMediaModel.getComment());
                    arrayList.add(photoScanBaseData);
                }
                Intent intent = new Intent(context, PicNewsDetailActivity.class);
                intent.putParcelableArrayListExtra("PICNEWSMODEL", arrayList);
                context.startActivity(intent);
                ActivityTransitions.pushLeftIn((Activity) context);
            }
        }
    }

    /**
     * Opens the ad web page through the router with the item's title and the model's user-info
     * flag, and does nothing when there is no ADWebModel.
     */
    public static final void openAdWeb(RecommendItemModel recommendItemModel, Context context) {
        if (recommendItemModel != null) {
            ActionRouter actionRouter = new ActionRouter(context);
            ADWebModel adWebModel = recommendItemModel.getAdWebModel();
            if (adWebModel != null) {
                actionRouter.openWebBrowser(recommendItemModel.getTitle(), adWebModel.isNeedUserInfo(), adWebModel);
            }
        }
    }

    /**
     * Opens the article screen for the item's article. The item must be non-null because it is
     * read without a check. Its channel pk for PV stats becomes the result pk, falling back to
     * app_ids when empty. The screen is started only when the context is an Activity, with request
     * code 1; other contexts do nothing.
     */
    public static final void openArticle(Context context, RecommendItemModel recommendItemModel, ChannelUrlModel channelUrlModel, String str, String str2) {
        ArticleModel article = recommendItemModel.getArticle();
        if (article != null) {
            Intent intent = new Intent(context, SnsArticleContentActivity.class);
            intent.putExtra("SnsArticleResult", buildArticleResult(article, channelUrlModel, recommendItemModel.getChannelPkOfPvStat()));
            intent.putExtra("pos", str);
            intent.putExtra("pos_id", str2);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 1);
                ActivityTransitions.pushLeftIn(activity);
            }
        }
    }

    /**
     * Turns the item's block info into a ChannelModel, carries over any in-open info, and opens it
     * through the router with the caller's source. The item must be non-null.
     */
    public static final void openBlock(RecommendItemModel recommendItemModel, Context context, OpenSource openSource) {
        ActionRouter actionRouter = new ActionRouter(context);
        BlockInfoModel block_info = recommendItemModel.getBlock_info();
        if (block_info != null) {
            ChannelModel channelModel = ActionRouter.toChannelModel(block_info);
            if (recommendItemModel.getInOpenInfo() != null) {
                channelModel.setInOpenInfo(recommendItemModel.getInOpenInfo());
            }
            actionRouter.openChannel(channelModel, openSource);
        }
    }

    public static final void openDiscussion(RecommendItemModel recommendItemModel, Context context) {
        if (recommendItemModel != null) {
            ActionRouter actionRouter = new ActionRouter(context);
            TopicModel topicModel = recommendItemModel.getTopicModel();
            if (topicModel != null) {
                actionRouter.openPostList(topicModel);
            }
        }
    }

    /**
     * Same conversion as openBlock, but opens through ChannelOpener with the default source
     * instead of the router.
     */
    public static final void openFlock(RecommendItemModel recommendItemModel, Context context, String str) {
        BlockInfoModel block_info = recommendItemModel.getBlock_info();
        if (block_info != null) {
            ChannelModel channelModel = ActionRouter.toChannelModel(block_info);
            if (recommendItemModel.getInOpenInfo() != null) {
                channelModel.setInOpenInfo(recommendItemModel.getInOpenInfo());
            }
            ChannelOpener.openChannel(context, channelModel, OpenSource.OpenDefault);
        }
    }

    /**
     * Live info takes priority. Without it, the item's web URL is played as a video keyed by the
     * item id, and with neither, nothing opens.
     */
    public static final void openLive(RecommendItemModel recommendItemModel, Context context, String str, String str2) {
        if (recommendItemModel != null) {
            ADLiveInfoModel live = recommendItemModel.getLive();
            if (live != null) {
                new ActionRouter(context).openLive(live, str, str2);
                return;
            }
            WebUrlModel web = recommendItemModel.getWeb();
            if (web != null) {
                new ActionRouter(context).playVideo(new PlayVideoModel.Builder().setVideoId(recommendItemModel.getId()).addStatModels(web.getStatInfos()).setVideoUrl(web.getUrl()).build());
            }
        }
    }

    public static final void openPost(RecommendItemModel recommendItemModel, Context context, String str, String str2) {
        if (recommendItemModel != null) {
            ActionRouter actionRouter = new ActionRouter(context);
            GroupPostModel groupPostModel = recommendItemModel.getGroupPostModel();
            if (groupPostModel != null) {
                actionRouter.openGroupPostWithPos(groupPostModel, str, str2);
            }
        }
    }

    public static final void openPostLabel(RecommendItemModel recommendItemModel, Context context) {
        if (recommendItemModel != null) {
            ActionRouter actionRouter = new ActionRouter(context);
            TopicModel postLabel = recommendItemModel.getPostLabel();
            if (postLabel != null) {
                actionRouter.openPostLabel(postLabel);
            }
        }
    }

    /**
     * Starts the skin detail screen with the item's skin model put into the bundle as is, even
     * when that model is null.
     */
    private static void openSkin(Context context, RecommendItemModel recommendItemModel) {
        if (recommendItemModel != null) {
            Intent intent = new Intent(context, SkinDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("skin_model", recommendItemModel.getSkinModel());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the topic's feature page with the item pk and the topic's layout style. The item must
     * be non-null.
     */
    public static final void openTopic(RecommendItemModel recommendItemModel, Context context) {
        ActionRouter actionRouter = new ActionRouter(context);
        BlockInfoModel topic = recommendItemModel.getTopic();
        if (topic != null) {
            actionRouter.openFeaturePro(topic, recommendItemModel.getPk(), topic.getLayoutStyle());
        }
    }

    /**
     * Plays the item's video URL with its stat models and the item id as video id, and does
     * nothing when there is no video.
     */
    public static final void openVideo(RecommendItemModel recommendItemModel, Context context) {
        if (recommendItemModel != null) {
            WebUrlModel video = recommendItemModel.getVideo();
            if (video != null) {
                new ActionRouter(context).playVideo(new PlayVideoModel.Builder().setVideoId(recommendItemModel.getId()).addStatModels(video.getStatInfos()).setVideoUrl(video.getUrl()).build());
            }
        }
    }

    /**
     * The blank flag picks the route. Blank URLs go to openSafari with only the URL and the
     * user-info flag, and the others go to openWebUrl with the show arguments and layout style
     * too.
     */
    public static final void openWeb(RecommendItemModel recommendItemModel, Context context) {
        ActionRouter actionRouter = new ActionRouter(context);
        WebUrlModel web = recommendItemModel.getWeb();
        if (web != null) {
            if (web.isBlank()) {
                actionRouter.openSafari(web.getUrl(), web.isNeedUserInfo());
            } else {
                actionRouter.openWebUrl(web.getUrl(), web.isNeedUserInfo(), web.getWeb_show_arg(), web.getLayoutStyle());
            }
        }
    }

    /**
     * Passes the weekend model to the router without checking it for null.
     */
    public static final void openWeekend(RecommendItemModel recommendItemModel, Context context) {
        if (recommendItemModel != null) {
            new ActionRouter(context).openWeekend(recommendItemModel.getWeekend());
        }
    }

    /**
     * Opens the life page with the item's title and weekend block.
     */
    public static final void openWeekendBlock(Context context, RecommendItemModel recommendItemModel) {
        if (recommendItemModel != null) {
            new ActionRouter(context).openLifePage(recommendItemModel.getTitle(), recommendItemModel.getWeekend_block());
        }
    }

    /**
     * Opens only for a non-null activity and a user flagged by isSYLATOUser. All other cases do
     * nothing.
     */
    public static void openUserHomepage(Activity activity, SnsUserModel snsUserModel) {
        if (activity != null && snsUserModel != null && snsUserModel.isSYLATOUser()) {
            activity.startActivity(HomepageActivity.newIntent(activity, SnsFriendActivity.FragmentType.isDynamicFragment, snsUserModel));
            ActivityTransitions.pushLeftIn(activity);
        }
    }

    // Open types that are handled through the special-info dispatcher
    private static boolean isSpecialOpenType(String str) {
        // Matching is exact and case-sensitive against eight fixed strings, and null or empty
        // gives false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return "deep_link".equals(str) || "live".equals(str) || "ar".equals(str) || "topic".equals(str) || "post".equals(str) || "block".equals(str) || "flock".equals(str) || "web".equals(str);
    }

    /**
     * The mode i decides the stat and whether to open. With 0, a click stat is sent and the page
     * always opens. With 1, a jump stat is sent and the page opens only when the target
     * auto-jumps. Any other value sends no stat and opens only on auto-jump. A null target does
     * nothing.
     */
    public static void openArTarget(Context context, ARTargetModel aRTargetModel, int i) {
        if (aRTargetModel != null) {
            if (i != 0) {
                if (i == 1) {
                    new TargetStatReporter(context, aRTargetModel).sendJumpStat();
                }
            } else {
                new TargetStatReporter(context, aRTargetModel).sendClickStat();
            }
            boolean z = aRTargetModel.isAutoJump() || i == 0;
            if (z) {
                new ActionRouter(context).openWebPageDefault(aRTargetModel.getOpenUrl(), (String) null, (com.zalrito.SYLATO_Phone.model.apimodel.WebShowInfoModelModel) null, (String) null);
            }
        }
    }

    /**
     * Default-source shortcut for openItemWithSource.
     */
    public static void openItem(RecommendItemModel recommendItemModel, Context context, ChannelUrlModel channelUrlModel) {
        openItemWithSource(recommendItemModel, context, channelUrlModel, OpenSource.OpenDefault);
    }

    /**
     * Shortcut for reportClickAndOpen with no position or position id.
     */
    public static void openItemWithSource(RecommendItemModel recommendItemModel, Context context, ChannelUrlModel channelUrlModel, OpenSource openSource) {
        reportClickAndOpen(recommendItemModel, context, channelUrlModel, openSource, (String) null, (String) null);
    }

    /**
     * Reports the click, then opens the item. The ad stat URL is scheduled only when the item asks
     * for statistics, with the cached common params plus the saved global city name. Every click
     * URL in the item's list is scheduled with default params regardless of that flag. Dispatch
     * runs even for a null item, and dispatchItem checks for that.
     */
    public static void reportClickAndOpen(RecommendItemModel recommendItemModel, Context context, ChannelUrlModel channelUrlModel, OpenSource openSource, String str, String str2) {
        if (recommendItemModel != null) {
            if (recommendItemModel.needStatistics()) {
                new StringBuilder().append("recommendItemModel.needStatistics: ").append(recommendItemModel.needStatistics());
                HashMap<String, String> params = CommonParams.getCacheParams(context);
                params.put("city", new WeatherCityStorage(context).getSavedCityName(WeatherCityStorage.CityInfoType.isGlobal));
                StatisticsScheduler.getInstance(context).scheduleWithParams(recommendItemModel.getAds_stat_url(), params);
            }
            List statClickUrlArray = recommendItemModel.getStatClickUrlArray();
            if (statClickUrlArray != null && !statClickUrlArray.isEmpty()) {
                for (String url : (List<String>) statClickUrlArray) {
                    StatisticsScheduler.getInstance(context).scheduleDefault(url);
                }
            }
        }
        dispatchItem(recommendItemModel, context, channelUrlModel, openSource, str, str2);
    }

    /**
     * Picks exactly one action by testing the type predicates in this order, so the first true one
     * wins and later branches never see that item. For example, a DSP video that is also a deep
     * link is handled in the DSP branch. An item matching none of the predicates falls through to
     * the DSP install handler's simple click. A null item does nothing.
     */
    public static void dispatchItem(RecommendItemModel recommendItemModel, Context context, ChannelUrlModel channelUrlModel, OpenSource openSource, String str, String str2) {
        RecommendItemModel recommendItemModel2;
        SpecialInfoModel specialInfoModel;
        if (recommendItemModel != null) {
            if (recommendItemModel.isArticle()) {
                ArticleModel article = recommendItemModel.getArticle();
                if (article != null && (specialInfoModel = article.getSpecial_info()) != null) {
                    String str3 = specialInfoModel.getOpen_type();
                    ActionRouter actionRouter = new ActionRouter(context);
                    // Articles of type "web2", or whose special info has one of the special open
                    // types, go to the special dispatcher with only the position string. The
                    // others open as a normal article.
                    if ("web2".equals(article.getType()) || isSpecialOpenType(str3)) {
                        OpenDispatcher.dispatchSpecialDefault(actionRouter, specialInfoModel, article, null, null, null, str);
                    } else {
                        openArticle(context, recommendItemModel, channelUrlModel, str, str2);
                    }
                } else {
                    openArticle(context, recommendItemModel, channelUrlModel, str, str2);
                }
            } else if (recommendItemModel.isDspVideo()) {
                // A DSP video that is not a deep link does nothing here.
                if (recommendItemModel.isDeepLink()) {
                    // The handler's boolean outcome is reported as the deep-link result, "0" for
                    // true and "1" for false. Reporting uses the application context and needs the
                    // full chain down to the URL list to be non-null.
                    boolean handleSpecialInfo = new ActionRouter(context).handleSpecialInfo(recommendItemModel.getSpecialInfoModel());
                    SpecialInfoModel specialInfoModel2 = recommendItemModel.getSpecialInfoModel();
                    if (!(specialInfoModel2 == null || specialInfoModel2.getDspStatInfo() == null || specialInfoModel2.getDspStatInfo().getDeepLinkUrlList() == null)) {
                        reportDeepLinkResult(specialInfoModel2.getDspStatInfo().getDeepLinkUrlList(), SYLATOApplication.getInstance().getApplicationContext(), handleSpecialInfo);
                    }
                }
            } else if (recommendItemModel.isBlock()) {
                openBlock(recommendItemModel, context, openSource);
            } else if (recommendItemModel.isWeb()) {
                openWeb(recommendItemModel, context);
            } else if (recommendItemModel.isTopic()) {
                openTopic(recommendItemModel, context);
            } else if (recommendItemModel.isVideo()) {
                openVideo(recommendItemModel, context);
            } else if ("app".equals(recommendItemModel.getType())) {
                ActionRouter actionRouter2 = new ActionRouter(context);
                AppOpenModel app = recommendItemModel.getApp();
                if (app != null) {
                    actionRouter2.openAppOrUrl(app.getWeb_url(), app.getPack_name(), app.getDown_url());
                }
            } else if (recommendItemModel.isFlock()) {
                openFlock(recommendItemModel, context, str);
            } else if (recommendItemModel.isDeepLink()) {
                boolean handleSpecialInfo2 = new ActionRouter(context).handleSpecialInfo(recommendItemModel.getSpecialInfoModel());
                if (!(recommendItemModel.getSpecialInfoModel() == null || recommendItemModel.getSpecialInfoModel().getDspStatInfo() == null || recommendItemModel.getSpecialInfoModel().getDspStatInfo().getDeepLinkUrlList() == null)) {
                    reportDeepLinkResult(recommendItemModel.getSpecialInfoModel().getDspStatInfo().getDeepLinkUrlList(), SYLATOApplication.getInstance().getApplicationContext(), handleSpecialInfo2);
                }
            } else if (recommendItemModel.isArticleLabel()) {
                new ActionRouter(context).openArticleTag(ActionRouter.toChannelModel(recommendItemModel.getArticleTagModel()));
            } else if (recommendItemModel.isGallery()) {
                openGallery(context, recommendItemModel, channelUrlModel);
            } else if (recommendItemModel.isChannelList()) {
                openChannelList(context, recommendItemModel);
            } else if (recommendItemModel.isADWeb()) {
                openAdWeb(recommendItemModel, context);
            } else if (recommendItemModel.isLive()) {
                openLive(recommendItemModel, context, str, str2);
            } else if (recommendItemModel.isDiscussion()) {
                openDiscussion(recommendItemModel, context);
            } else if (recommendItemModel.isPost()) {
                openPost(recommendItemModel, context, str, str2);
            } else if (recommendItemModel.isWeekend()) {
                openWeekend(recommendItemModel, context);
            } else if (recommendItemModel.isWeekendBlock()) {
                openWeekendBlock(context, recommendItemModel);
            } else if (recommendItemModel.isZsa()) {
                // Unwraps the animation's nested open info and dispatches it recursively with the
                // same arguments. Nothing happens when either level is missing.
                ShowAnimationModel showAnimationModel = recommendItemModel.getShowAnimationModel();
                if (showAnimationModel != null && (recommendItemModel2 = showAnimationModel.getOpenInfo()) != null) {
                    dispatchItem(recommendItemModel2, context, channelUrlModel, openSource, str, str2);
                }
            } else if (recommendItemModel.isSkin()) {
                openSkin(context, recommendItemModel);
            } else if (recommendItemModel.isSnsFeed()) {
                // The cast requires an Activity context for social feed items.
                openUserHomepage((Activity) context, recommendItemModel.getSnsUserModel());
            } else {
                DspInstallHandler.getInstance().handleSimpleClick(context, DspInstallModel.newBuilder(recommendItemModel).build());
            }
        }
    }

    /**
     * Only the "web" shake type does anything. It makes the same blank or non-blank choice as
     * openWeb, and a missing web model does nothing.
     */
    public static void openShakeInfo(Context context, ShakeInfoModel shakeInfoModel) {
        if (shakeInfoModel != null) {
            if ("web".equals(shakeInfoModel.getType())) {
                WebUrlModel shakeWebUrlModel = shakeInfoModel.getWeb();
                if (shakeWebUrlModel != null) {
                    ActionRouter actionRouter = new ActionRouter(context);
                    if (shakeWebUrlModel.isBlank()) {
                        actionRouter.openSafari(shakeWebUrlModel.getUrl(), shakeWebUrlModel.isNeedUserInfo());
                    } else {
                        actionRouter.openWebUrl(shakeWebUrlModel.getUrl(), shakeWebUrlModel.isNeedUserInfo(), shakeWebUrlModel.getWeb_show_arg(), shakeWebUrlModel.getLayoutStyle());
                    }
                }
            }
        }
    }
}
