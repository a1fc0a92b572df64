/*
 * Turns open instructions from the server, and taps in the UI, into Android screen launches. Each
 * public method builds an Intent for one destination, or hands off to a helper such as
 * ChannelOpener, ShareHelper or a background task, and many then play a slide-in transition.
 * dispatchOpenModel is the central switch: it reads an ADOpenModel's open_type string and calls
 * the matching method, and openFromCommandUrl feeds it from a JSON argument carried in a URL. The
 * router keeps three pieces of state: the time of the last live launch, which blocks rapid
 * repeats; a phone-binding model saved until login finishes; and the helper that runs the binding
 * guide.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import login.AuthEvent;
import login.LoginFetchTask;

import app.ar.ArLoadTask;
import app.analytics.OpenSource;
import app.article.data.ArticleResultCache;
import app.block.BlockManager;
import app.channel3.ChannelOpener;
import app.config.AppSettings;
import ui.dialog.ConfirmDialog;
import app.event.BundleKey;
import de.greenrobot.event.EventBus;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.HtmlUtils;
import app.util.NetworkUtils;
import app.util.SystemServices;
import app.util.UrlUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.flock.FlockActivity;
import com.zalrito.SYLATO_Phone.model.apimodel.ADLiveInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ADWebModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AddPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthTokenInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SavePhotoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShowAnimationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebBindingPhoneNumberModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebShowInfoModelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeekendModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoActivity;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.ShortVideoDataHolder;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.content.relative.RelativeArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.relative.RelativeArticleContentResult;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ImmersiveOptions;
import com.zalrito.SYLATO_Phone.view.channelintegration.ArticleTagActivity;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.webview.ARActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.SimpleWebViewActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentActivity;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.zalrito.SYLATO_Phone.view.life.LifeActivity;
import com.zalrito.SYLATO_Phone.view.life.LifeContentActivity;
import com.zalrito.SYLATO_Phone.view.life.LifeFragment;
import com.zalrito.SYLATO_Phone.view.live.LiveActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.SavePhotoTask;
import com.zalrito.SYLATO_Phone.view.post.GroupPostActivity;
import com.zalrito.SYLATO_Phone.view.post.PostListActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.SYLATO_Phone.view.setting.SettingMoreActivity;
import com.zalrito.SYLATO_Phone.view.share.QQShareParams;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.share.WebShareQQActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;
import com.zalrito.SYLATO_Phone.wxapi.WeChatLaunchMiniProgramModel;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Many methods cast the context to Activity, either for startActivityForResult or for
 * ActivityTransitions. Create the router with an Activity unless a caller only uses the methods
 * that check instanceof first.
 */
public class ActionRouter {
    /**
     * Protected, so subclasses can reach it. Every launch goes through this context, so its type
     * decides whether the Activity casts below succeed.
     */
    protected Context context = null;
    /**
     * Set by dispatchOpenModel for "open_phone_number". Read again by bindPhoneNumber, which may
     * run later, after the login screen posts its completion event.
     */
    private WebBindingPhoneNumberModel bindingPhoneModel;
    /**
     * Holds the guide helper that bindPhoneNumber starts for the "binding" action.
     */
    private BindingPhoneGuideHelper snsBindingHelper;
    /**
     * Starts at 0, so the first openLive call on a router always passes the one-second check.
     */
    private long lastLiveOpenTime;//最后一次打开直播的时间

    public ActionRouter(Context context) {
        this.context = context;
    }

