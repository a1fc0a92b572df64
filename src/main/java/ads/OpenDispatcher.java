/*
 * Turns an open_type string from an ad, an iPad config entry, a custom config entry or a
 * special-info model into one ActionRouter call. The dispatch methods test the type against fixed
 * strings in order, so the first matching branch wins and an unmatched type does nothing. Only
 * dispatchSpecial reports that case, by returning false. dispatchAdOpen builds its own
 * ActionRouter from a context, while the others reuse the caller's. Channel branches turn block
 * info into a ChannelModel through ActionRouter.toChannelModel, either directly or through
 * resolveChannel.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.flock.FlockFragment;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;

import java.util.List;

public class OpenDispatcher {

    /**
     * Picks the channel for block-type specials. When openArg is the flock-list event key or
     * exactly "Block", the channel is rebuilt from blockInfoModel; any other argument, null or
     * empty included, keeps defaultChannel. For example, openArg "Block" still opens the block
     * info's channel even when the caller passed a tag channel.
     */
    private static ChannelModel resolveChannel(String openArg, ChannelModel defaultChannel, BlockInfoModel blockInfoModel) {
        if (!TextUtils.isEmpty(openArg) && (openArg.equals(FlockFragment.FLOCK_LIST_EVENT_KEY) ||
                openArg.equals("Block"))) {
            return ActionRouter.toChannelModel(blockInfoModel);
        }
        return defaultChannel;
    }

    /**
     * Types "app" and "new_app" both try the Android open url with the web and download urls as
     * the other inputs. "block" and "new_block" differ only in calling openChannelDefault versus
     * openChannelSimple.
     */
    public static void dispatchAdOpen(@NonNull ArticleAdInfoModel articleAdInfoModel,
                                      Context context) {
        ActionRouter actionRouter = new ActionRouter(context);

        String openType = articleAdInfoModel.getOpen_type();
        String webUrl = articleAdInfoModel.getWeb_url();
        String downUrl = articleAdInfoModel.getDown_url();
        String androidOpenUrl = articleAdInfoModel.getAndroid_open_url();

        if ("app".equals(openType)) {
            actionRouter.openAppOrUrl(androidOpenUrl, webUrl, downUrl);
        } else if ("new_app".equals(openType)) {
            actionRouter.openAppOrUrl(androidOpenUrl, webUrl, downUrl);
        } else if ("web".equals(openType)) {
            actionRouter.openWebUrlDefault(articleAdInfoModel.getWeb_url(), articleAdInfoModel.isNeedUserInfo(), articleAdInfoModel.getWeb_show_arg());
        } else if ("safari".equals(openType)) {
            actionRouter.openSafari(articleAdInfoModel.getWeb_url(), articleAdInfoModel.isNeedUserInfo());
        } else if ("block".equals(openType)) {
            actionRouter.openChannelDefault(ActionRouter.toChannelModel(articleAdInfoModel.getOpen_info()));
        } else if ("new_block".equals(openType)) {
            actionRouter.openChannelSimple(ActionRouter.toChannelModel(articleAdInfoModel.getOpen_info()));
        } else if ("topic".equals(openType)) {
            actionRouter.openFeatureWithPk(articleAdInfoModel.getOpen_info(), null);
        } else if ("weekend".equals(openType)) {
            actionRouter.openWeekend(articleAdInfoModel.getWeekend());
        } else if ("discussion".equals(openType)) {
            actionRouter.openPostList(articleAdInfoModel.getTopic());
        } else if ("post".equals(openType)) {
            actionRouter.openGroupPost(articleAdInfoModel.getPost());
        } else if ("a".equals(openType)) {
            // Article ads wrap only the article in a new ADOpenModel, so they go through the
            // router's generic openAdModel path.
            ADOpenModel newOpenModel = new ADOpenModel();
            newOpenModel.setArticle(articleAdInfoModel.getArticle());
            actionRouter.openAdModel(newOpenModel);
        } else if ("live".equals(openType)) {
            actionRouter.openLive(articleAdInfoModel.getLive());
        }
    }

    /**
     * Handles only "web" and "safari". A null model or a null type returns at once, and every
     * other type is ignored.
     */
    public static void dispatchIpadConfig(ActionRouter actionRouter, IpadConfigDiyModel ipadConfigDiyModel) {
        if (ipadConfigDiyModel == null) {
            return;
        }
        String openType = ipadConfigDiyModel.getOpen_type();
        if (openType == null) {
            return;
        }
        if ("web".equals(openType)) {
            actionRouter.openWebUrlDefault(ipadConfigDiyModel.getWeb_url(), ipadConfigDiyModel.isNeedUserInfo(), ipadConfigDiyModel.getWeb_show_arg());
        } else if ("safari".equals(openType)) {
            actionRouter.openSafari(ipadConfigDiyModel.getWeb_url(), ipadConfigDiyModel.isNeedUserInfo());
        }
    }

    /**
     * Works like dispatchIpadConfig but also covers apps, topics, channels, articles, discussions,
     * posts and weekends. For "a", the article opens in the caller's channelUrlModel and tagBlock
     * context, with no open argument or source.
     */
    public static void dispatchDiy(ActionRouter actionRouter, IpadConfigDiyModel ipadConfigDiyModel,
                                   ChannelUrlModel channelUrlModel, ChannelModel tagBlock) {
        if (ipadConfigDiyModel == null) {
            return;
        }
        String openType = ipadConfigDiyModel.getOpen_type();
        if (openType == null) {
            return;
        }
        if ("web".equals(openType)) {
            actionRouter.openWebUrlDefault(ipadConfigDiyModel.getWeb_url(), ipadConfigDiyModel.isNeedUserInfo(), ipadConfigDiyModel.getWeb_show_arg());
        } else if ("safari".equals(openType)) {
            actionRouter.openSafari(ipadConfigDiyModel.getWeb_url(), ipadConfigDiyModel.isNeedUserInfo());
        } else if ("app".equals(openType)) {
            actionRouter.openAppOrUrl(ipadConfigDiyModel.getAndroid_open_url(), ipadConfigDiyModel.getWeb_url(), ipadConfigDiyModel.getDown_url());
        } else if ("new_app".equals(openType)) {
            actionRouter.openAppOrUrl(ipadConfigDiyModel.getAndroid_open_url(), ipadConfigDiyModel.getWeb_url(), ipadConfigDiyModel.getDown_url());
        } else if ("topic".equals(openType)) {
            actionRouter.openFeatureWithPk(ipadConfigDiyModel.getmADTopicInfoModel(), null);
        } else if ("block".equals(openType)) {
            actionRouter.openChannelDefault(ActionRouter.toChannelModel(ipadConfigDiyModel.getmADTopicInfoModel()));
        } else if ("new_block".equals(openType)) {
            actionRouter.openChannelSimple(ActionRouter.toChannelModel(ipadConfigDiyModel.getmADTopicInfoModel()));
        } else if ("a".equals(openType)) {
            actionRouter.openRelativeArticle(channelUrlModel, ipadConfigDiyModel.getArticle(), tagBlock, null, null);
        } else if ("discussion".equals(openType)) {
            actionRouter.openPostList(ipadConfigDiyModel.getTopicModel());
        } else if ("post".equals(openType)) {
            actionRouter.openGroupPost(ipadConfigDiyModel.getGroupPostModel());
        } else if ("weekend".equals(openType)) {
            actionRouter.openWeekend(ipadConfigDiyModel.getWeekend());
        }
    }

    /**
     * Opens a special-info entry and returns true when some branch handled it, or false for an
     * unknown type. specialModel must be non-null, because its type is read first. The "topic"
     * branch also reads articleModel's pk, and the "ar" branch dereferences the AR model.
     */
    public static boolean dispatchSpecial(ActionRouter actionRouter, SpecialInfoModel specialModel,
                                          ArticleModel articleModel, ChannelModel tagBlock,
                                          ChannelUrlModel thisAirChannelUrlModel, List<ChannelShareModel> shareModels,
                                          String openArg, String articleSource
    ) {
        ChannelModel airChannelModel;
        String openType = specialModel.getOpen_type();
        // A channel passed by the caller takes priority; without one, the channel is built from
        // the special's block info. This channel is then the default for the block branches and
        // the context for the article and web views.
        if (tagBlock == null) {
            airChannelModel = ActionRouter.toChannelModel(specialModel.getBlock_info());
        } else {
            airChannelModel = tagBlock;
        }

        if ("web".equals(openType)) {
            actionRouter.openWebUrlDefault(specialModel.getWeb_url(), specialModel.isNeedUserInfo(), specialModel.getWeb_show_arg());
        } else if ("safari".equals(openType)) {
            actionRouter.openSafari(specialModel.getWeb_url(), specialModel.isNeedUserInfo());
        } else if ("app".equals(openType)) {
            actionRouter.openAppOrUrl(specialModel.getAndroid_open_url(), specialModel.getWeb_url(), specialModel.getDown_url());
        } else if ("new_app".equals(openType)) {
            actionRouter.openAppOrUrl(specialModel.getAndroid_open_url(), specialModel.getWeb_url(), specialModel.getDown_url());
        } else if ("block".equals(openType)) {
            actionRouter.openChannelDefault(resolveChannel(openArg, airChannelModel, specialModel.getBlock_info()));
        } else if ("new_block".equals(openType)) {
            actionRouter.openChannelSimple(resolveChannel(openArg, airChannelModel, specialModel.getBlock_info()));
        } else if ("video".equals(openType)) {
            String videoUrl = specialModel.getVideo_url();
            String videoAspectRatio = specialModel.getVideo_size();
            PlayVideoModel  playVideoModel = new PlayVideoModel.Builder()
                    .setVideoAspectRatio(videoAspectRatio)
                    .setVideoId(videoUrl)
                    .addStatModels(specialModel.getStatInfos())
                    .build();
            actionRouter.playVideo(playVideoModel);
        } else if ("web3".equals(openType) && !AudioTypeArticleUtils.isForbidSlide(articleModel)) {
            actionRouter.openSimpleWebView(articleModel, airChannelModel, thisAirChannelUrlModel, shareModels);
        } else if ("live".equals(openType)) {
            actionRouter.openLiveFromArticle(articleModel, openArg, articleSource);
        } else if ("discussion".equals(openType)) {
            actionRouter.openPostList(specialModel.getTopicModel());
        } else if ("post".equals(openType)) {
            actionRouter.openGroupPostWithPos(specialModel.getGroupPostModel(), openArg, articleSource);
        } else if ("weekend".equals(openType)) {
            actionRouter.openWeekend(specialModel.getWeekend());
        } else if ("article_video".equals(openType)
                || AudioTypeArticleUtils.isForbidSlide(articleModel)) {
            actionRouter.openRelativeArticle(thisAirChannelUrlModel, articleModel, airChannelModel, openArg, articleSource);
        } else if ("article_short_video".equals(openType)) {
            actionRouter.openRelativeArticle(thisAirChannelUrlModel, articleModel, airChannelModel, openArg, articleSource, null);
        } else if ("zsa".equals(openType)) {
            actionRouter.showAnimation(specialModel,thisAirChannelUrlModel);
        } else if ("ar".equals(openType)) {
            actionRouter.openArWebPage(specialModel.getARModel().getApiUrl(), specialModel.isNeedUserInfo(), specialModel.getWeb_show_arg());
        } else if ("deep_link".equalsIgnoreCase(openType)) {
            boolean openResult = actionRouter.handleSpecialInfo(specialModel);
            if (specialModel.getDspStatInfo() != null && specialModel.getDspStatInfo().getDeepLinkUrlList() != null) {
                ContentOpener.reportDeepLinkResult(specialModel.getDspStatInfo().getDeepLinkUrlList(), SYLATOApplication.getInstance().getApplicationContext(), openResult);
            }
        } else if ("topic".equals(openType)) {
            // An article without a pk opens the feature with an empty article id instead of null.
            String aid = "";
            if (articleModel.getPk() != null) {
                aid = articleModel.getPk();
            }
            actionRouter.openFeatureWithPk(specialModel.getBlock_info(), aid);
        } else if ("flock".equals(openType)) {
            actionRouter.openFlock(ActionRouter.toChannelModel(specialModel.getBlock_info()), openArg);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same as dispatchSpecial, with a null article source.
     */
    public static boolean dispatchSpecialDefault(ActionRouter actionRouter, SpecialInfoModel specialModel,
                                                 ArticleModel articleModel, ChannelModel tagBlock,
                                                 ChannelUrlModel thisAirChannelUrlModel, List<ChannelShareModel> shareModels,
                                                 String openArg) {
        return dispatchSpecial(actionRouter, specialModel, articleModel, tagBlock, thisAirChannelUrlModel, shareModels, openArg, null);
    }
}
