/*
 * Static helpers that classify an article page and route taps on media, ads and links to the
 * screen that handles them. getContentType turns an ArticleModel's type and special info into a
 * ContentType. openMediaAt and openPhotoScan convert ArticleMediaModel lists into
 * PhotoScanBaseData and start the photo viewer with a slide-in transition. dispatchAdOpen routes
 * by open type to ActionRouter or ThirdAppOpenHandler, and openUrlWithOptions chooses between
 * ActionRouter, UrlActionHandler and the built-in browser. No state is shared between calls.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.webview.WeChatJsBridge;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlActionHandler;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;

import ads.ActionRouter;
import ads.ThirdAppOpenHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章内容页的跳转与数据组装工具。
 */
public class ArticleContentDispatcher {

    /**
     * 根据 ArticleModel 返回当前页内容种类的类型标识
     *
     * @param articleModel 文章模型
     * @return 当前页的内容类型，不能为 null
     */
    public static ContentType getContentType(ArticleModel articleModel) {
        // A null model maps to unknown, so callers always receive a non-null value.
        if (articleModel == null)return ContentType.unknown;
        String type = articleModel.getType();
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        // Only the exact string "web3" is checked, so any other type, including null, yields
        // isNormal. For example, type "web3" with a video inside gives isVideo, and without one
        // gives isWeb3; isLive is not produced here.
        if ("web3".equals(type)) {
            // Web3 页面：内嵌视频时为视频类型
            if(specialInfoModel != null && specialInfoModel.isVideoInside()){
                return ContentType.isVideo;
            }
            return ContentType.isWeb3;
        } else {
            // 普通页面
            return ContentType.isNormal;
        }
    }

    /**
     * Requires non-null full content, channel and channel URL models. When the content's medias
     * list is empty, the article's own media list is used and must be non-null. Each media item
     * becomes one entry that combines per-media values with article-, channel- and
     * channel-URL-level values.
     */
    private static List<PhotoScanBaseData> buildPhotoScanData(ArticleModel articleModel,
                                                              ArticleFullContentModel articleFullContentModel,
                                                              ChannelModel channelModel,
                                                              ChannelUrlModel channelUrlModel) {
        List<PhotoScanBaseData> listData = new ArrayList<>();
        List<ArticleMediaModel> medias = articleFullContentModel.getMedias();
        // 正文没有媒体时使用文章自带的媒体列表
        if (medias == null || medias.size() == 0) {
            medias = articleModel.getMedia_list();
        }
        for (ArticleMediaModel element : medias) {
            PhotoScanBaseData photoScanBaseData = new PhotoScanBaseData();
            photoScanBaseData.setPicUrl(channelModel.getPk());
            photoScanBaseData.setArticleId(articleModel.getPk());
            photoScanBaseData.setTitle(element.getUrl());
            photoScanBaseData.setNote(element.getRaw_url());
            photoScanBaseData.setGifUrl(element.getGif_url());
            photoScanBaseData.setLinkUrl(element.getId());
            photoScanBaseData.setSourceUrl(articleModel.getApp_ids());
            // A non-null channel-level disable_like value takes priority, and the article's value
            // is used only when the channel has none.
            String disableLike = channelModel.getDisable_like();
            if (disableLike != null) {
                photoScanBaseData.setHideFlag(disableLike);
            } else {
                photoScanBaseData.setHideFlag(articleModel.getDisable_like());
            }
            photoScanBaseData.setUrl(element.getM_url());
            // Every entry receives the same three channel URL values.
            photoScanBaseData.setType(channelUrlModel.getLike_count_url());
            photoScanBaseData.setSizeInfo(channelUrlModel.getLike_remove_url());
            photoScanBaseData.setExtraInfo(channelUrlModel.getLike_save_url());

            listData.add(photoScanBaseData);
        }
        return listData;
    }

    /**
     * Returns null rather than an empty list for null or empty input. Only per-media fields are
     * filled, with no article or channel data.
     */
    public static ArrayList<PhotoScanBaseData> toPhotoScanData(List<ArticleMediaModel> list) {
        if (list == null || list.size() == 0) return null;
        ArrayList<PhotoScanBaseData> listData = new ArrayList<>();
        for (ArticleMediaModel element : list) {
            PhotoScanBaseData photoScanBaseData = new PhotoScanBaseData();
            photoScanBaseData.setTitle(element.getUrl());
            photoScanBaseData.setNote(element.getRaw_url());
            photoScanBaseData.setGifUrl(element.getGif_url());
            photoScanBaseData.setLinkUrl(element.getId());
            photoScanBaseData.setUrl(element.getM_url());
            listData.add(photoScanBaseData);
        }
        return listData;
    }

    /**
     * 打开图集浏览页
     */
    public static void openPhotoScan(Context contextD, ArrayList<ArticleMediaModel> listData, int pos, boolean needFinishAll) {

        // The check is pos >= size, so an empty list returns here for any non-negative pos, and
        // toPhotoScanData's null result is not reached from this call.
        if(contextD == null || listData == null || pos >= listData.size())return;
        ArrayList<PhotoScanBaseData> dataList = ArticleContentDispatcher.toPhotoScanData(listData);

        Intent intent = new Intent();
        intent.setClass(contextD, PhotoScanModerateActivity.class);
        intent.putExtra("index", pos);
        // The needFinishAll flag travels under the extra key "isFromLive".
        intent.putExtra("isFromLive", needFinishAll);
        intent.putParcelableArrayListExtra("listData", dataList);
        contextD.startActivity(intent);

        // The slide-in transition needs an Activity, so it is skipped for other contexts.
        if(contextD instanceof Activity){
            ActivityTransitions.pushLeftIn((Activity) contextD);
        }
    }

