/*
 * Builds and sends shares of articles, group posts, live events, life activities and custom
 * payloads. The targets are CallbackRegistry, SocialLoginFacade, email, the system chooser and the
 * in-app share screens (ShareActivity and RetransmissionActivity). Each path that sends or opens a
 * share screen passes PrivacyGate.checkPrivacyAgreed, either itself or through the method it
 * delegates to, and returns silently when that check fails. Most CallbackRegistry paths also clear
 * the SettingsStore2 wechat-share flag first. Thumbnails come only from the image disk cache, or
 * asynchronously through ObservableLoader tasks queued on the caller's TaskManager, after which
 * the ShareCallback dialog is dismissed. Screen captures are drawn into RGB_565 bitmaps and
 * written as JPEG on ThreadPoolManager, and their path reaches the share screen in the Bundle
 * under picPath.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.ObservableLoader;
import com.zalrito.SYLATO_Phone.manager.sso.SocialLoginFacade;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleLiveModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleVideoInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CustomShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.modules.share.model.ShareInfoResult;
import com.zalrito.SYLATO_Phone.modules.share.model.ShareWechatTimelineResult;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import ads.BitmapTools;
import collect.CollectParams;
import collect.ShareCollector;
import app.config.CaptureSettings;
import app.executor.ThreadPoolManager;
import app.config.AppSettings;
import app.config.SettingsStore2;
import imageutil.ImageLoaderHelper;
import loader.ShareBitmapLoader;
import loader.ShareInfoLoader;
import app.rom.RomUtils;
import share.SharePanel;
import solvarix.ArticleSolvaRix;
import solvarix.PicSolvaRix;
import solvarix.ShareBundleBuilder;
import solvarix.ShareTask;
import app.task.ShareCallback;
import app.task.TaskManager;
import app.util.BitmapUtils;
import app.util.ClipboardUtils;
import app.util.DialogHelper;
import app.util.FileStorage;
import app.util.HtmlUtils;
import app.util.ImageUrlSelector;
import app.util.NetworkUtils;
import app.util.PrivacyGate;
import app.util.UrlUtils;
import app.util.VersionUtils;
import wechat.CallbackRegistry;

public class ShareHelper {

    public static ShareMenuItem articleShareHelper;

    /**
     * Reads the bitmap for the media's m_url from the disk cache only; a null model or an image
     * not yet cached yields null, so callers must accept a missing thumbnail.
     */
    public static Bitmap getMediaBitmap(Context context, ArticleMediaModel articleMediaModel){
        return articleMediaModel != null ? loadCachedBitmap(articleMediaModel.getM_url(), context) : null;
    }

    /**
     * Never downloads: it decodes a thumbnail with BitmapUtils.loadThumbnail only when the URL is
     * non-empty and the second disk cache already holds an existing file for it; otherwise it
     * returns null.
     */
    public static Bitmap loadCachedBitmap(String url, Context context){
        if(!TextUtils.isEmpty(url)) {
            File file = ImageLoaderHelper.getDiskCache2().get(url);
            if (file != null && file.exists()) {
                return BitmapUtils.getInstance().loadThumbnail(context, file.getPath());
            }
        }
        return null;
    }

    /**
     * Same cache-only lookup as loadCachedBitmap, but for the video cover's picUrl, and it returns
     * the cached file path instead of a bitmap so the path can feed ShareBitmapLoader.
     */
    private static String getCachedVideoPicPath(ArticleVideoInfoModel articleVideoInfoModel){
        if(articleVideoInfoModel == null){
            return null;
        }
        String picUrl = articleVideoInfoModel.getPicUrl();
        if(!TextUtils.isEmpty(picUrl)) {
            File file = ImageLoaderHelper.getDiskCache2().get(picUrl);
            if (file != null && file.exists()) {
                return file.getPath();
            }
        }
        return null;
    }

    /**
     * Both branches pass the article pk as the l parameter of the same endpoint; the uid is added
     * only when the user is logged in and SettingsStore2 reports the WeChat-share uid as
     * available. For pk 123 while logged out, the result is the endpoint followed by ?l=123, with
     * the pk appended as given.
     */
    public static String buildArticleShareUrl(Context context, String articlePk) {
        boolean isAppLogin = AppSettings.getInstance(context).isLoggedIn();
        boolean needUid = SettingsStore2.getInstance(context).isWechatShareUidAvailable();
        if(isAppLogin && needUid){
            String uid = AppSettings.getInstance(context).getLoginUid();
            HashMap<String,String> paramMap = new HashMap<>();
            paramMap.put("l", articlePk);
            paramMap.put("uid", uid);
            return UrlUtils.appendParams(context,"http://api.newshub.example/l.php", paramMap);
        }
        return "http://api.newshub.example/l.php?l=" + articlePk;
    }

    /**
     * Returns the first cached local file in a fixed priority: the article's own thumbnail, then
     * the first thumbnail_medias entry, then the first media of the full content, and last the
     * cached video cover. A null context returns null at once, and if nothing is cached the result
     * is null.
     */
    private static String findThumbnailPath(Context context, ArticleModel articleModel, ArticleFullContentModel articleFullContentModel) {
        if (context == null) {
            return null;
        }
        String str = null;
        if (articleModel != null) {
            // Copies the three thumbnail URLs into a throwaway media model so getMediaLocalPath
            // can make the same gif-or-static URL choice it makes for real media.
            ArticleMediaModel tmpModel = new ArticleMediaModel();
            tmpModel.setUrl(articleModel.getThumbnail_pic());
            tmpModel.setMinUrl(articleModel.getThumbnail_mpic());
            tmpModel.setGif_url(articleModel.getThumbnail_gif_pic());
            str = getMediaLocalPath(context, tmpModel);
        }
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        if (articleModel != null) {
            List<ArticleMediaModel> thumbnailMedias = articleModel.getThumbnail_medias();
            if (thumbnailMedias != null && thumbnailMedias.size() > 0) {
                str = getMediaLocalPath(context, thumbnailMedias.get(0));
            }
        }
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        if (articleFullContentModel != null && articleFullContentModel.getMedias() != null && articleFullContentModel.getMedias().size() > 0) {
            str = getMediaLocalPath(context, articleFullContentModel.getMedias().get(0));
        }
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        // The last fallback is the cached video cover path; when the full content is also null,
        // the still-null str is returned.
        return articleFullContentModel != null ? getCachedVideoPicPath(articleFullContentModel.getVideoInfo()) : str;
    }

    /**
     * True only when the collection set exists, is non-empty and contains pk; a null or empty pk,
     * or a missing set, gives false, which toggleCollectionShare treats as a save rather than a
     * removal.
     */
    public static boolean isCollectionPk(String pk){
        if(CollectionPkUtil.getCollectionPKSet() == null || TextUtils.isEmpty(pk)){
            return false;
        }
        Set<String> collectionPKSet = CollectionPkUtil.getCollectionPKSet();
        if(collectionPKSet.size() > 0){
            return collectionPKSet.contains(pk);
        }
        return false;
    }

    /**
     * Mirror of isCollectionPk against the cancelled-collection set, giving the same false result
     * for a null set, an empty set or an empty pk.
     */
    public static boolean isCancelCollectionPk(String pk){
        if(CollectionPkUtil.getCancelCollectionPKSet() == null || TextUtils.isEmpty(pk)){
            return false;
        }
        Set<String> cancelCollectionPKSet = CollectionPkUtil.getCancelCollectionPKSet();
        if(cancelCollectionPKSet.size() > 0){
            return cancelCollectionPKSet.contains(pk);
        }
        return false;
    }

    /**
     * Sends the cover that ShareBitmapLoader produced when there is one, and the caller's default
     * thumbnail otherwise, then dismisses the dialog; this is the last step of
     * shareTimelineWithCover's async branch.
     */
    private static void shareWithFallbackBitmap(CallbackRegistry callbackRegistry, String pk, String title, String text, String articleUrl, Bitmap bitmap, ShareCallback ShareCallback, Bitmap loadedBitmap) {
        if(loadedBitmap != null) {
            callbackRegistry.shareToTimeline(pk, title, text, articleUrl, loadedBitmap, CreditStatTask.CreditActionType.isShareArticle);
        }else{
            callbackRegistry.shareToTimeline(pk, title, text, articleUrl, bitmap, CreditStatTask.CreditActionType.isShareArticle);
        }
        if (ShareCallback != null) {
            ShareCallback.dismissDialog();
        }
    }

    /**
     * Chooses the timeline payload. When the share-info response has a wechatTimeline block, its
     * title, content, url and cover URL replace the local values, so the cover is fetched
     * asynchronously. Otherwise the local title and text go out with buildArticleShareUrl's link
     * and a null cover, which makes shareTimelineWithCover send at once with the default bitmap; a
     * null response takes this local path.
     */
    private static void shareWechatTimelineResult(Context context, TaskManager taskManager, String pk, Bitmap bitmap, ShareCallback ShareCallback, String title, String text, ShareInfoResult shareInfoResult) {
        if(shareInfoResult != null && shareInfoResult.getWechatTimeline() != null){
            ShareWechatTimelineResult wechatTimeline = shareInfoResult.getWechatTimeline();
            shareTimelineWithCover(context, taskManager, pk, wechatTimeline.getTitle(), wechatTimeline.getContent(), wechatTimeline.getUrl(), bitmap, wechatTimeline.getCover(), ShareCallback);
        }else {
            String articleShareUrl = buildArticleShareUrl(context, pk);
            shareTimelineWithCover(context, taskManager, pk, title, text, articleShareUrl, bitmap, (String) null, ShareCallback);
        }
    }

    /**
     * Reached from MiniProgramCallback after the program thumbnail load; thumbData may be null
     * when that load produced nothing and is passed on unchanged, while an empty title is replaced
     * by the weixin_content_header string.
     */
    public static void shareWechatProgram(Context context, String title, String text, String shareUrl, String id, String path, byte[] thumbData) {
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        SettingsStore2.getInstance(context).setWechatShare(false);
        if(TextUtils.isEmpty(title)){
            title = context.getString(R.string.weixin_content_header);
        }
        CallbackRegistry callbackRegistry = new CallbackRegistry(context);
        callbackRegistry.shareMiniProgram(title, text, shareUrl, id, path, thumbData);
    }

    /**
     * articleModel must be non-null, since its title and web URL are read without a check.
     */
    public static void shareArticleMore(Context context, ArticleModel articleModel, ArticleFullContentModel articleFullContentModel){
        //更多分享
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        // The shared text is the title and the web URL joined by one space; an empty title makes
        // the text empty even when a web URL exists, though SharePanel still receives the URL as
        // its own argument.
        String urlShare = articleModel.getTitle();
        if(!TextUtils.isEmpty(urlShare)){
            urlShare  += " " + articleModel.getWeburl();
        }else{
            urlShare = "";
        }

        // 执行分享
        SharePanel sharePanel = new SharePanel(context,urlShare,articleModel.getTitle(),articleModel.getWeburl(),articleModel,articleFullContentModel);
        // showShareDialog reports whether any target was available; false means no dialog
        // appeared, so the toast is the only feedback.
        boolean isShowMoreShare = sharePanel.showShareDialog();
        if(!isShowMoreShare){//没有分享项，则用toast提示
            new CustomToast(context).show(context.getString(R.string.moreshare_empty), Toast.LENGTH_SHORT, Gravity.BOTTOM);
        }
    }
    /**
     * 分享到sina
     */
    public static void shareToSina(Context context, String extra, ShareInfoModel shareInfo) {
        // Four guards each return silently: a null context, null share info, an empty share URL,
        // or refused privacy consent; the privacy check runs last, so it is skipped for unusable
        // input.
        if(context == null){
            return;
        }
        if(shareInfo == null){
            return;
        }
        if(TextUtils.isEmpty(shareInfo.getShareUrl())){
            return;
        }
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        String shareUrl = shareInfo.getShareUrl();
        String subject = shareInfo.getContent();
        String content;
        // Beyond the inline example, a null subject gives "#extra# " with nothing after the space,
        // and an empty extra leaves content equal to the subject, which may be null.
        if(!TextUtils.isEmpty(extra)){
            content = "#" + extra + "# " + (subject == null ? "" : subject);//增加话题 例：#杂志脸#
        }else{
            content = subject;
        }
        ShareBundleBuilder shareBundleBuilder = new ShareBundleBuilder();
        // extra fills both the title and the subject fields, and Sina support is set whichever
        // branch follows.
        shareBundleBuilder.setTitle(extra).setUrl(shareUrl).setSubject(extra).setContent(content).setSinaSupported(true);
        Bundle shareBundle = shareBundleBuilder.build();
        // When account 100000 is bound, shareLabelPost rebuilds the bundle with that account's
        // label post URL and launches through launchShareActivity; otherwise the share screen
        // opens directly on that pk with no account data.
        if(ShareNavigator.isBound("100000",context)) {
            SocialAccountModel socialAccount = SocialAccountUtils.getSinaAccount(context);
            ShareHelper.shareLabelPost(context, shareBundle, socialAccount);
        }else{
            ShareHelper.startShareActivityDirect(context, shareBundle, "100000");
        }
    }

    /**
     * Fills in the default logo URL when none is given, then hands off to
     * SocialLoginFacade.shareQQ with the isShareArticle credit type; shareWeixinMessage makes the
     * same call but lets the caller pick the credit type.
     */
    public static void shareToWeChatDefault(Context context, String title, String content, String articleUrl, String logoUrl, String articlePk) {
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        if(TextUtils.isEmpty(logoUrl)){
            logoUrl = "http://res.newshub.example/data/image/user_icon/share_logo.png";
        }
        SocialLoginFacade socialLoginFacade = new SocialLoginFacade();
        socialLoginFacade.shareQQ(context, title, content, articleUrl, logoUrl, articlePk, CreditStatTask.CreditActionType.isShareArticle);
    }

    public static void shareWeixinMessage(Context context, String title, String subject, String articleUrl, String logoUrl, String articlePk, CreditStatTask.CreditActionType creditActionType) {
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        if(TextUtils.isEmpty(logoUrl)){
            logoUrl = "http://res.newshub.example/data/image/user_icon/share_logo.png";
        }
        SocialLoginFacade socialLoginFacade = new SocialLoginFacade();
        socialLoginFacade.shareQQ(context, title, subject, articleUrl, logoUrl, articlePk, creditActionType);
    }

    /**
     * An empty image URL is replaced by the same default logo that the other facade paths use.
     */
    public static void shareImageUrl(Context context, String imageUrl) {
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        if(TextUtils.isEmpty(imageUrl)){
            imageUrl = "http://res.newshub.example/data/image/user_icon/share_logo.png";
        }
        SocialLoginFacade socialLoginFacade = new SocialLoginFacade();
        socialLoginFacade.shareImage(context, imageUrl);
    }

    /**
     * Only an empty list is padded with the default logo, and that changes the caller's list in
     * place; a null list is passed to shareQZoneText as is.
     */
    public static void shareQZoneTextWithImages(Context context,ArrayList<String> images, String content) {
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        if(images != null && images.size() == 0){
            images.add("http://res.newshub.example/data/image/user_icon/share_logo.png");
        }
        SocialLoginFacade socialLoginFacade = new SocialLoginFacade();
        socialLoginFacade.shareQZoneText(context, images, content);
    }

    /**
     * @param context
     * @param title
     * @param subject
     * @param articleUrl
     * @param logoUrl 图片列表，为空列表时使用默认图
     * @param articlePk
     * @param creditActionType
     */
    public static void shareWithImages(Context context, String title, String subject, String articleUrl, ArrayList<String> logoUrl, String articlePk, CreditStatTask.CreditActionType creditActionType) {
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        // As in shareQZoneTextWithImages, an empty list gains the default logo in place and null
        // passes through; shareQZoneLink relies on this when the share info has no icon.
        if(logoUrl != null && logoUrl.size() == 0){
            logoUrl.add("http://res.newshub.example/data/image/user_icon/share_logo.png");
        }
        SocialLoginFacade socialLoginFacade = new SocialLoginFacade();
        socialLoginFacade.shareQZone(context, title, subject, articleUrl, logoUrl, articlePk, creditActionType);
    }

    /**
     * Fixes the credit type to isShareArticle.
     */
    public static void shareWithImagesDefault(Context context, String title, String subject, String articleUrl, ArrayList<String> logoUrl, String articlePk) {
        shareWithImages(context, title, subject, articleUrl, logoUrl, articlePk, CreditStatTask.CreditActionType.isShareArticle);
    }

    /**
     * 周末到的分享操作
     * @param context
     * @param lifeActivityModel
     */
    public static void shareLifeActivity(Context context, LifeActivityModel lifeActivityModel){
        if(lifeActivityModel == null){
            return;
        }
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        // An activity without weekend data is shared with an empty URL, and one without thumbnails
        // with an empty icon URL; both empty strings reach ShareThumbnailConfig.share unchanged.
        String shareUrl = "";
        if(lifeActivityModel.getWeekend()!=null){
            shareUrl = lifeActivityModel.getWeekend().getShare_url();
        }
        String shareIconUrl = "";
        ArrayList<ArticleMediaModel> thumbMedias = lifeActivityModel.getThumbnail_medias();
        if(thumbMedias != null && thumbMedias.size() > 0){
            shareIconUrl = thumbMedias.get(0).getM_url();
        }
        ShareThumbnailConfig shareTool = new ShareThumbnailConfig(context);
        shareTool.share(lifeActivityModel.getTitle(),lifeActivityModel.getShare_content(),shareIconUrl,shareUrl);
    }

    /**
     * 分享文章到其他账户
     * @param context
     * @param articleModel
     * @param accountPk
     */
    public static void shareArticleToAccount(Context context,
                                             ArticleModel articleModel,
                                             String accountPk){
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        if(context == null || articleModel == null || TextUtils.isEmpty(accountPk)){
            return;
        }
        // Prefers pk and falls back to article_pk; when both are empty nothing is shared.
        String articlePk = articleModel.getPk();
        if(TextUtils.isEmpty(articlePk)){
            articlePk = articleModel.getArticle_pk();
            if(TextUtils.isEmpty(articlePk)){
                return ;
            }
        }

        SocialAccountModel socialAccount = SocialAccountUtils.getAccountByPk(accountPk, context);
        // postUrl stays null when SocialAccountUtils does not know the account, and that null is
        // still stored as the web URL.
        String postUrl = null;
        if(socialAccount!=null){
            postUrl = socialAccount.getPost_article_url();
        }
        ArticleSolvaRix articleSolvaRix = new ArticleSolvaRix();
        articleSolvaRix.setArticlePk(articlePk);
        articleSolvaRix.setSnsPk(accountPk);
        articleSolvaRix.setWebUrl(postUrl);
        // A bound account posts at once through ShareTask, with the bound suid and name, both null
        // when no bind record is found. An unbound account opens the share screen at its position,
        // which does nothing if the account is not in the enabled list.
        if(ShareNavigator.isBound(accountPk, context)){
            String uid = null;
            String name = null;
            SocialAccountBindModel bindAccountByPk = SocialAccountUtils.getBindAccountByPk(context,accountPk);
            if(bindAccountByPk!=null){
                uid = bindAccountByPk.getSuid();
                name = bindAccountByPk.getName();
            }
            articleSolvaRix.setSuid(uid);
            articleSolvaRix.setName(name);
            ShareTask.start(context, articleSolvaRix.build());
        }else{
            startShareActivityForAccount(context, articleSolvaRix.build(), accountPk, null);
        }
    }

    /**
     * @param captureViewProvider 截图作为分享附图
     */
    public static void startShareActivity(Context context, Bundle bundle, int position, String EXTRA_SNSPK, CaptureViewProvider captureViewProvider) {
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        Intent intent = new Intent(context, ShareActivity.class);
        // A position of -1 means none: the extra is left out rather than sent as -1, and a null
        // sns pk is likewise left out.
        if(position!=-1) {
            intent.putExtra("sns_position", position);
        }
        if(EXTRA_SNSPK!=null) {
            intent.putExtra("sns_pk", EXTRA_SNSPK);
        }
        // The capture must run before putExtras, because captureViewToBundle writes picPath into
        // the same bundle that is then copied into the intent.
        if(captureViewProvider!=null){
            captureViewToBundle(context,bundle,captureViewProvider.getCaptureView());
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startShareActivityByPk(Context context, String snsPk, Bundle bundle) {
        startShareActivityDirect(context, bundle, snsPk);
    }

    /**直接跳转到分享页面*/
    public static void startShareActivityDirect(Context context, Bundle bundle,String EXTRA_SNSPK) {
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtras(bundle);
        // The position is always 0 on this path, whatever pk is passed, unlike startShareActivity,
        // which takes it from the caller.
        intent.putExtra("sns_position", 0);
        if(EXTRA_SNSPK!=null) {
            intent.putExtra("sns_pk", EXTRA_SNSPK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the share screen only when accountPk is found among the enabled accounts, and the
     * index found becomes the sns_position extra; an unknown pk makes the call a silent no-op.
     */
    public static void startShareActivityForAccount(Context context, Bundle bundle,String accountPk, CaptureViewProvider captureViewProvider){
        int position = findSocialAccountIndex(context, accountPk);
        if(position >= 0){
            ShareHelper.startShareActivity(context,bundle,position,accountPk,captureViewProvider);
        }
    }

    public static void sendEmailShare(Context context, String subject ,String emailContent) {
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // 设置邮件格式
        emailIntent.setType("plain/text");
        // 收件人（多邮箱）
        String[] emailReceiver = new String[]{};
        // An empty recipient array is sent, so no addresses are supplied.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailReceiver);
        // 内容
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailContent);
        // 标题
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra("sms_body", emailContent);
        // This second setType replaces the earlier plain/text type, so the chooser is built for
        // message/rfc822 handlers.
        emailIntent.setType("message/rfc822");
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.email_select_title)));
    }

    /**
     * Handles an empty panel the same way as shareArticleMore, but sends only text, with null
     * title, URL and models, and shows the toast through DialogHelper.
     */
    public static void shareMoreWithText(Context context, String shareTexts){
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        SharePanel sharePanel = new SharePanel(context,shareTexts,null,null,null,null);
        boolean isShowMoreShare = sharePanel.showShareDialog();
        if(!isShowMoreShare){//没有分享项，则用toast提示
            DialogHelper.showToast(context.getString(R.string.moreshare_empty),Gravity.BOTTOM,context);
        }
    }
    /**
     * Routes bundles whose snsPk is 100000 to ShareActivity and every other pk to
     * RetransmissionActivity. On Android N and later, a Nexus device where isWeiboAvailable
     * returns false gets a toast and nothing starts. context must be an Activity, because it is
     * cast for the push-left transition after the start.
     */
    private static void launchShareActivity(Context context, Bundle bundle) {
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        Intent intent = new Intent();
        if("100000".equals(bundle.getString("snsPk"))){
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                if(RomUtils.isNexus() && !new SocialLoginFacade().isWeiboAvailable(context)){
                    DialogHelper.showToast(context.getString(R.string.weibo_apk_install_tip), Gravity.BOTTOM,context);
                    return;
                }
            }
            intent.setClass(context, ShareActivity.class);
        }else{
            intent.setClass(context, RetransmissionActivity.class);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
        ActivityTransitions.pushLeftIn((Activity) context);
    }

    public static void shareWeChatLink(Context context, String url, ShareInfoModel shareInfoModel, CreditStatTask.CreditActionType creditActionType) {
        if(context == null){
            return;
        }
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        // The QQ-click flag is set before the share-info checks, so it is recorded even when the
        // method then returns without sharing.
        AppSettings.getInstance(context).setQQClick(true);
        if(shareInfoModel == null){
            return;
        }
        if(TextUtils.isEmpty(shareInfoModel.getShareUrl())){
            return;
        }
        String shareTitle = shareInfoModel.getTitle();
        if(TextUtils.isEmpty(shareTitle)){
            shareTitle = context.getString(R.string.weixin_content_header);
        }
        // A missing title becomes weixin_content_header, and the url parameter goes into the
        // articlePk slot of shareWeixinMessage.
        ShareHelper.shareWeixinMessage(context, shareTitle,shareInfoModel.getContent(), shareInfoModel.getShareUrl(), shareInfoModel.getIconUrl(), url, creditActionType);
    }

    public static void shareQZoneLink(Context context, String articlePk, ShareInfoModel shareInfoModel, CreditStatTask.CreditActionType creditActionType) {
        if(context == null){
            return;
        }
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        // As in shareWeChatLink, the QQ-zone flag is set before the null and empty-URL checks.
        AppSettings.getInstance(context).setQQZoneClick(true);
        if(shareInfoModel == null){
            return;
        }
        if(TextUtils.isEmpty(shareInfoModel.getShareUrl())){
            return;
        }
        String shareTitle = shareInfoModel.getTitle();
        if(TextUtils.isEmpty(shareTitle)){
            shareTitle = context.getString(R.string.weixin_content_header);
        }
        // The list holds at most the icon URL; if it stays empty, shareWithImages adds the default
        // logo.
        ArrayList<String> images = new ArrayList<>();
        if(!TextUtils.isEmpty(shareInfoModel.getIconUrl())){
            images.add(shareInfoModel.getIconUrl());
        }
        ShareHelper.shareWithImages(context, shareTitle, shareInfoModel.getContent(), shareInfoModel.getShareUrl(), images, articlePk, creditActionType);
    }


    /**
     * Turns the full content into text with HtmlUtils.stripHtmlTags, appends a link to articleUrl
     * and a fixed site link, puts media img tags in place of the imageexex placeholders, and wraps
     * the result in a margin div; articleFullContentModel must be non-null.
     */
    public static String buildHtmlContent(ArticleFullContentModel articleFullContentModel, String articleUrl) {
        String text = "";
        String content = HtmlUtils.stripHtmlTags(articleFullContentModel.getContent(), true);
        if (content != null && content.length() >= 1) {
            text = content;
        }
        StringBuilder append = new StringBuilder().append(text);
        append.append("<br/><br/><br/>").append("<a href=\"").append(articleUrl).append("\">\u70b9\u51fb\u67e5\u770b\u539f\u6587</a><br/><br/>").append("<a href=\"http://www.newshub.example\">\u6765\u81eaNewsHub</a><br/>");
        String sb = append.toString();
        List<ArticleMediaModel> medias = articleFullContentModel.getMedias();
        if (medias != null) {
            int size = medias.size();
            String str = sb;
            // Each pass replaces only the first remaining placeholder. With two medias and three
            // placeholders, the first two become img tags for medias 0 and 1 and the third stays
            // literal; medias with no placeholder left are dropped.
            for (int i = 0; i < size; i++) {
                str = str.replaceFirst("imageexex", "<br/><img src=\"" + medias.get(i).getUrl() + "\" width=\"100%\" height=\"auto\" />" + "<br/>");
            }
            sb = str;
        }
        return wrapWithMargin(sb, 5);
    }

    /**
     * Builds the HTML body only when the full content is present, and passes it with the title and
     * web URL to noopShareHook.
     */
    public static void shareArticleHtml(Context context, ArticleModel articleModel, ArticleFullContentModel articleFullContentModel) {
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        if (articleFullContentModel != null) {
            String htmlContent = buildHtmlContent(articleFullContentModel, articleModel.getWeburl());
            noopShareHook(context, articleModel.getTitle(), htmlContent, articleModel.getWeburl());
        }
    }

    /**
     * Draws the WebView into a bitmap no taller than three times its on-screen height and saves it
     * on the thread pool as temp.jpg in FileStorage directory 2. The directory is created if
     * needed, and any earlier temp.jpg is deleted before drawing.
     */
    static void captureWebViewToFile(Context context, WebView webView) {
        if (webView != null) {
            String storeDir = FileStorage.getInstance().getDirPath(context, 2);
            File file = new File(storeDir);
            if (file.exists() || file.mkdirs()) {
                String filePath = storeDir + File.separator + "temp.jpg";
                deleteTempJpg(context);
                try {

                    int width = webView.getWidth();
                    // Example: a WebView 600 pixels high allows 1800; a content height of 2500 is
                    // cut to 1800 and marked truncated with iOrginal 0, while a content height of
                    // 1200 is kept whole.
                    int checkNum = webView.getHeight() * 3;

                    int contentHeight = webView.getContentHeight();
                    int iOrginal = 1;
                    if (contentHeight > checkNum) {
                        contentHeight = checkNum;
                        iOrginal = 0;
                    }

                    // A view not yet laid out, with zero width, or one with no content returns
                    // without saving anything.
                    if (width <= 0 || contentHeight <= 0) {
                        return;
                    }

                    // RGB_565 uses two bytes per pixel, half as many as ARGB_8888, which keeps
                    // long captures smaller; an OutOfMemoryError here or while drawing is caught,
                    // and the capture is dropped.
                    Bitmap longBitmap = Bitmap.createBitmap(width, contentHeight, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(longBitmap);
                    webView.draw(canvas);

                    // The bottom mask is drawn only over truncated captures, at its natural size
                    // against the bitmap's bottom edge, and only when CaptureSettings has not
                    // disabled it.
                    if (iOrginal == 0) {
                        CaptureSettings.init(context);
                        if (!CaptureSettings.isMaskDisabled(context)) {
                            Bitmap maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bottom_mask);
                            canvas.drawBitmap(maskBitmap, 0, contentHeight - maskBitmap.getHeight(), (Paint) null);
                        }
                    }
                    // The bitmap is handed to the runnable, which compresses it and then recycles
                    // it, so it must not be used after this point.
                    Runnable createSaveBitmapRunnable = createSaveBitmapRunnable(filePath, longBitmap);
                    //截取之后放到线程池之中。
                    ThreadPoolManager.getInstance().execute(createSaveBitmapRunnable);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Puts an opening div with equal left and right margins in front and the closing tag at the
     * end; with 5, the style reads margin-left:5; margin-right:5, with no unit added.
     */
    private static String wrapWithMargin(@NonNull String originValue, int marginLeftRight) {
        StringBuilder stringBuilder = new StringBuilder(originValue);
        stringBuilder.insert(0, "<div style=\"margin-left:" + marginLeftRight + "; margin-right:" + marginLeftRight + "\">");
        stringBuilder.insert(stringBuilder.length(), "</div>");
        return stringBuilder.toString();
    }

    /**
     * Removes temp.jpg from FileStorage directory 2, the file that captureWebViewToFile writes; a
     * missing file is ignored, and the result of delete is not checked.
     */
    public static void deleteTempJpg(final Context context) {
        //删除文章截图
        String storeDir =  FileStorage.getInstance().getDirPath(context, 2);
        String filePath = storeDir + File.separator + "temp.jpg";
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * Same as deleteTempJpg, but for the file named temp, without an extension, in that directory.
     */
    public static void deleteTempFile(final Context context) {
        String storeDir =  FileStorage.getInstance().getDirPath(context, 2);
        String filePath = storeDir + File.separator + "temp";
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * 截取视图作为分享附图，并把图片路径放入bundle
     */
    public static String captureViewToBundle(Context context, Bundle bundle, View capView) {
        String picPath = null;
        if (capView != null) {
            deleteTempJpg(context);
            deleteTempFile(context);
            // The visible area is drawn at once and its path returned while the JPEG is still
            // being written on the thread pool, so the file may not exist yet when the share
            // screen opens.
            picPath = captureViewToFile(context, capView);
            // On Wi-Fi, a WebView also gets a longer page capture queued through captureWebView;
            // that capture goes to directory 2 and does not change the path returned here.
            if (capView instanceof WebView && NetworkUtils.isWifiConnected(context)) {
                captureWebView((WebView) capView);
            }
        }
        // picPath is added only when a capture was made; a null or zero-size view leaves the
        // bundle untouched and returns null.
        if (!TextUtils.isEmpty(picPath)) {
            bundle.putString("picPath", picPath);
        }
        return picPath;
    }

    /**
     * Draws the view at its current size, lays the bottom mask over it unless CaptureSettings
     * disables it, and schedules the JPEG write; a null or unmeasured view returns null.
     */
    static String captureViewToFile(Context context, View capView) {
        if (capView != null) {
            String filePath = context.getCacheDir().getAbsolutePath() + "temp.jpg";
            int width = capView.getWidth();
            int height = capView.getHeight();
            if (width > 0 && height > 0) {
                Bitmap btp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(btp);
                capView.draw(canvas);

                CaptureSettings.init(context);
                if(!CaptureSettings.isMaskDisabled(context)) {
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bottom_mask);
                    // The mask is stretched across the full width over the lowest fortieth of the
                    // height: a view 800 pixels high gets it on rows 780 to 800.
                    canvas.drawBitmap(bmp, null, new Rect(0, height - height / 40, width, height), null);
                }
                Runnable createSaveBitmapRunnable = createSaveBitmapRunnable(filePath, btp);
                ThreadPoolManager.getInstance().execute(createSaveBitmapRunnable);
                return filePath;
            }
        }
        return null;
    }

    /**
     * Posting runs the capture on the WebView's UI thread through its message queue, after the
     * work already queued there, instead of inside the caller's frame.
     */
    public static void captureWebView(WebView webView) {
        //截取webview快照
        final WebView webViewFinal = webView;
        webViewFinal.post(new Runnable() {
            @Override
            public void run() {
                ShareHelper.captureWebViewToFile(webViewFinal.getContext(), webViewFinal);
            }
        });
    }

    /**
     * Returns a task that writes the bitmap as JPEG at quality 50 to filePath, closes the stream
     * and recycles the bitmap, so the task owns the bitmap; any exception is printed and
     * swallowed.
     */
    @NonNull
    private static Runnable createSaveBitmapRunnable(final String filePath, final Bitmap btp) {
        return new Runnable() {
                @Override
                public void run() {
                try {
                    FileOutputStream fos = new FileOutputStream(filePath);
                    btp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.close();
                    if (btp != null && !btp.isRecycled()) {
                        btp.recycle();
                    }
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Builds a bundle for pk 100000, with text as the share title and url as both the subject and
     * the window title, capture off and feature support on; launchShareActivity therefore sends it
     * to ShareActivity, subject to the device check there.
     */
    public static void shareSinaPost(Context context, String title, String text, String url, String picPath, String EXTRA_SNSPK){
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        ShareBundleBuilder shareBundleBuilder = new ShareBundleBuilder();
        shareBundleBuilder.setShareTitle(text).setSnsPk("100000").setSubject(url).setPicPath(picPath);
        shareBundleBuilder.setSupportCapture(false).setSupportFeature(true).setShareWindowTitle(url);
        Bundle bundle = shareBundleBuilder.build();
        launchShareActivity(context,bundle);
    }

    /**
     * Sends at once with whatever thumbnail the caller supplies, which may be null; an empty title
     * becomes weixin_content_header.
     */
    public static void shareWeixinWithBitmap(Context context, String pk, String title, String text, String articleUrl, Bitmap thumb, CreditStatTask.CreditActionType creditActionType) {
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        SettingsStore2.getInstance(context).setWechatShare(false);
        if(TextUtils.isEmpty(title)){
            title = context.getString(R.string.weixin_content_header);
        }
        CallbackRegistry callbackRegistry = new CallbackRegistry(context);
        callbackRegistry.shareToTimeline(pk, title, text, articleUrl, thumb, creditActionType);
    }

    /**
     * url fills both the url and the post URL, and shareUrl goes into the subject; direct share is
     * set, and the recommend item travels in the bundle.
     */
    public static void shareRecommendItem(Context context,String shareUrl,String text,String url, String picPath, RecommendItemModel recommendItemModel){
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        ShareBundleBuilder shareBundleBuilder = new ShareBundleBuilder();
        shareBundleBuilder.setUrl(url).setPostUrl(url).setPicPath(picPath).setShareTitle(text).setSubject(shareUrl).setSnsPk("100000").setRecommendItem(recommendItemModel);
        shareBundleBuilder.setDirectShare(true);
        launchShareActivity(context,shareBundleBuilder.build());
    }

        /**
     * 拼装分享拼装的文章
     * @param content
     * @param pk
     * @return
     */
    public static String buildShareTextWithUrl(String content,String pk){
        // Builds HTML from the content, the pk argument (shareArticleByEmail passes the web URL)
        // and a fixed site address, separated by br tags, then Html.fromHtml turns it into plain
        // text with line breaks; a null or empty content gives just the trailer.
        String textContent = "";
        if(content != null && content.length()>=1){
            textContent = content;
        }
        StringBuilder stringBuffer = new StringBuilder().append(textContent);
        stringBuffer.append("<br/><br/>").append("\u539f\u6587\u5730\u5740\uff1a").append(pk).append("<br/><br/>").append("\u6765\u81eaNewsHub\uff1a").append("http://www.newshub.example");
        Spanned spanned = Html.fromHtml(HtmlUtils.substringAfterStyle(stringBuffer.toString()));
        // Html.fromHtml leaves the object replacement character, code 65532, where images stood;
        // removing it keeps placeholder glyphs out of the returned text.
        return new SpannableString(spanned).toString().replaceAll(Character.valueOf((char) 65532).toString(),"");
    }

    public static void shareArticleByEmail(Context context,ArticleModel articleModel,String content){
        // A null content falls back to the full article body when isFull() is true and to the
        // title otherwise; the web URL goes to buildShareTextWithUrl as its pk argument.
        if(content == null ){
            if(articleModel.isFull()){
                content = articleModel.getContent();
            }else{
                content = articleModel.getTitle();
            }
        }
        sendEmailShare(context, articleModel.getTitle(), buildShareTextWithUrl(content, articleModel.getWeburl()));
    }

    /**
     * parse first copies every field of the incoming bundle, so only the window title, at URL,
     * label post URL, sns pk, capture support and biaoqing flag are overridden; biaoqing is true
     * only for account 100000, and socialAccountModel must be non-null.
     */
    public static void shareLabelPost(Context context, Bundle bundle, SocialAccountModel socialAccountModel ){
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        ShareBundleBuilder shareBundleBuilder = new ShareBundleBuilder();
        shareBundleBuilder.parse(bundle);
        String postUrl = socialAccountModel.getPost_post_label_url();
        String name = socialAccountModel.getPk();
        String at = socialAccountModel.getAt_url();
        String title = socialAccountModel.getTitle();
        boolean isCapture = socialAccountModel.isSupportCapture();
        shareBundleBuilder.setShareWindowTitle(title).setAtUrl(at);
        shareBundleBuilder.setPostUrl(postUrl).setSnsPk(name).setSupportCapture(isCapture).setBiaoqing("100000".equals(name));
        ShareHelper.launchShareActivity(context, shareBundleBuilder.build());
    }


    public static void shareSocialAccountPost(Context context, Bundle bundle, SocialAccountModel socialAccountModel ){
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        ShareBundleBuilder shareBundleBuilder = new ShareBundleBuilder();
        shareBundleBuilder.parse(bundle);
        String postUrl = socialAccountModel.getPost_article_url();
        String name = socialAccountModel.getPk();
        String at = socialAccountModel.getAt_url();
        String title = socialAccountModel.getTitle();
        shareBundleBuilder.setShareWindowTitle(title).setAtUrl(at).setSupportCapture(false).setBiaoqing("100000".equals(name));
        shareBundleBuilder.setPostUrl(postUrl).setSnsPk(name);
        // Accounts flagged N get only a subject: the text is passed through
        // VersionUtils.truncateToByteLength with 100 and kept as it was if the encoding is
        // unsupported. Any other flag builds a combined content string instead.
        if("N".equals(socialAccountModel.getNeedShareContent())){
            String text1 = shareBundleBuilder.getText();
            try {
                text1 = VersionUtils.truncateToByteLength(text1, 100);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            shareBundleBuilder.setSubject(text1);
            ShareHelper.launchShareActivity(context, shareBundleBuilder.build());
        }else{
            String text1 = shareBundleBuilder.getText();
            // With text Hi and url u, the result is Hi between the two escaped delimiter
            // characters, then a space and u; a null text or a blank account title drops the
            // delimited part and leaves " u".
            String finalShareText = (text1==null||title.trim().equals("")?"":"\u3010"+text1+"\u3011")+" "+shareBundleBuilder.getUrl();
            shareBundleBuilder.setSubject(text1);
            shareBundleBuilder.setPostUrl(postUrl).setTitle(shareBundleBuilder.getTitle()).setUrl(shareBundleBuilder.getUrl());
            shareBundleBuilder.setSupportWeixin(true).setSnsPk(name).setShareTitle("").setContent(finalShareText);
            ShareHelper.launchShareActivity(context, shareBundleBuilder.build());
        }

    }

    /**
     * Same rebuild as shareLabelPost, but with the account's topic post URL and capture always
     * off.
     */
    public static void shareTopicPost(Context context, Bundle bundle, SocialAccountModel socialAccountModel){
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        ShareBundleBuilder shareBundleBuilder = new ShareBundleBuilder();
        shareBundleBuilder.parse(bundle);
        String postUrl = socialAccountModel.getPost_topic_url();
        String name = socialAccountModel.getPk();
        String at = socialAccountModel.getAt_url();
        shareBundleBuilder.setShareWindowTitle(socialAccountModel.getTitle()).setAtUrl(at);
        shareBundleBuilder.setPostUrl(postUrl).setSnsPk(name).setSupportCapture(false).setBiaoqing("100000".equals(name));
        ShareHelper.launchShareActivity(context, shareBundleBuilder.build());
    }


    /**
     * Same rebuild as shareLabelPost with the group-post URL; capture follows the account's
     * isSupportCapture.
     */
    public static void shareGroupPost(Context context, Bundle bundle, SocialAccountModel socialAccountModel){
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        ShareBundleBuilder shareBundleBuilder = new ShareBundleBuilder();
        shareBundleBuilder.parse(bundle);
        String postUrl = socialAccountModel.getPost_grouppost_url();
        String name = socialAccountModel.getPk();
        String at = socialAccountModel.getAt_url();
        String title = socialAccountModel.getTitle();
        boolean isCapture = socialAccountModel.isSupportCapture();
        shareBundleBuilder.setShareWindowTitle(title).setAtUrl(at);
        shareBundleBuilder.setPostUrl(postUrl).setSnsPk(name).setSupportCapture(isCapture).setBiaoqing("100000".equals(name));
        ShareHelper.launchShareActivity(context, shareBundleBuilder.build());
    }

    /**
     * When the account defines a server image URL, that URL is used and picFromWeb is set;
     * otherwise the article post URL is used. An unknown account pk leaves the share URL as parsed
     * from the bundle, and capture is always enabled.
     */
    public static void shareSocialAccountArticle(Context context,String name,Bundle bundle){
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        PicSolvaRix picSolvaRix = new PicSolvaRix();
        picSolvaRix.parse(bundle);
        String postUrl= null;
        SocialAccountModel socialAccountModel = SocialAccountUtils.getAccountByPk(name, context);
        if(socialAccountModel!=null){
            if(socialAccountModel.getPost_image_by_server_url()==null){
                postUrl = socialAccountModel.getPost_article_url();
            }else {
                postUrl = socialAccountModel.getPost_image_by_server_url();
                picSolvaRix.setPicFromWeb(true);
            }
            picSolvaRix.setShareUrl(postUrl);
        }
        picSolvaRix.setSnsPk(name).setBiaoqing("100000".equals(name)).setSupportCapture(true);
        launchShareActivity(context,picSolvaRix.build());
    }

    /**
     * The title field carries article_pk, the subject carries the article title and the url the
     * web URL; biaoqing is true only for 100000.
     */
    public static Bundle buildArticleBundle(String name,ArticleModel articleModel){
        ShareBundleBuilder shareBundleBuilder = new ShareBundleBuilder();
        shareBundleBuilder.setTitle(articleModel.getArticle_pk()).setUrl(articleModel.getWeburl()).setSubject(articleModel.getTitle()).setSnsPk(name);
        shareBundleBuilder.setSupportArticle(true).setBiaoqing("100000".equals(name));
        return shareBundleBuilder.build();
    }

    /**
     * The url argument goes into the title field and postUrl into the url field; biaoqing is
     * always false, direct share is on, and no picture is attached.
     */
    public static Bundle buildShareBundleNoCapture(String url, String postUrl, String title, String name){
        ShareBundleBuilder shareBundleBuilder = new ShareBundleBuilder();
        shareBundleBuilder.setTitle(url).setUrl(postUrl).setSubject(title).setSnsPk(name);
        shareBundleBuilder.setDirectShare(true).setBiaoqing(false);
        return shareBundleBuilder.build();
    }


    /**
     * Link bundle with an optional picture path; biaoqing is set only for 100000.
     */
    public static Bundle buildShareBundle(String name,String title,String subject,String url,String picPath){
        ShareBundleBuilder shareBundleBuilder = new ShareBundleBuilder();
        shareBundleBuilder.setTitle(title).setUrl(url).setSubject(subject).setPicPath(picPath).setSnsPk(name);
        shareBundleBuilder.setSupportLink(true).setBiaoqing("100000".equals(name));
        return shareBundleBuilder.build();
    }


    public static void noopShareHook(Context context,String name,String str,String url){

    }


    /**
     * 收藏或取消收藏文章
     */
    public static void toggleCollectionShare(Context context, final ArticleModel articleModel, ChannelUrlModel channelUrlModel, final boolean isNeedSync) {
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        if(channelUrlModel==null || articleModel == null || context == null ){
            return;
        }
        String articlePk = articleModel.getPk();
        // The article counts as collected when its pk is in the collection set or, if article_pk
        // is set, when article_pk is. Collected articles get action -1 and the remove URL, others
        // get action 1 and the save URL. Example: pk a1 absent but article_pk b2 present gives
        // action -1.
        boolean isCancelArticle = false;
        if(TextUtils.isEmpty(articleModel.getArticle_pk())) {
            isCancelArticle = isCollectionPk(articleModel.getPk());
        }else{
            articlePk = articleModel.getArticle_pk();
            isCancelArticle = isCollectionPk(articleModel.getPk());
            if(!isCancelArticle) {
                isCancelArticle = isCollectionPk(articleModel.getArticle_pk());
            }
        }

        CollectParams collectParams = new CollectParams();
        collectParams.setAction(isCancelArticle?-1: 1).setWebUrl(articleModel.getWeburl()).setTitle(articleModel.getTitle())
                .setRequestUrl(isCancelArticle?channelUrlModel.getLocalremove_url():channelUrlModel.getLocalsave_url())
                .setPk(articleModel.getPk());
        // With sync, ShareCollector receives the params and article_pk (pk when article_pk is
        // empty); without it, the collect bundle goes to ShareActivity with no sns pk.
        if (isNeedSync) {
            ShareCollector shareCollector = new ShareCollector(context);
            shareCollector.collect(collectParams,articlePk,context);
        } else {
            ShareHelper.startShareActivityDirect(context, collectParams.build(), null);
        }
    }

    /**
     * 自定义分享
     *
     * @param customTimeLine
     */
    public static void shareCustomInfo(Context applicationContext, CustomShareInfoModel customTimeLine, CreditStatTask.CreditActionType creditType) {
        if(applicationContext == null || customTimeLine == null){
            return;
        }
        if(!PrivacyGate.checkPrivacyAgreed(applicationContext)){
            return;
        }

        String timeLineDesc = customTimeLine.getShareDesc();
        if (TextUtils.isEmpty(timeLineDesc)) {
            timeLineDesc = applicationContext.getString(R.string.weixin_content_header);
        }
        String shareTitle = customTimeLine.getShareTitle();
        String shareUrl = customTimeLine.getShareUrl();
        // The picture comes only from the disk cache; an uncached sharePic sends a null thumbnail
        // instead of waiting for a download.
        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(customTimeLine.getSharePic())) {
            String sharePic = customTimeLine.getSharePic();
            bitmap = loadCachedBitmap(sharePic,  applicationContext);
        }
        CallbackRegistry callbackRegistry = new CallbackRegistry(applicationContext);
        // The pk is null, the description falls back to weixin_content_header, and the title is
        // passed even when empty.
        callbackRegistry.shareToFriend(null, shareTitle, timeLineDesc, shareUrl, bitmap, creditType);
    }

    public static void shareCustomTimeline(Context applicationContext, CustomShareInfoModel customTimeLine, CreditStatTask.CreditActionType creditType) {
        if(applicationContext == null || customTimeLine == null){
            return;
        }
        if(!PrivacyGate.checkPrivacyAgreed(applicationContext)){
            return;
        }
        SettingsStore2.getInstance(applicationContext).setWechatShare(false);
        String timeLineDesc = customTimeLine.getShareTimeLineDesc();
        if (TextUtils.isEmpty(timeLineDesc)) {
            timeLineDesc = applicationContext.getString(R.string.weixin_content_header);
        }
        String shareUrl = customTimeLine.getShareUrl();
        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(customTimeLine.getSharePic())) {
            bitmap = loadCachedBitmap(customTimeLine.getSharePic(), applicationContext);
        }
        CallbackRegistry callbackRegistry = new CallbackRegistry(applicationContext);
        // The timeline description serves as both title and text; shareTitle is not read on this
        // path.
        callbackRegistry.shareToTimeline(null, timeLineDesc, timeLineDesc, shareUrl, bitmap, creditType);
    }

    public static void shareLiveWeixin(Context applicationContext, ArticleLiveModel articleLiveModel) {
        if(applicationContext == null || articleLiveModel == null){
            return;
        }
        if(!PrivacyGate.checkPrivacyAgreed(applicationContext)){
            return;
        }
        SettingsStore2.getInstance(applicationContext).setWechatShare(false);
        String title = articleLiveModel.getShareText();
        if(TextUtils.isEmpty(title)){
            title = applicationContext.getString(R.string.weixin_content_header);
        }
        String shareTitle = articleLiveModel.getShareTitle();
        String shareUrl = articleLiveModel.getShareUrl();
        Bitmap mediaBitmap = null;
        // Only a video live with a cover media gets a thumbnail, and only if that cover is already
        // cached; other lives are shared without one.
        if(articleLiveModel.isVideoLive() && articleLiveModel.getVideo()!=null && articleLiveModel.getVideo().getCover_media() != null){
            mediaBitmap = getMediaBitmap(applicationContext, articleLiveModel.getVideo().getCover_media());
        }
        CallbackRegistry callbackRegistry = new CallbackRegistry(applicationContext);
        callbackRegistry.shareToTimeline(null, shareTitle, title, shareUrl, mediaBitmap, CreditStatTask.CreditActionType.isLive);
    }

    /**
     * Turns the live model into a custom share payload and reuses shareCustomInfo, which performs
     * the null and privacy checks; the cover's m_url is set only for a video live with a cover.
     */
    public static void shareLiveModel(Context context, ArticleLiveModel articleLiveModel) {
        if(articleLiveModel == null){
            return;
        }
        CustomShareInfoModel customShareInfoModel = new CustomShareInfoModel();
        customShareInfoModel.setShareTitle(articleLiveModel.getShareTitle());
        customShareInfoModel.setShareDesc(articleLiveModel.getShareText());
        customShareInfoModel.setShareUrl(articleLiveModel.getShareUrl());
        if (articleLiveModel.isVideoLive() && articleLiveModel.getVideo() != null && articleLiveModel.getVideo().getCover_media() != null) {
            customShareInfoModel.setSharePic(articleLiveModel.getVideo().getCover_media().getM_url());
        }
        ShareHelper.shareCustomInfo(context, customShareInfoModel, CreditStatTask.CreditActionType.isLive);
    }

    /**
     * Searches the enabled accounts in list order, and the index found is sent as sns_position; it
     * returns -1 for a null or empty list or when no pk matches.
     */
    private static int findSocialAccountIndex(Context context, String accountPk) {
        List<SocialAccountModel> accounts = SocialAccountUtils.getEnableSocialAccount(context).getList();
        if (accounts != null && accounts.size() > 0) {
            int accountSize = accounts.size();
            for (int i = 0; i < accountSize; ++i) {
                SocialAccountModel socialAccountModel = accounts.get(i);
                if (socialAccountModel.getPk().equals(accountPk)) {
                    return i;
                }
            }
        }
        return -1;
    }


    public static void copyToClipboard(Context context, String content){
        // Non-Activity contexts are skipped silently because ClipboardUtils takes an Activity,
        // along with the web_browser_copy_succeed message resource.
        if(!(context instanceof Activity)){
            return;
        }
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        ClipboardUtils.copyToClipboard((Activity)context, null, content, R.string.web_browser_copy_succeed);
    }

    /**
     * Default WeChat friend share, used when there is no share-info URL or the share-info response
     * offers no usable mini program. The thumbnail path is resolved synchronously from the disk
     * cache, ShareBitmapLoader decodes it in a TaskManager task, and the callback sends the share;
     * the loader is queued only after its callback is attached.
     */
    static void shareArticleWithFallback(final Context context, TaskManager taskManager, final ArticleModel articleModel, final ArticleFullContentModel articleFullContentModel, final ShareCallback callback) {
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        final String findThumbnailPath = findThumbnailPath(context, articleModel, articleFullContentModel);
        final ObservableLoader<Bitmap> bitmapLoader = new ObservableLoader<>();
        bitmapLoader.load(new ShareBitmapLoader(findThumbnailPath, context), new ObservableLoader.LoadCallback<Bitmap>() {
            @Override
            public void onLoaded(@Nullable Bitmap data) {
                // A null article stops the callback after the bitmap has loaded, and the dialog is
                // then not dismissed.
                if(articleModel == null){
                    return;
                }
                SettingsStore2.getInstance(context).setWechatShare(false);
                String articlePk = articleModel.getPk();
                String text = context.getString(R.string.weixin_content_header);
                // The text is the full content with its HTML stripped, calling stripHtmlTags with
                // false where buildHtmlContent passes true; empty content keeps the default
                // header.
                if (articleFullContentModel != null && !TextUtils.isEmpty(articleFullContentModel.getContent())) {
                    text = HtmlUtils.stripHtmlTags(articleFullContentModel.getContent(), false);
                }
                String articleTitle = articleModel.getTitle();
                String articleUrl = buildArticleShareUrl(context, articlePk);
                CallbackRegistry callbackRegistry = new CallbackRegistry(context);
                callbackRegistry.shareArticleToFriend(articlePk, articleTitle, text, articleUrl, data, CreditStatTask.CreditActionType.isShareArticle,CallbackRegistry.buildArticleExtra(articleModel));
                if (callback != null) {
                    callback.dismissDialog();
                }
            }
        });
        taskManager.addTask(bitmapLoader);
    }

    /**
     * Collects the URL of every non-null full-content media, in order; only when that yields
     * nothing does it fall back to thumbnail_pic, and the list may still be empty, which
     * shareWithImages would pad with the default logo.
     */
    public static ArrayList<String> collectShareImageUrls(ArticleModel articleModel, ArticleFullContentModel articleFullContentModel) {
        ArrayList<String> shareImageList = new ArrayList<>();
        List<ArticleMediaModel> medias = null;
        if (articleFullContentModel != null) {
            medias = articleFullContentModel.getMedias();
        }
        if (medias != null && medias.size() > 0) {
            for (ArticleMediaModel mediaModel : medias) {
                if (mediaModel != null) {
                    shareImageList.add(mediaModel.getUrl());
                }
            }
        }
        if (shareImageList.isEmpty() && articleModel != null && !TextUtils.isEmpty(articleModel.getThumbnail_pic())) {
            shareImageList.add(articleModel.getThumbnail_pic());
        }
        return shareImageList;
    }

    /**
     * Without a share-info URL, the share goes straight to shareArticleWithFallback; otherwise
     * ShareInfoLoader fetches the result, and ShareInfoCallback picks between a mini-program share
     * and the fallback. articleFullContentModel must be non-null.
     */
    public static void shareArticleWithInfo(Context context, TaskManager taskManager, ArticleModel articleModel, ArticleFullContentModel articleFullContentModel, ShareCallback callback) {
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        String weixinApi = articleFullContentModel.getShareInfoUrl();
        if(TextUtils.isEmpty(weixinApi)){
            ShareHelper.shareArticleWithFallback(context, taskManager, articleModel, articleFullContentModel, callback);
        }else{
            ObservableLoader<ShareInfoResult> loader = new ObservableLoader<>();
            ShareInfoLoader shareInfoLoader = new ShareInfoLoader(context, weixinApi, articleModel.getPk(), articleModel.getApp_ids());
            loader.load(shareInfoLoader, new ShareInfoCallback(context, loader, articleModel, callback, taskManager, articleFullContentModel));
            taskManager.addTask(loader);
        }
    }

    /**
     * Immediate friend share with no thumbnail and the default header as text.
     */
    public static void shareArticleWeixin(Context context, ArticleModel articleModel) {
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        SettingsStore2.getInstance(context).setWechatShare(false);
        String pk = articleModel.getPk();
        String subject = context.getString(R.string.weixin_content_header);
        String title = articleModel.getTitle();
        String articleUrl = buildArticleShareUrl(context, pk);
        CallbackRegistry callbackRegistry = new CallbackRegistry(context);
        callbackRegistry.shareArticleToFriend(pk, title, subject, articleUrl, null, CreditStatTask.CreditActionType.isShareArticle,CallbackRegistry.buildArticleExtra(articleModel));
    }

    public static void shareArticleWithWechatInfo(Context context, TaskManager taskManager, ArticleModel articleModel, ArticleFullContentModel articleFullContentModel, ShareCallback callback) {
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        int icon_size = 96;//缩略图大小
        Resources res = context.getResources();
        String shareInfoUrl = articleFullContentModel.getShareInfoUrl();
        // The 96-pixel WeChat icon is decoded up front as the fallback thumbnail for every branch,
        // including when a server cover is loaded later and yields nothing.
        Bitmap thumbBitmap = BitmapTools.decodeSampledResource(res, R.drawable.icon_wechat, icon_size, icon_size);
        String pk = articleModel.getPk();
        String content = context.getString(R.string.weixin_content_header);
        String title = articleModel.getTitle();
        SettingsStore2.getInstance(context).setWechatShare(false);
        // Without a share-info URL, the local title and link go out at once; otherwise the
        // server's timeline block, if present, sets the title, text, URL and cover in
        // shareWechatTimelineResult.
        if(TextUtils.isEmpty(shareInfoUrl)){
            String articleShareUrl = buildArticleShareUrl(context, pk);
            shareTimelineWithCover(context, taskManager, pk, title, content, articleShareUrl, thumbBitmap, (String) null, callback);
        }else{
            final String finalContent = content;
            final String finalTitle = title;
            ObservableLoader<ShareInfoResult> loader = new ObservableLoader<>();
            ShareInfoLoader shareInfoLoader = new ShareInfoLoader(context, shareInfoUrl, articleModel.getPk(), articleModel.getApp_ids());
            loader.load(shareInfoLoader, new ObservableLoader.LoadCallback<ShareInfoResult>() {
                @Override
                public void onLoaded(@Nullable ShareInfoResult shareInfoResult) {
                    shareWechatTimelineResult(context, taskManager, pk, thumbBitmap, callback, finalTitle, finalContent, shareInfoResult);
                }
            });
            taskManager.addTask(loader);
        }
    }

    /*特殊的微信分享流程*/
    private static void shareTimelineWithCover(Context context, TaskManager taskManager, String pk, String title, String text, String articleUrl, Bitmap defaultBitmap, String imageUrl, ShareCallback ShareCallback) {
        // The registry is created before the branch so the async callback below can capture it. An
        // empty cover URL sends at once with defaultBitmap and dismisses the dialog; a non-empty
        // one loads the cover as a TaskManager task and lets shareWithFallbackBitmap choose
        // between the cover and defaultBitmap.
        CallbackRegistry callbackRegistry = new CallbackRegistry(context);
        if(TextUtils.isEmpty(imageUrl)){
            callbackRegistry.shareToTimeline(pk, title, text, articleUrl, defaultBitmap, CreditStatTask.CreditActionType.isShareArticle);
            if (ShareCallback != null) {
                ShareCallback.dismissDialog();
            }
        }else{
            final ObservableLoader<Bitmap> bitmapLoader = new ObservableLoader<>();
            ShareBitmapLoader shareBitmapLoader = new ShareBitmapLoader(imageUrl, context);
            bitmapLoader.load(shareBitmapLoader, new ObservableLoader.LoadCallback<Bitmap>() {
                @Override
                public void onLoaded(@Nullable Bitmap result) {
                    shareWithFallbackBitmap(callbackRegistry, pk, title, text, articleUrl, defaultBitmap, ShareCallback, result);
                }
            });
            taskManager.addTask(bitmapLoader);
        }
    }

    public static void shareGroupPostSimple(Context context, Bitmap bitmap, GroupPostModel detailModel, TopicModel topicModel, CreditStatTask.CreditActionType type) {
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        SettingsStore2.getInstance(context).setWechatShare(false);
        String text = detailModel.getContent();
        // Only content that is exactly empty is replaced by the topic title, and a null content
        // stays null; title and text are the same string on the timeline.
        if("".equals(text)){
            text =  topicModel.getTitle();
        }else{
            text = detailModel.getContent();
        }
        CallbackRegistry callbackRegistry = new CallbackRegistry(context);
        callbackRegistry.shareToTimeline(detailModel.getPk(), text, text, detailModel.getWeburl(), bitmap, type);
    }

    public static void shareGroupPostTopic(Context context, Bitmap bitmap, GroupPostModel postModel, TopicModel bbsTopicModel, TopicModel bbsSubTopicModel, boolean showTitle, CreditStatTask.CreditActionType type) {
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        SettingsStore2.getInstance(context).setWechatShare(false);
        String text = postModel.getContent();
        if("".equals(text)){
            text =  bbsTopicModel.getTitle();
        }else{
            text = postModel.getContent();
        }
        // The title is the first non-empty value among the sub-topic title, the topic title and
        // the special-info discussion title, and showTitle overrides all of them with
        // topic_content_header; otherwise it may stay empty or null.
        String articleTitle = "";
        if(bbsSubTopicModel != null){
            articleTitle = bbsSubTopicModel.getTitle();
        }
        if(TextUtils.isEmpty(articleTitle) && bbsTopicModel != null){
            articleTitle = bbsTopicModel.getTitle();
        }
        if(TextUtils.isEmpty(articleTitle) && postModel.getSpecialInfoModel() != null) {
            articleTitle = postModel.getSpecialInfoModel().getDiscussion_title();
        }
        if(showTitle){
            articleTitle = context.getString(R.string.topic_content_header);
        }
        CallbackRegistry callbackRegistry = new CallbackRegistry(context);
        callbackRegistry.shareToFriend(postModel.getPk(),articleTitle, text, postModel.getWeburl(), bitmap, type);
    }

    /**
     * Friend share keyed by the activity pk: empty share content becomes weixin_content_header, a
     * missing weekend gives an empty URL, and the thumbnail is the first cached thumbnail media,
     * if any.
     */
    public static void shareLifeWeixinFriend(Context context, LifeActivityModel lifeActivityModel) {
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        SettingsStore2.getInstance(context).setWechatShare(false);
        String name = lifeActivityModel.getPk();
        String subject = lifeActivityModel.getShare_content();
        if(TextUtils.isEmpty(subject)){
            subject = context.getString(R.string.weixin_content_header);
        }
        String title = lifeActivityModel.getTitle();
        String weburl = "";
        if(lifeActivityModel.getWeekend()!=null){
            weburl = lifeActivityModel.getWeekend().getShare_url();
        }
        CallbackRegistry callbackRegistry = new CallbackRegistry(context);
        callbackRegistry.shareToFriend(name, title, subject, weburl, getLifeThumbnailBitmap(context, lifeActivityModel), CreditStatTask.CreditActionType.isLifeContent);
    }

    public static void shareLifeWeixin(Context context, LifeActivityModel lifeActivityModel) {
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        SettingsStore2.getInstance(context).setWechatShare(false);
        String name = lifeActivityModel.getPk();
        String subject = lifeActivityModel.getShare_content();
        String title = lifeActivityModel.getTitle();
        boolean hasTitle = !TextUtils.isEmpty(title);
        String weburl = "";
        if(lifeActivityModel.getWeekend()!=null){
            weburl = lifeActivityModel.getWeekend().getShare_url();
        }
        CallbackRegistry callbackRegistry = new CallbackRegistry(context);
        // An empty title makes the share content serve as both title and text; unlike the friend
        // variant, empty share content is not replaced by the default header.
        if(hasTitle) {
            callbackRegistry.shareToTimeline(name, title, subject, weburl, getLifeThumbnailBitmap(context, lifeActivityModel), CreditStatTask.CreditActionType.isLifeContent);
        }else{
            callbackRegistry.shareToTimeline(name, subject, subject, weburl, getLifeThumbnailBitmap(context, lifeActivityModel), CreditStatTask.CreditActionType.isLifeContent);
        }
    }

    /**
     * Returns the cached bitmap for the first thumbnail media, or null when there are no
     * thumbnails or the image is not in the disk cache; lifeActivityModel must be non-null.
     */
    @Nullable
    public static Bitmap getLifeThumbnailBitmap(Context context, LifeActivityModel lifeActivityModel) {
        Bitmap mediaBitmap = null;
        if(lifeActivityModel.getThumbnail_medias() != null ){
            ArrayList<ArticleMediaModel> thumbnail_medias = lifeActivityModel.getThumbnail_medias();
            if(thumbnail_medias != null && thumbnail_medias.size() > 0) {
                ArticleMediaModel articleMediaModel = thumbnail_medias.get(0);
                mediaBitmap = ShareHelper.getMediaBitmap(context, articleMediaModel);
            }
        }
        return mediaBitmap;
    }

    /**
     * A non-empty gif URL marks the media as animated, and ImageUrlSelector uses that to pick the
     * display URL. The cached file path for that URL is returned, or null for a null model, no URL
     * or no cached file.
     */
    private static String getMediaLocalPath(Context context, ArticleMediaModel m) {
        if(m != null) {
            boolean isAnim = !TextUtils.isEmpty(m.getGif_url());
            ImageUrlSelector imageUrlSelector = ImageUrlSelector.getInstance(context);
            String displayUrl = imageUrlSelector.getDisplayUrl(m, isAnim);
            if(!TextUtils.isEmpty(displayUrl)) {
                File file = ImageLoaderHelper.getDiskCache2().get(displayUrl);
                if (file != null && file.exists()) {
                    return file.getPath();
                }
            }
        }
        return null;
    }

    /**
     * Looks up a cached bitmap from the first thumbnail media, then from the first media_list
     * entry, and shares to the timeline at once, with a null thumbnail when neither is cached.
     */
    public static void shareArticleWithThumbnail(Context context, ArticleModel articleModel){
        if(!PrivacyGate.checkPrivacyAgreed(context)){
            return;
        }
        SettingsStore2.getInstance(context).setWechatShare(false);
        String articlePk = articleModel.getPk();
        String text = context.getString(R.string.weixin_content_header);
        String articleTitle = articleModel.getTitle();
        String articleUrl = buildArticleShareUrl(context, articlePk);
        CallbackRegistry callbackRegistry = new CallbackRegistry(context);
        Bitmap mediaBitmap = null;
        if(articleModel.getThumbnail_medias()!=null && articleModel.getThumbnail_medias().size()>0){
            mediaBitmap = ShareHelper.getMediaBitmap(context,articleModel.getThumbnail_medias().get(0));
        }
        if(mediaBitmap == null){
            if(articleModel.getMedia_list()!=null && articleModel.getMedia_list().size()>0){
                mediaBitmap = ShareHelper.getMediaBitmap(context,articleModel.getMedia_list().get(0));
            }
        }
        callbackRegistry.shareToTimeline(articlePk, articleTitle, text, articleUrl, mediaBitmap, CreditStatTask.CreditActionType.isShareArticle);
    }

    /**
     * 直接根据参数进行分享
     * @param channel 通道
     * @param tittle 标题
     * @param shareText 分享文案
     * @param shareUrl 文案分享链接
     * @param creditType 分享类型
     */
    public static void shareWeixinTimelineRaw(Context context, String channel, String tittle, String shareText, String shareUrl, Bitmap thumb, CreditStatTask.CreditActionType creditType) {
        if(!PrivacyGate.checkPrivacyAgreed(context)) {
            return;
        }
        SettingsStore2.getInstance(context).setWechatShare(false);
        if (TextUtils.isEmpty(tittle))
            tittle = context.getString(R.string.weixin_content_header);
        CallbackRegistry callbackRegistry = new CallbackRegistry(context);
        // The channel is passed in the pk slot of shareToFriend, and an empty title becomes
        // weixin_content_header.
        callbackRegistry.shareToFriend(channel, tittle, shareText, shareUrl, thumb, creditType);
    }
}