    /**
     * Does nothing for a null block. postId travels under the "pk" key. currentCommentId is stored
     * under the "layoutStyle" key, and openFeatureWithPk passes null for it.
     */
    public void openFeaturePro(BlockInfoModel blockInfoModel, String postId, String currentCommentId) {
        if (blockInfoModel == null) {
            return;
        }
        Intent it = new Intent();
        it.setClass(this.context, FeatureProActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("block_info", blockInfoModel);
        bundle.putString("layoutStyle", currentCommentId);
        bundle.putString("pk", postId);
        it.putExtras(bundle);
        this.context.startActivity(it);
        // The cast requires an Activity context, because the transition is applied to the calling
        // Activity.
        ActivityTransitions.pushLeftIn((Activity) this.context);
    }

    /**
     * Central launcher for the in-app browser, reached from openWebPageDefault, openWebUrl,
     * openWebUrlFullScreen and handleSpecialInfo. An empty or null URL is ignored.
     */
    public void openWebPage(String webUrl, String pos, WebShowInfoModelModel webShowInfoModelModel, String layoutStyle, boolean isFullScreen) {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        Intent intent = new Intent(this.context, WebBrowserBaseActivity.class);
        if (webUrl.startsWith("http")) {
            intent.putExtra("url", webUrl);
        } else {
            intent.putExtra("url", "http://" + webUrl);
        }
        // This extra is written first from pos. When a WebShowInfoModelModel is given, its loading
        // title overwrites it a few lines below.
        intent.putExtra(WebBrowserBaseActivity.LOADING_MESSAGE_KEY, pos);
        intent.putExtra("mIsFullScreen", isFullScreen);
        if (webShowInfoModelModel != null) {
            intent.putExtra(WebBrowserBaseActivity.LOADING_MESSAGE_KEY, webShowInfoModelModel.getLoading_title());
            intent.putExtra(WebBrowserBaseActivity.TITLE_KEY, webShowInfoModelModel.getTitle());
            intent.putExtra(WebBrowserBaseActivity.BAR_POSITION_KEY, webShowInfoModelModel.getToolbar_position());
            intent.putExtra(WebBrowserBaseActivity.LOADING_TEXT_KEY, webShowInfoModelModel.getLoading_text());
            // "isMoreSetting" is set to false only when the flag is exactly "Y". In every other
            // case the extra is left off, and the receiving screen uses its own default.
            if ("Y".equals(webShowInfoModelModel.getDisable_more_btn())) {
                intent.putExtra("isMoreSetting", false);
            }
        }
        if ("1".equals(layoutStyle)) {
            intent.putExtra("isSpecialAnim", true);
        }
        intent.putExtra("def", false);
        // From an Activity the page opens with request code 0, so the caller's onActivityResult
        // sees it close. Mini-app URLs slide up; all other URLs slide in from the left.
        if (this.context instanceof Activity) {
            ((Activity) this.context).startActivityForResult(intent, 0);
            if (WebBrowserBaseActivity.isMiniAppUrl(webUrl)) {
                ActivityTransitions.pushUpIn((Activity) this.context);
            } else {
                ActivityTransitions.pushLeftIn((Activity) this.context);
            }
        } else {
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    /**
     * Same intent layout as openWebPage, but targets ARActivity. The URL is built through UrlUtils
     * first.
     */
    public void openArWebPage(String webUrl, boolean needSetUserInfo, WebShowInfoModelModel webShowInfoModelModel) {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        // the AR page needs a supported CPU
        if (!ArLoadTask.hasArmAbi()) {
            Toast.makeText(this.context, this.context.getString(R.string.cpu_error), Toast.LENGTH_SHORT).show();
            return;
        }
        String url = UrlUtils.buildWebUrl(webUrl, this.context, needSetUserInfo);
        Intent intent = new Intent(this.context, ARActivity.class);
        if (url.startsWith("http")) {
            intent.putExtra("url", url);
        } else {
            intent.putExtra("url", "http://" + url);
        }
        if (webShowInfoModelModel != null) {
            intent.putExtra(WebBrowserBaseActivity.LOADING_MESSAGE_KEY, webShowInfoModelModel.getLoading_title());
            intent.putExtra(WebBrowserBaseActivity.TITLE_KEY, webShowInfoModelModel.getTitle());
            intent.putExtra(WebBrowserBaseActivity.BAR_POSITION_KEY, webShowInfoModelModel.getToolbar_position());
            intent.putExtra(WebBrowserBaseActivity.LOADING_TEXT_KEY, webShowInfoModelModel.getLoading_text());
            if ("Y".equals(webShowInfoModelModel.getDisable_more_btn())) {
                intent.putExtra("isMoreSetting", false);
            }
        }
        intent.putExtra("def", false);
        if (this.context instanceof Activity) {
            ((Activity) this.context).startActivityForResult(intent, 0);
            ActivityTransitions.pushLeftIn((Activity) this.context);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    /**
     * Returns true only when the deep link opened. When it falls back to the web URL, the method
     * still returns false. A non-Activity context or a null model returns false before either path
     * is tried.
     */
    public boolean handleSpecialInfo(SpecialInfoModel specialInfoModel) {
        if (!(this.context instanceof Activity) || specialInfoModel == null) {
            return false;
        }
        if (openDeepLink(specialInfoModel.getDeepLink())) {
            return true;
        }
        openWebUrlDefault(specialInfoModel.getWeb_url(), specialInfoModel.isNeedUserInfo(), specialInfoModel.getWeb_show_arg());
        return false;
    }

    /**
     * Delegates to ContentOpener with the animation's open info. specialInfoModel is dereferenced
     * without a check, so callers must pass a non-null one.
     */
    public void showAnimation(SpecialInfoModel specialInfoModel, ChannelUrlModel channelUrlModel) {
        ShowAnimationModel showAnimationModel = specialInfoModel.getShowAnimationModel();
        if (showAnimationModel == null) {
            return;
        }
        ContentOpener.openItem(showAnimationModel.getOpenInfo(), this.context, channelUrlModel);
    }

    /**
     * Opens the link only when AppUtils reports that something on the device can handle the URI.
     * The caller then gets true and can skip any fallback.
     */
    public boolean openDeepLink(String deepLink) {
        if (TextUtils.isEmpty(deepLink) || !AppUtils.canOpenUri((Activity) this.context, deepLink)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(deepLink));
        // FLAG_ACTIVITY_NEW_TASK lets the external handler start in its own task rather than on
        // top of this app's stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
        return true;
    }

    /**
     * Nothing happens unless both the channel URL model and the article are present.
     */
    public void openFavoriteFeature(ChannelUrlModel channelUrlModel, ArticleModel article, String pk) {
        if (channelUrlModel != null && article != null) {
            // Mutates the caller's article and channel URL model in place: comments are switched
            // off, and the remove URL is pointed at the favourites delete endpoint.
            article.setNo_comment(true);
            List<ArticleModel> articleList = new ArrayList<ArticleModel>();
            articleList.add(article);
            BaseArticleContentResult result = new BaseArticleContentResult();
            channelUrlModel.setLocalremove_url("http://api.newsapp.example/news/fav_act.php?act=delete");
            result.setmChannelUrlModel(channelUrlModel);
            result.setAllContent(articleList);
            result.setmPk(pk);
            // The result must be cached under pk before the activity starts.
            // FeatureContentActivity gets only the "pk" extra and page 1, so it finds the content
            // through this cache entry.
            ArticleResultCache.putResult(result, pk);
            Intent intent = new Intent(this.context, FeatureContentActivity.class);
            intent.putExtra("page", 1);
            intent.putExtra("pk", pk);
            this.context.startActivity(intent);
        }
    }

    public void openFeatureWithPk(BlockInfoModel blockInfoModel, String postId) {
        openFeaturePro(blockInfoModel, postId, null);
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW, outside this app. Null or empty input is
     * ignored, and a missing "http" prefix is added as in openWebPage.
     */
    public void openUrlExternal(String webUrl) {
        if (webUrl != null && !"".equals(webUrl)) {
            if (!webUrl.startsWith("http")) {
                webUrl = "http://" + webUrl;
            }
            Uri uri = Uri.parse(webUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // startActivity throws when no app can handle the intent. The exception is printed and
            // swallowed, so the caller gets no signal that nothing opened.
            try {
                this.context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Three paths by connectivity. With no network, a bottom toast is shown. On Wi-Fi, the player
     * starts at once. On any other connection, the user must confirm in a dialog first.
     */
    public void playVideo(final PlayVideoModel videoModel) {
        if (videoModel == null) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            new CustomToast(this.context).show(this.context.getString(R.string.video_error_network), 0, Gravity.BOTTOM);
        } else if (NetworkUtils.isWifiConnected(this.context)) {
            this.startVideoPlayer(videoModel);
        } else {
            // showDialog is called before the text and listener are set, so the dialog is filled
            // in after it is already showing.
            ConfirmDialog exitDialog = new ConfirmDialog(this.context);
            exitDialog.showDialog();
            exitDialog.setMessageResId(R.string.video_error_notice);
            exitDialog.setYesButtonTextRes(R.string.ad_info_yes);
            exitDialog.setNoButtonTextRes(R.string.ad_info_no);
            exitDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClickYes(View v) {
                    // Only the Yes button starts playback. No and the check box are ignored, so
                    // declining just closes the dialog.
                    ActionRouter.this.startVideoPlayer(videoModel);
                }

                @Override
                public void onClickNo(View v) {
                }

                @Override
                public void onClickCheck(boolean isChecked, View v) {
                }
            });
        }
    }

    private void startVideoPlayer(PlayVideoModel videoModel) {
        Intent playVideoIntent = PlayVideoActivity.newIntent(this.context, videoModel);
        this.context.startActivity(playVideoIntent);
    }

    /**
     * A null check in front of openUrlExternal, which repeats its own empty-string check.
     */
    public void openUrl(String webUrl) {
        if (webUrl == null) {
            return;
        }
        openUrlExternal(webUrl);
    }

    /**
     * Unlike openUrl, the URL first passes through UrlUtils.buildWebUrl, which may add user info
     * when needSetUserInfo is true, and only then opens externally.
     */
    public void openSafari(String url, boolean needSetUserInfo) {
        url = UrlUtils.buildWebUrl(url, this.context, needSetUserInfo);
        openUrlExternal(url);
    }

    /**
     * Wraps the discussion id in a TopicModel whose only field set is pk, then reuses the post
     * writer flow.
     */
    public void openAddPost(AddPostModel addPost) {
        if (addPost != null) {
            TopicModel addPostTopicModel = new TopicModel();
            addPostTopicModel.setPk(addPost.getDiscussionId());
            this.openPostWriter(addPostTopicModel);
        }
    }

    /**
     * Logged-in users go straight to WritePostActivity with request code 1000. Anyone else goes to
     * SnsLoginActivity with requestSource 10 and request code 1001, and the topic model goes along
     * with them. Both branches cast the context to Activity before the instanceof check.
     */
    public void openPostWriter(TopicModel model) {
        if (model != null) {
            if (AppSettings.getInstance(this.context).isLoggedIn()) {
                Intent intent = new Intent();
                intent.setClass(this.context, WritePostActivity.class);
                // The model is cast to Parcelable, so TopicModel must implement it, or this line
                // throws ClassCastException.
                intent.putExtra("KEY_BLOCK_INFO", (Parcelable) model);
                ((Activity) this.context).startActivityForResult(intent, 1000);
                if (this.context instanceof Activity) {
                    ActivityTransitions.pushLeftIn((Activity) this.context);
                }
            } else {
                Intent intent = new Intent(this.context, SnsLoginActivity.class);
                intent.putExtra("topic_model", (Parcelable) model);
                intent.putExtra("requestSource", 10);
                ((Activity) this.context).startActivityForResult(intent, 1001);
                if (this.context instanceof Activity) {
                    ActivityTransitions.pushLeftIn((Activity) this.context);
                }
            }
        }
    }

    /**
     * A null adWebModel cancels the launch. The url argument is put under TITLE_KEY, and the page
     * itself is described by the Parcelable adWebModel. Layout style "1" turns on both the special
     * animation and the ad display flags.
     */
    public void openWebBrowser(String url, boolean needSetUserInfo, ADWebModel adWebModel) {
        if (adWebModel == null) {
            return;
        }
        Intent intent = new Intent(this.context, WebBrowserBaseActivity.class);
        intent.putExtra(WebBrowserBaseActivity.TITLE_KEY, url);
        if ("1".equals(adWebModel.getLayoutStyle())) {
            intent.putExtra("isSpecialAnim", true);
            intent.putExtra("isShowAd", true);
        }
        intent.putExtra("adWebModel", (Parcelable) adWebModel);
        ((Activity) this.context).startActivityForResult(intent, 0);
        ActivityTransitions.pushLeftIn((Activity) this.context);
    }

    /**
     * Fallback chain. If a package name is given, the app must be installed, and then the web link
     * is tried before launching the package by name. With no package name, only the web link is
     * tried. If nothing opened, the download link, when present, goes to the external browser.
     */
    public void openAppOrUrl(String weblink, String packageName, String downloadLink) {
        if (packageName != null && !"".equals(packageName)) {
            // Short-circuit order matters: openAppByPackage runs only when openUrlInBundle
            // returned false.
            if (isAppInstalled(this.context, packageName) && (this.openUrlInBundle(weblink) || this.openAppByPackage(packageName))) {
                return;
            }
        } else if (this.openUrlInBundle(weblink)) {
            return;
        }
        if (downloadLink != null && !"".equals(downloadLink)) {
            this.openUrl(downloadLink);
        }
    }

    /**
     * Fetches the package's launch intent through SystemServices and starts it. Returns false for
     * an empty name or when starting throws. When no launch intent is found, it still returns
     * true.
     */
    private boolean openAppByPackage(String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        Intent it = SystemServices.getLaunchIntent(this.context.getPackageManager(), packageName);
        if (it != null) {
            try {
                this.context.startActivity(it);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fires a plain ACTION_VIEW for the link, with no new-task flag. Returns false for empty
     * input, or when startActivity throws, for example because no app claims the URI.
     */
    private boolean openUrlInBundle(String webUrl) {
        if (webUrl == null || "".equals(webUrl)) {
            return false;
        }
        Uri uri = Uri.parse(webUrl);
        Intent it = new Intent("android.intent.action.VIEW", uri);
        try {
            this.context.startActivity(it);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Copies each field of the share info into QQShareParams, turns them into a Bundle, and opens
     * WebShareQQActivity with that bundle.
     */
    public void shareToQq(SocialShareInfoModel qqShareInfo) {
        if (qqShareInfo == null) {
            return;
        }
        QQShareParams qqShareParams = new QQShareParams();
        qqShareParams.setTitle(qqShareInfo.getTitle());
        qqShareParams.setDescription(qqShareInfo.getDescription());
        qqShareParams.setMessage(qqShareInfo.getMessage());
        qqShareParams.setWebUrl(qqShareInfo.getWebUrl());
        qqShareParams.setSharePicUrl(qqShareInfo.getPicUrl());
        qqShareParams.setSendCallbackInfo(qqShareInfo.getSendCallbackInfo());
        Bundle bundle = qqShareParams.build();
        Intent intent = WebShareQQActivity.newIntent(this.context, bundle);
        this.context.startActivity(intent);
    }

    /**
     * Only the title, description, web URL, picture URL and callback info reach
     * ShareHelper.shareRecommendItem. The return-info and message getters are called but their
     * results are not used.
     */
    public void shareToWeibo(SocialShareInfoModel wechatInfo) {
        if (wechatInfo == null) {
            return;
        }
        wechatInfo.getReturnInfo();
        String title = wechatInfo.getTitle();
        String description = wechatInfo.getDescription();
        wechatInfo.getMessage();
        String webUrl = wechatInfo.getWebUrl();
        String picUrl = wechatInfo.getPicUrl();
        RecommendItemModel sendCallbackInfo = wechatInfo.getSendCallbackInfo();
        ShareHelper.shareRecommendItem(context, title, description, webUrl, picUrl, sendCallbackInfo);
    }

    /**
     * Opens the user's homepage by uid through SnsNavigator, for result. The context must be an
     * Activity.
     */
    public void openUserProfile(SnsUserModel userModel) {
        if (userModel == null) {
            return;
        }
        String uid = userModel.getUid();
        SnsNavigator.openHomepageForResult((Activity) this.context, uid, null, null);
    }

    /**
     * The channel model goes as a Parcelable and the position as a plain string. The context must
     * be an Activity for the transition.
     */
    public void openFlock(@NonNull ChannelModel channelModel, String pos) {
        Intent targetIntent = new Intent();
        targetIntent.setClass(this.context, FlockActivity.class);
        targetIntent.putExtra("flock_channel_model_key", (Parcelable) channelModel);
        targetIntent.putExtra("flock_position_key", pos);
        this.context.startActivity(targetIntent);
        ActivityTransitions.pushLeftIn((Activity) this.context);
    }

    /**
     * channelShareModels is cast to ArrayList, so callers must pass an ArrayList or null. The
     * article and channel model must be Serializable, and the channel URL model Parcelable.
     */
    public void openSimpleWebView(ArticleModel article, ChannelModel channelModel, ChannelUrlModel channelUrlModel, List<ChannelShareModel> channelShareModels) {
        Intent intent = new Intent(this.context, SimpleWebViewActivity.class);
        intent.putExtra("data", (Serializable) article);
        intent.putExtra("channel_pk", (Serializable) channelModel);
        intent.putExtra("channel_url_mode", (Parcelable) channelUrlModel);
        intent.putParcelableArrayListExtra("channel_share_models", (ArrayList) channelShareModels);
        ((Activity) this.context).startActivityForResult(intent, 0);
        if (this.context instanceof Activity) {
            ActivityTransitions.pushLeftIn((Activity) this.context);
        }
    }

    /**
     * Null models are ignored. The slide transition is applied only when the context is an
     * Activity.
     */
    public void openArticleTag(ChannelModel channelModel) {
        if (channelModel == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this.context, ArticleTagActivity.class);
        intent.putExtra("article_tag_channel_model_key", (Parcelable) channelModel);
        this.context.startActivity(intent);
        if (this.context instanceof Activity) {
            ActivityTransitions.pushLeftIn((Activity) this.context);
        }
    }

    /**
     * Wraps the single article in a RelativeArticleContentResult. The channel pk is set only when
     * present. pos and pos_id are added only when they are non-empty.
     */
    public void openRelativeArticle(ChannelUrlModel currentChannelUrlModel, ArticleModel article, ChannelModel channelModel, String pos, String pos_id) {
        RelativeArticleContentResult result = new RelativeArticleContentResult();
        result.setmChannelUrlModel(currentChannelUrlModel);
        List<ArticleModel> articleList = new ArrayList<ArticleModel>();
        articleList.add(article);
        result.setmFeatureAllContent(articleList);
        if (channelModel != null && !TextUtils.isEmpty(channelModel.getPk())) {
            result.setmPk(channelModel.getPk());
        }
        Intent intent = new Intent();
        intent.setClass(this.context, RelativeArticleContentActivity.class);
        intent.putExtra(RelativeArticleContentActivity.RELATIVE_ARTICLE_PARAM, result);
        if (!TextUtils.isEmpty(pos)) {
            intent.putExtra("pos", pos);
        }
        if (!TextUtils.isEmpty(pos_id)) {
            intent.putExtra("pos_id", pos_id);
        }
        // An unparseable block colour, such as a name Color.parseColor does not know, throws. The
        // exception is caught and printed, and the page opens without the immersive colour. A
        // value such as "#FF3300" parses and is passed on in the ImmersiveOptions bundle.
        if (channelModel != null && !TextUtils.isEmpty(channelModel.getBlock_color())) {
            try {
                ImmersiveOptions options = new ImmersiveOptions();
                int immersiveColor = Color.parseColor(channelModel.getBlock_color());
                options.setImmersiveColor(immersiveColor);
                intent.putExtras(options.toBundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((Activity) this.context).startActivityForResult(intent, 10);
        ActivityTransitions.pushLeftIn((Activity) this.context);
    }

    /**
     * Same as the five-argument overload, plus the short video holder extra. The holder also
     * decides which transition runs.
     */
    public void openRelativeArticle(ChannelUrlModel currentChannelUrlModel, ArticleModel article, ChannelModel channelModel, String pos, String pos_id, ShortVideoDataHolder shortVideoDataHolder) {
        RelativeArticleContentResult result = new RelativeArticleContentResult();
        result.setmChannelUrlModel(currentChannelUrlModel);
        List<ArticleModel> articleList = new ArrayList<ArticleModel>();
        articleList.add(article);
        result.setmFeatureAllContent(articleList);
        if (channelModel != null && !TextUtils.isEmpty(channelModel.getPk())) {
            result.setmPk(channelModel.getPk());
        }
        Intent intent = new Intent();
        intent.setClass(this.context, RelativeArticleContentActivity.class);
        intent.putExtra(RelativeArticleContentActivity.RELATIVE_ARTICLE_PARAM, result);
        if (!TextUtils.isEmpty(pos)) {
            intent.putExtra("pos", pos);
        }
        if (!TextUtils.isEmpty(pos_id)) {
            intent.putExtra("pos_id", pos_id);
        }
        if (channelModel != null && !TextUtils.isEmpty(channelModel.getBlock_color())) {
            try {
                ImmersiveOptions options = new ImmersiveOptions();
                int immersiveColor = Color.parseColor(channelModel.getBlock_color());
                options.setImmersiveColor(immersiveColor);
                intent.putExtras(options.toBundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("short_video_holder_key", shortVideoDataHolder);
        ((Activity) this.context).startActivityForResult(intent, 10);
        // a short video holder takes over the transition itself
        if (shortVideoDataHolder == null) {
            // Without a holder, the usual slide-in runs. With one, both enter and exit animations
            // are set to nothing_anim, so the screen switch is not animated.
            ActivityTransitions.pushLeftIn((Activity) this.context);
        } else {
            ((Activity) this.context).overridePendingTransition(R.anim.nothing_anim, R.anim.nothing_anim);
        }
    }

    /**
     * Field-by-field copy from a block description into a channel model. A null block gives null,
     * which openChannel then ignores.
     */
    public static ChannelModel toChannelModel(BlockInfoModel blockInfoModel) {
        if (blockInfoModel == null) {
            return null;
        }
        ChannelModel result = new ChannelModel();
        result.setApi_url(blockInfoModel.getApi_url());
        result.setCan_addtodesk(blockInfoModel.getCan_addtodesk());
        result.setData_type(blockInfoModel.getData_type());
        result.setTitle(blockInfoModel.getTitle());
        result.setNeed_userinfo(blockInfoModel.getNeed_userinfo());
        result.setPk(blockInfoModel.getPk());
        result.setDisable_like(blockInfoModel.getDisable_like());
        result.setHide_original_text_btn(blockInfoModel.getHide_original_text_btn());
        result.setDesktop_color_number(blockInfoModel.getDesktop_color_number());
        result.setUse_original_icon(blockInfoModel.isUse_original_icon());
        result.setGif_pic(blockInfoModel.getGif_pic());
        result.setBlock_title(blockInfoModel.getBlock_title());
        result.setBlock_color(blockInfoModel.getBlock_color());
        result.setPic(blockInfoModel.getPic());
        result.setStitle(blockInfoModel.getStitle());
        result.setTemplate_group(blockInfoModel.getTemplate_group());
        result.setLayout_style(blockInfoModel.getLayout_style());
        result.setArticle_list_type(blockInfoModel.getArticle_list_type());
        result.setFlockContributionExpansionModel(blockInfoModel.getFlockContributionExpansionModel());
        result.setFlockSubscribeBtnVisibilityFlag(blockInfoModel.getFlockSubscribeBtnVisibilityFlag());

        return result;

    }

    /**
     * Blocked channels, as reported by BlockManager for the channel's pk, open through
     * ChannelOpener.openChannelWithFlag with the flag true. All others go through
     * openChannelWithDesk.
     */
    public void openChannel(ChannelModel channelModel, OpenSource openSource) {
        if (channelModel == null) {
            return;
        }
        boolean isBlockInfo = BlockManager.getInstance().isBlocked(channelModel.getPk());
        if (isBlockInfo) {
            ChannelOpener.openChannelWithFlag(context, channelModel, isBlockInfo);
        } else {
            openChannelWithDesk(channelModel, openSource);
        }
    }

    /**
     * The boolean passed to dispatchChannel is the inverse of isCan_addtodesk. A channel that can
     * be added to the desktop passes false, and one that cannot passes true. There is no null
     * check here, so openChannelSimple needs a non-null model.
     */
    public void openChannelWithDesk(ChannelModel channelModel, OpenSource openSource) {
        if (channelModel.isCan_addtodesk()) {
            ChannelOpener.dispatchChannel(this.context, channelModel, openSource, false);
        } else {
            ChannelOpener.dispatchChannel(this.context, channelModel, openSource, true);
        }
    }

    public void openWeekend(WeekendModel weekendModel) {
        if (weekendModel == null) {
            return;
        }
        // The Intent comes from LifeContentActivity's weekend builder, which gets the
        // normal-fragment type code and two null arguments.
        Intent intent = LifeContentActivity.buildWeekendIntent(this.context, weekendModel, null, null, LifeFragment.FragmentType.isNormalFragment.code);
        this.context.startActivity(intent);
        if (this.context instanceof Activity) {
            ActivityTransitions.pushLeftIn((Activity) this.context);
        }
    }

    public void openLifePage(String favUrl, BlockInfoModel blockInfoModel) {
        if (blockInfoModel == null) {
            return;
        }
        // The block's pk, API URL and need-user-info flag are passed to LifeActivity, along with
        // two fixed true flags.
        Intent intent = LifeActivity.newIntent(this.context, favUrl, blockInfoModel.getPk(), blockInfoModel.getApi_url(), true, true, blockInfoModel.isNeedUserInfo());
        this.context.startActivity(intent);
        if (this.context instanceof Activity) {
            ActivityTransitions.pushLeftIn((Activity) this.context);
        }
    }

    public void openPostList(TopicModel postTopicModel) {
        if (postTopicModel == null) {
            return;
        }
        // Runs only with an Activity context, because PostListActivity builds the intent from an
        // Activity. With any other context the call does nothing.
        if (this.context instanceof Activity) {
            Intent intent = PostListActivity.createTopicIntent((Activity) this.context, postTopicModel, false, -1);
            this.context.startActivity(intent);
            ActivityTransitions.pushLeftIn((Activity) this.context);
        }
    }

    /**
     * Reads the "post_label" query parameter from the topic's API URL and opens the tag list for
     * it.
     */
    public void openPostLabel(TopicModel postTopicModel) {
        if (postTopicModel == null) {
            return;
        }
        String selLabel;
        String postLabel;
        String configUrl = postTopicModel.getApiUrl();
        // If the API URL has no post_label parameter, the method returns before any decoding.
        HashMap<String, String> values = UrlUtils.parseUrlParams(configUrl);
        if (values.get("post_label") == null) {
            return;
        }
        try {
            // When the UTF-8 decode fails, the raw parameter value is used instead.
            postLabel = URLDecoder.decode(values.get("post_label"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            postLabel = values.get("post_label");
        }
        // Every '#' is removed. For example, "%23travel%23" decodes to "#travel#" and then becomes
        // "travel". A label made only of '#' characters ends up empty, and nothing opens.
        selLabel = postLabel.replace("#", "");
        if (TextUtils.isEmpty(selLabel)) {
            return;
        }
        if (this.context instanceof Activity) {
            Intent intent = PostListActivity.createTagListIntent((Activity) this.context, selLabel);
            this.context.startActivity(intent);
            ActivityTransitions.pushLeftIn((Activity) this.context);
        }
    }

    /**
     * Uses the preload intent, with an empty second argument and the "comeFromOutSideEntrance"
     * marker.
     */
    public void openGroupPost(GroupPostModel groupPostModel) {
        if (groupPostModel == null) {
            return;
        }
        this.context.startActivity(GroupPostActivity.createPreloadIntent(this.context, groupPostModel, "", "comeFromOutSideEntrance"));
        if (this.context instanceof Activity) {
            ActivityTransitions.pushLeftIn((Activity) this.context);
        }
    }

    /**
     * Unlike openGroupPost, this uses the full createIntent and passes the position strings
     * through.
     */
    public void openGroupPostWithPos(GroupPostModel groupPostModel, String pos, String pos_id) {
        if (groupPostModel == null) {
            return;
        }
        this.context.startActivity(GroupPostActivity.createIntent(this.context, groupPostModel, null, true, false, pos, pos_id));
        if (this.context instanceof Activity) {
            ActivityTransitions.pushLeftIn((Activity) this.context);
        }
    }

    /**
     * Blocks repeated launches within one second on the same router instance. For example, a
     * launch at t=5000 ms stores 5000; a call at 5600 ms (diff 600) is dropped; a call at 6000 ms
     * (diff 1000) goes through. The timestamp is updated only when a launch actually happens.
     */
    public void openLive(ADLiveInfoModel liveInfo, String pos, String pos_id) {
        if (liveInfo == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastLiveOpenTime;
        if (diffTime < 1000) {
            return;
        }
        lastLiveOpenTime = currentTime;
        this.context.startActivity(LiveActivity.createIntent(context, liveInfo, pos, pos_id));
        if (this.context instanceof Activity) {
            ActivityTransitions.pushLeftIn((Activity) this.context);
        }
    }

    /**
     * Same debounce path, with no position data.
     */
    public void openLive(ADLiveInfoModel liveInfo) {
        openLive(liveInfo, null, null);
    }

    /**
     * Opens the live stream described in the article's special info. Nothing happens when the
     * article has no special info. A null live model inside it is rejected by openLive.
     */
    public void openLiveFromArticle(ArticleModel article, String pos, String pos_id) {
        if (article == null) {
            return;
        }
        SpecialInfoModel special_info = article.getSpecial_info();
        if (special_info != null) {
            ADLiveInfoModel liveInfoModel = special_info.getLive();
            openLive(liveInfoModel, pos, pos_id);
        }
    }

    /**
     * openWebPage without full screen. Unlike openWebUrl, the URL is not passed through
     * UrlUtils.buildWebUrl first.
     */
    public void openWebPageDefault(String webUrl, String pos, WebShowInfoModelModel webShowInfoModelModel, String layoutStyle) {
        openWebPage(webUrl, pos, webShowInfoModelModel, layoutStyle, false);
    }

    /**
     * openWebUrl with no layout style, which also means no special animation.
     */
    public void openWebUrlDefault(String webUrl, boolean needSetUserInfo, WebShowInfoModelModel webShowInfoModelModel) {
        openWebUrl(webUrl, needSetUserInfo, webShowInfoModelModel, null);
    }

    /**
     * Builds the final URL with UrlUtils, which may add user info when needSetUserInfo is true,
     * and opens it in the in-app browser. pos is null, so the loading message comes only from the
     * show-info model.
     */
    public void openWebUrl(String webUrl, boolean needSetUserInfo, WebShowInfoModelModel webShowInfoModelModel, String layoutStyle) {
        webUrl = UrlUtils.buildWebUrl(webUrl, this.context, needSetUserInfo);
        openWebPage(webUrl, null, webShowInfoModelModel, layoutStyle, false);
    }

    /**
     * Same URL building as openWebUrl, but with no show-info model or layout style. Only the
     * full-screen flag is passed.
     */
    public void openWebUrlFullScreen(String webUrl, boolean needSetUserInfo, boolean isFullScreen) {
        webUrl = UrlUtils.buildWebUrl(webUrl, this.context, needSetUserInfo);
        openWebPage(webUrl, null, null, null, isFullScreen);
    }

    /**
     * Opens SettingMoreActivity with "recommend_key" set, for the "recommend_sylato" open type.
     */
    private void openRecommendSettings() {
        Intent intent = new Intent(this.context, SettingMoreActivity.class);
        intent.putExtra("recommend_key", true);
        this.context.startActivity(intent);
    }

    /**
     * Goes straight to openChannelWithDesk and skips the blocked-channel check that openChannel
     * does.
     */
    public void openChannelSimple(ChannelModel channelModel) {
        openChannelWithDesk(channelModel, OpenSource.OpenDefault);
    }

    public void openChannelDefault(ChannelModel channelModel) {
        openChannel(channelModel, OpenSource.OpenDefault);
    }

    /**
     * Converts the block with toChannelModel and opens it as a channel. A null block becomes a
     * null channel, which openChannel ignores.
     */
    public void openBlock(BlockInfoModel blockModel) {
        ChannelModel channelModel = toChannelModel(blockModel);
        openChannel(channelModel, OpenSource.OpenDefault);
    }

    public void openAdModel(ADOpenModel model) {
        executeAdOpen(model, null, null);
    }

    /**
     * Hands the model to an ArticleUrlTask that holds this router and context, sets both position
     * values, and runs it. The task runs "a" models and also models from openAdModel.
     */
    public void executeAdOpen(ADOpenModel model, String pos, String posId) {
        ArticleUrlTask articleUrlTask = new ArticleUrlTask(this, this.context);
        articleUrlTask.setPos(pos);
        articleUrlTask.setPosId(posId);
        articleUrlTask.execute(model);
    }

    /**
     * Handles command URLs whose query string carries JSON under androidphone_cmd_arg. It opens
     * the model built from that JSON and returns it, or returns null when any step fails.
     */
    public ADOpenModel openFromCommandUrl(String url, View view) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ADOpenModel openModel = null;
        // If the URL has no '?', indexOf gives -1, and the whole URL is split as if it were the
        // query.
        String[] params = url.substring(url.indexOf("?") + 1, url.length()).split("&");
        // Needs at least three parameters, with open_type in the first. For example,
        // "cmd?open_type=a&androidphone_cmd_arg=%7B%22open_type%22%3A%22web%22%7D&v=1" splits into
        // three, and the argument is found in the second.
        if (params != null && params.length > 2 && params[0] != null && params[0].contains("open_type")) {
            // the command argument is the second or third query parameter
            String[] argPair;
            if (params[1].contains("androidphone_cmd_arg")) {
                argPair = params[1].split("=");
            } else if (params[2].contains("androidphone_cmd_arg")) {
                argPair = params[2].split("=");
            } else {
                argPair = null;
            }
            // The pair is split on every '='. If the encoded value contains a raw '=', only the
            // text before it is kept in argPair[1].
            if (argPair != null && argPair.length > 1) {
                String jsonText;
                try {
                    // The value is URL-decoded first and then HTML-unescaped. In the example
                    // above, it becomes {"open_type":"web"}.
                    jsonText = HtmlUtils.unescapeHtml(URLDecoder.decode(argPair[1], "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return openModel;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonText);
                } catch (Exception e) {
                    // not valid JSON, nothing to open
                }
                // Text that is not valid JSON leaves jsonObject null, so the method returns null
                // without opening anything.
                if (jsonObject != null) {
                    openModel = new ADOpenModel();
                    openModel.fillWithJSONObject(jsonObject);
                    // Dispatch runs on a new router for the same context. The debounce time and
                    // binding model it sets stay on that router, not on this one.
                    new ActionRouter(context).dispatchOpenModel(openModel, null, null);
                }
            }
        }
        return openModel;
    }

    /**
     * Returns false for a null model, an empty open_type, or an unknown type. Any recognised type
     * returns true, even when its handler ignores a null sub-model or does nothing.
     */
    public boolean dispatchOpenModel(ADOpenModel model, String pos, String posId) {
        if (model == null) {
            return false;
        }
        String type = model.getOpen_type();
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        boolean result = true;
        switch (type) {
            // "a" models go back out to the async ArticleUrlTask with the position values.
            case "a":
                executeAdOpen(model, pos, posId);
                break;
            case "web":
                this.openWebUrl(model.getWeb_url(), model.isNeedUserInfo(), model.getWeb_show_arg(), null);
                break;
            // Both block types convert the model's open info to a channel and take the
            // blocked-channel check in openChannel.
            case "new_block":
            case "block":
                this.openChannel(toChannelModel(model.getOpen_info()), OpenSource.OpenDefault);
                break;
            case "recommend_sylato":
                this.openRecommendSettings();
                break;
            // Arguments in order: the Android open URL is the link tried first, the web URL is
            // used as the package name, and the down URL is the fallback.
            case "app":
            case "new_app":
                openAppOrUrl(model.getAndroid_open_url(), model.getWeb_url(), model.getDown_url());
                break;
            case "wechat":
                this.shareToWechat(model.getWechat_info());
                break;
            case "weibo":
                this.shareToWeibo(model.getWeibo_info());
                break;
            case "safari":
                this.openSafari(model.getWeb_url(), model.isNeedUserInfo());
                break;
            // An embedded article takes priority. Its special info supplies the live model.
            // Otherwise the model's own live info is used.
            case "live":
                ArticleModel articleModel = model.getArticle();
                if (articleModel != null) {
                    this.openLiveFromArticle(articleModel, pos, posId);
                } else {
                    ADLiveInfoModel liveInfo = model.getLive();
                    this.openLive(liveInfo, pos, posId);
                }
                break;
            case "post":
                GroupPostModel groupPostModel = model.getGroupPostModel();
                this.openGroupPostWithPos(groupPostModel, pos, posId);
                break;
            case "qq":
                this.shareToQq(model.getQq_info());
                break;
            case "post_label":
                this.openPostLabel(model.getTopicModel());
                break;
            case "user":
                this.openUserProfile(model.getUser());
                break;
            case "topic":
                this.openFeatureWithPk(model.getOpen_info(), null);
                break;
            case "video":
                String video_url = model.getVideo_url();
                String ad_pk = model.getAd_pk();
                // The ad pk goes in as the extra URL and the video URL as the video id. The result
                // then goes through the connectivity checks in playVideo.
                PlayVideoModel playVideoModel = new PlayVideoModel.Builder()
                        .setExtraUrl(ad_pk)
                        .setVideoId(video_url)
                        .build();
                this.playVideo(playVideoModel);
                break;
            case "discussion":
                TopicModel postTopicModel = model.getTopicModel();
                this.openPostList(postTopicModel);
                break;
            case "add_post":
                this.openAddPost(model.getAddPost());
                break;
            case "weekend":
                this.openWeekend(model.getWeekend());
                break;
            // Recognised, so the method returns true, but no action runs for it.
            case "image":
                // known type without an action
                break;
            case "save_photo":
                SavePhotoModel savePhotoModel = model.getSavePhotoModel();
                // Photo saving needs a BaseActivity context. For any other context, the case is
                // skipped silently and still counts as handled.
                if (savePhotoModel != null && context instanceof BaseActivity) {
                    new SavePhotoTask((BaseActivity) context)
                            .confirmSave(savePhotoModel.getPicUrl(), !savePhotoModel.isNoAlertConfirmDialog());
                }
                break;
            case "wechat_mp":
                WeChatLaunchMiniProgramModel programModel = model.getWeChatLaunchMiniProgramModel();
                // A missing mini-program model or user name returns true early, without opening
                // anything.
                if (null == programModel) return result;
                //拿到要打开的原始小程序账号id
                String miniUserName = programModel.getUserName();
                if (TextUtils.isEmpty(miniUserName)) return result;
                this.openWechatMiniProgram(miniUserName, programModel.getPath(), programModel.getMiniprogramType());
                break;
            case "open_phone_number":
                // The binding model is stored on the router first, because handlePhoneBinding, and
                // later bindPhoneNumber after login, read it from the field, not from a parameter.
                this.bindingPhoneModel = model.getWebBindingPhoneNumberModel();
                handlePhoneBinding();
                break;
            //授权数据
            case "authtoken":
                handleAuthToken(model.getAuthtoken());
                break;
            // Only unknown open_type values fall through to here and report false.
            default:
                result = false;
                break;
        }
        return result;
    }

    //处理静默授权数据
    private void handleAuthToken(AuthTokenInfoModel authtoken) {
        // A null token does nothing. A silent token starts a background login fetch. Any other
        // token posts an AuthEvent with an empty string and false on the default EventBus.
        if (authtoken == null) return;
        if (authtoken.isSilent()) {
            runSilentAuthTask();
        } else {
            EventBus.getDefault().post(new AuthEvent("", false));
        }
    }

    /**
     * Runs LoginFetchTask with its second argument false. A null context skips it.
     */
    private void runSilentAuthTask() {
        if (context == null) {
            return;
        }
        LoginFetchTask loginFetchTask = new LoginFetchTask(context, false);
        loginFetchTask.execute();
    }

    public void openWechatMiniProgram(@NonNull String userName, @Nullable String path, int miniType) {
    }

    public void shareToWechat(SocialShareInfoModel socialShareInfoModel) {
    }

    /**
     * Copies pk, API URL, title and add-post URL from the block. A null block gives null.
     */
    public static TopicModel toTopicModel(BlockInfoModel blockInfoModel) {
        if (blockInfoModel == null) {
            return null;
        }
        TopicModel topicModel = new TopicModel();
        topicModel.setPk(blockInfoModel.getPk());
        topicModel.setApiUrl(blockInfoModel.getApi_url());
        topicModel.setTitle(blockInfoModel.getTitle());
        topicModel.setAdd_post_url(blockInfoModel.getAddPostUrl());
        return topicModel;
    }

    /**
     * Scans every installed application for an exact package-name match. A null context gives
     * false. The loop does not stop at the first match, but a match still leaves the result true.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean flag = false;
        if (context != null) {
            PackageManager pkMgr = context.getPackageManager();
            List<ApplicationInfo> lstAppInfo = pkMgr.getInstalledApplications(0);
            String appId = packageName;
            for (ApplicationInfo info : lstAppInfo) {
                if (info.packageName.equals(appId)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * greenrobot EventBus calls methods with this name on the main thread for posted BundleKey
     * events, but only while this router is registered. Registration happens in
     * handlePhoneBinding.
     */
    public void onEventMainThread(BundleKey bundleKey) {
        if (bundleKey == null) {
            return;
        }
        if ("ADOpenTypeImp".equals(bundleKey.key)) {
            // Unregistering before binding makes sure a later event with the same key does not
            // start the binding guide a second time.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            bindPhoneNumber();
        }
    }

    /**
     * Logged-out users are sent to login first, and binding waits for the completion event.
     * Logged-in users bind at once.
     */
    private void handlePhoneBinding() {
        if (context == null || bindingPhoneModel == null) {
            return;
        }
        AppSettings appSettings = AppSettings.getInstance(context);
        if (!appSettings.isLoggedIn()) {
            // The router registers before the login screen starts, so the completion event cannot
            // arrive before this router is listening.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            Intent intent = new Intent(context, SnsLoginActivity.class);
            intent.putExtra("requestSource", 12);
            // This key is what onEventMainThread matches on the returned BundleKey to resume
            // binding. Request code 28 is separate from the other login launches (1001).
            intent.putExtra("adopentype_binding_key", "ADOpenTypeImp");
            ((Activity) context).startActivityForResult(intent, 28);
            if (context instanceof Activity) {
                ActivityTransitions.pushLeftIn((Activity) context);
            }
        } else {
            bindPhoneNumber();
        }
    }

    /**
     * Runs after login, or right away for users already logged in.
     */
    private void bindPhoneNumber() {
        if (context == null || bindingPhoneModel == null) {
            return;
        }
        // When the helper says the guide should not show, a bottom toast with the
        // sns_unbinding_phone_number text appears instead, and binding stops.
        if (!BindingPhoneGuideHelper.shouldShowGuide(context)) {
            DialogHelper.showToast(context.getResources().getString(R.string.sns_unbinding_phone_number), Gravity.BOTTOM, context);
            return;
        }
        String action = bindingPhoneModel.getAction();
        // Only the "binding" action starts the guide. Any other action ends here with no effect.
        // The helper is kept in a field rather than a local.
        if ("binding".equals(action)) {
            snsBindingHelper = new BindingPhoneGuideHelper();
            snsBindingHelper.start(context, null, bindingPhoneModel, "ADOpenTypeImp");
        }
    }
}