    /**
     * 打开正文 medias 中指定下标的媒体
     *
     * @param articleModel 文章信息
     * @param mArticleFullContentModel 文章正文信息
     * @param channelModel 正文上的频道信息
     * @param channelUrlModel 正文上频道 URL 信息
     * @param index medias 下标
     * @param context context
     */
    public static void openMediaAt(ArticleModel articleModel,
                                   ArticleFullContentModel mArticleFullContentModel,
                                   ChannelModel channelModel,
                                   ChannelUrlModel channelUrlModel,
                                   int index, Context context) {
        List<ArticleMediaModel> mediaList = mArticleFullContentModel.getMedias();
        // Because index must be below the size, medias is non-empty at this point, and
        // buildPhotoScanData then uses this same list, so index lines up with the viewer's list.
        if (mediaList == null || index >= mediaList.size()) return;
        ArticleMediaModel articleMediaModel = mediaList.get(index);
        // An open type of "video" plays through ActionRouter. Any other value, including null,
        // opens the photo viewer at this index.
        if ("video".equals(articleMediaModel.getOpen_type())) {
            ActionRouter actionRouter = new ActionRouter(context);
            PlayVideoModel videoModel = new PlayVideoModel.Builder()
                    .setExtraUrl(articleMediaModel.getId())
                    .setVideoId(articleMediaModel.getVideo_url())
                    .build();
            actionRouter.playVideo(videoModel);
        } else {
            Intent imageScanIntent = new Intent();
            imageScanIntent.setClass(context, PhotoScanModerateActivity.class);
            imageScanIntent.putExtra("title", articleModel.getTitle());
            // Request code 777 routes the viewer's result to the calling Activity's
            // onActivityResult. The cast on the following lines requires context to be an
            // Activity, or it throws ClassCastException.
            imageScanIntent.putExtra("type", 2);
            imageScanIntent.putExtra("index", index);
            imageScanIntent.putExtra("webUrl", articleModel.getWeburl());
            imageScanIntent.putParcelableArrayListExtra("listData", (ArrayList<? extends Parcelable>) buildPhotoScanData(articleModel, mArticleFullContentModel,  channelModel, channelUrlModel));
            Activity activity = (Activity) context;
            activity.startActivityForResult(imageScanIntent, 777);
            ActivityTransitions.pushLeftIn(activity);
        }
    }


    /**
     * 按广告打开信息分发：讨论、帖子或第三方 App 打开。
     *
     * @param adOpenModel            广告打开信息
     * @param context                上下文
     * @param webView                当前 WebView
     * @return 第三方打开成功时返回 {@link WeChatJsBridge}；否则返回 null
     */
    public static WeChatJsBridge dispatchAdOpen(
            ADOpenModel adOpenModel,
            Context context,
            WebView webView) {
        ThirdAppOpenHandler mThirdAppOpenHandler = new ThirdAppOpenHandler(context);
        ActionRouter actionRouter = new ActionRouter(context);

        // "discussion" opens the post list for the topic model and "post" opens the group post.
        // Any other open type, including null, goes to the third-party handler.
        if ("discussion".equals(adOpenModel.getOpen_type())) {
            actionRouter.openPostList(adOpenModel.getTopicModel());
        } else if ("post".equals(adOpenModel.getOpen_type())) {
            actionRouter.openGroupPost(adOpenModel.getGroupPostModel());
        } else {
            mThirdAppOpenHandler.openModel(adOpenModel);
            // Only a WeChat share returns an invoker; isWechatShare guarantees getWechat_info() is
            // non-null.
            if (mThirdAppOpenHandler.isWechatShare(adOpenModel)) {
                String weChatJs = mThirdAppOpenHandler.getPendingUrl();
                return new WeChatJsBridge(context, adOpenModel.getWechat_info().getJsCallback(), weChatJs, webView);
            }
        }
        // Null is returned for discussion, post and non-WeChat third-party opens.
        return null;
    }

    /**
     * 打开 URL：target=_blank 交给 ActionRouter；否则先尝试 UrlActionHandler，再用内置浏览器打开
     */
    public static void openUrlWithOptions(String url, Activity activity, boolean fullScreen) {
        // The substring is matched anywhere in the URL, including the query or fragment, and url
        // must be non-null.
        if (url.contains("target=_blank")) {
            ActionRouter actionRouter = new ActionRouter(activity);
            actionRouter.openSafari(url, false);
        } else {
            // UrlActionHandler gets first chance. A false result means it did not handle the URL,
            // so the built-in browser opens it with request code 0.
            boolean b = UrlActionHandler.openInNewWindow(url, activity, fullScreen);
            if (!b) {
                Intent intent = new Intent(activity, WebBrowserBaseActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("mIsFullScreen", fullScreen);
                activity.startActivityForResult(intent, 0);
                ActivityTransitions.pushLeftIn(activity);
            }
        }

    }

    /**
     * 打开 URL（不全屏）
     */
    public static void openUrl(String url, Activity activity) {
        openUrlWithOptions(url, activity, false);
    }
}
