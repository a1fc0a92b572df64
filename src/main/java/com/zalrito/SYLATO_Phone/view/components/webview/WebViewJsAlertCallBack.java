/*
 * Handles a web page's JavaScript alert messages as share requests and routes them to a share
 * channel. A caller first sets the channel with setShareType and the host view with setBrowseView.
 * It then passes each alert to onShareJsRequest, which tries three message forms: the literal
 * zknormalopenshare, a JSON object whose type is zk_web_wxshare_param and whose result holds share
 * fields, and the literal zknormalshare, which defers to the host view. JSON fields are parsed
 * into ShareCustomModel and dispatched by performShare to one per-channel method; isWeChat and
 * isWeChatFriends shares with a picture first load a thumbnail on a background ShareImageTask.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;

import cn.zalrito.future.R;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.share.QQShareParams;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;
import com.zalrito.SYLATO_Phone.view.share.WebShareQQActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

import app.util.BitmapUtils;

import org.json.JSONObject;

public class WebViewJsAlertCallBack {
    private Context context;
    /**
     * Result of the alert being handled, stored so handleShareParam and onShareJsRequest can
     * cancel it; cancelling closes the page's alert without confirming it.
     */
    private JsResult jsResult;
    private WebView webView;
    private String pageUrl;
    /**
     * Channel picked by the caller. performShare switches on it, and switching on a null enum
     * throws NullPointerException, so setShareType must run before any message that reaches
     * performShare.
     */
    private ShareMenuItem shareType;
    /**
     * Host view that copies, opens and shares links. onShareJsRequest sets it to null after every
     * handled request, so each new share needs setBrowseView again, and the zknormalshare form is
     * ignored while it is null.
     */
    private WebBrowseView browseView;

    /**
     * Returns true when the alert was consumed as a share request and false to let normal alert
     * handling go on. The JSON and open-share forms are tried first, and only if they decline is
     * the plain zknormalshare message checked. For example, zknormalshare is not valid JSON, so
     * handleJsRequest swallows the parse exception and returns false, and the second branch then
     * shares through the host view.
     */
    public boolean onShareJsRequest(WebView webView, String url, String message, final JsResult result) {
        this.webView = webView;
        this.jsResult = result;

        if (handleJsRequest(webView, url, message, result)) {
            browseView = null;
            // The zknormalopenshare path cancels nothing itself and relies on this call to close
            // the alert.
            jsResult.cancel();
            return true;
        }

        if (browseView != null && "zknormalshare".equals(message)) {
            browseView.shareByChannel(shareType);
            browseView = null;
            jsResult.cancel();
            return true;
        }
        return false;
    }

    public WebViewJsAlertCallBack(Context context) {
        this.context = context;
    }

    public void setShareType(ShareMenuItem shareType) {
        this.shareType = shareType;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setBrowseView(WebBrowseView browseView) {
        this.browseView = browseView;
    }

    /**
     * 通过JS 调起客户端分享
     */
    private boolean handleJsRequest(WebView view, String url, String message, JsResult result) {
        String param = null;
        // An empty or null message cancels the alert at once yet still returns false, so
        // onShareJsRequest goes on to test the zknormalshare form, which cannot match it.
        if (TextUtils.isEmpty(message)) {
            result.cancel();
            return false;
        }
        // The open-share form carries no fields, so performShare gets null: channel items then do
        // nothing, and copy, open and more-share pass a null link to the host view. This branch
        // sits outside the try block, so an exception from performShare reaches the caller.
        if ("zknormalopenshare".equals(message)) {
            performShare(null);
            return true;
        } else {
            try {
                // Any non-JSON message throws here and falls to the catch, returning false.
                // Example: {"type":"zk_web_wxshare_param","result":{...}} yields typeParam
                // zk_web_wxshare_param and param the inner JSON as text, since optString renders a
                // nested object or a string alike.
                JSONObject jsonObject = new JSONObject(message);
                String hasType = null;
                String typeParam = null;
                if(jsonObject.has("type")){
                    hasType = "type";
                    typeParam = jsonObject.optString(hasType);
                }
                if(jsonObject.has("result")){
                    param = jsonObject.optString("result");
                }
                return handleShareParam(typeParam, param);
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * Only the zk_web_wxshare_param type is handled; a missing or empty type or result, or any
     * other type, returns false. Once the type matches, the alert is cancelled and true returned
     * even if the fields fail to convert or the share throws, so the request always counts as
     * consumed.
     */
    private boolean handleShareParam(String shareType, String params) {
        if (!TextUtils.isEmpty(shareType) && !TextUtils.isEmpty(params)) {
            if ("zk_web_wxshare_param".equals(shareType)) {
                // Parses the result text into the share fields; a null model skips sharing but
                // still cancels below.
                ShareCustomModel shareCustomModel = BasicProObject.convertFromJson(new ShareCustomModel(), params);
                if (shareCustomModel != null) {
                    try {
                        performShare(shareCustomModel);
                    } catch (RuntimeException e) {
                        Log.w("WebViewJsAlertCallBack", "share failed", e);
                    }
                }
                jsResult.cancel();
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the chosen channel to an action. App channels need the parsed model and do nothing
     * without it, while copy, open and more-share go to the host view with the model's link or
     * null, so those three cases need browseView set.
     */
    private void performShare(ShareCustomModel customSharedModel){
        String shareUrl = null;
            if(customSharedModel != null){
                shareUrl = customSharedModel.getShareLink();
            }
        switch (shareType) {
            case isWeChat:
            case isWeChatFriends:
            case isTecentQQ:
            case isSina:
            case isQQZone:
            case isEvernote:
            case isPocket:
            case isEmail:
                if(customSharedModel != null){
                    shareViaChannel(customSharedModel, shareType);
                }
                break;
            case isCopyUrl:
                browseView.copyLink(shareUrl);
                break;
            case isOpenOuter:
                browseView.openInBrowser(shareUrl);
                break;
            case isMoreShare:
                browseView.shareOther(shareUrl);
                break;
            default:
                break;
        }
    }

    /**
     * isWeChat and isWeChatFriends with a non-empty picture reference go through ShareImageTask so
     * a thumbnail is attached; every other case shares at once on the calling thread. Without a
     * picture, both items call shareToWeChat with isTimeline false and no bitmap.
     */
    private void shareViaChannel(ShareCustomModel customSharedModel, ShareMenuItem channel) {
        if(customSharedModel == null){
            return;
        }
        if ((channel == ShareMenuItem.isWeChat || channel == ShareMenuItem.isWeChatFriends)
                && !TextUtils.isEmpty(customSharedModel.getSharePic())) {
            //微信分享要下载图片
            new ShareImageTask(this.context, this, customSharedModel, channel).execute();
        } else {
            switch (channel) {
                case isWeChat:
                    shareToWeChat(customSharedModel, null, false);
                    break;
                case isWeChatFriends:
                    shareToWeChat(customSharedModel, null, false);
                    break;
                case isTecentQQ:
                    this.shareByQQ(customSharedModel);
                    break;
                case isSina:
                    shareToSina(customSharedModel);
                    break;
                case isQQZone:
                    shareToQZone(customSharedModel);
                    break;
                case isEvernote:
                    shareByEvernote(customSharedModel);
                    break;
                case isPocket:
                    sharePocket(customSharedModel);
                    break;
                case isEmail:
                    shareByEmail(customSharedModel);
                    break;
            }
        }
    }

    /**
     * Sends a web page share through ShareManager. The timeline form uses shareTimelineDesc as
     * both title and description and applies no default; the other form fills an empty description
     * with the web_share_content string, writing it back into the model.
     */
    private void shareToWeChat(ShareCustomModel customSharedModel, Bitmap bitmap, boolean isTimeline) {
        if(customSharedModel == null){
            return;
        }
        if (isTimeline) {
            //微信分享时间线
            ShareManager shareManager = new ShareManager();
            shareManager.shareWebPage(context, customSharedModel.getShareTimelineDesc(), customSharedModel.getShareTimelineDesc(), customSharedModel.getShareLink(), bitmap, true);
        } else {
            if (TextUtils.isEmpty(customSharedModel.getShareDesc())) {
                customSharedModel.setShareDesc(context.getString(R.string.web_share_content));
            }
            ShareManager shareManager = new ShareManager();
            shareManager.shareWebPage(context, customSharedModel.getShareTitle(), customSharedModel.getShareDesc(), customSharedModel.getShareLink(), bitmap, false);

        }
    }

    /**
     * Fills an empty description with the default string, then builds QQShareParams with the
     * description used as both description and message, and starts WebShareQQActivity with the
     * result.
     */
    private void shareByQQ(ShareCustomModel customSharedModel) {
        if(customSharedModel == null){
            return;
        }
        if (TextUtils.isEmpty(customSharedModel.getShareDesc())) {
            String shareDesc = context.getString(R.string.web_share_content);
            customSharedModel.setShareDesc(shareDesc);
        }
        QQShareParams builder = new QQShareParams();
        builder.setTitle(customSharedModel.getShareTitle());
        builder.setDescription(customSharedModel.getShareDesc());
        builder.setMessage(customSharedModel.getShareDesc());
        builder.setWebUrl(customSharedModel.getShareLink());
        builder.setSharePicUrl(customSharedModel.getSharePic());
        Intent intent = WebShareQQActivity.newIntent(context, builder.build());
        context.startActivity(intent);
    }

    private void shareToSina(ShareCustomModel customSharedModel) {
        if (customSharedModel == null) {
            return;
        }
        if (TextUtils.isEmpty(customSharedModel.getShareDesc())) {
            customSharedModel.setShareDesc(context.getString(R.string.web_share_content));
        }

        ShareHelper.shareRecommendItem(context, customSharedModel.getShareTitle(), customSharedModel.getShareDesc(), customSharedModel.getShareLink(), customSharedModel.getSharePic(), null);
    }

    private void shareToQZone(ShareCustomModel customSharedModel){
        if(customSharedModel == null){
            return;
        }
        if (TextUtils.isEmpty(customSharedModel.getShareDesc())) {
            String shareDesc = context.getString(R.string.web_share_content);
            customSharedModel.setShareDesc(shareDesc);
        }
        // The picture reference, if present, becomes a one-element image list; otherwise an empty
        // list is passed.
        ArrayList<String> images = new ArrayList<>();
        if(!TextUtils.isEmpty(customSharedModel.getSharePic())){
            images.add(customSharedModel.getSharePic());
        }
        ShareHelper.shareWithImagesDefault(this.context, customSharedModel.getShareTitle(), customSharedModel.getShareDesc(), customSharedModel.getShareLink(), images, null);
    }

    private void shareByEvernote(ShareCustomModel customSharedModel){
        if(customSharedModel == null){
            return;
        }
        if (TextUtils.isEmpty(customSharedModel.getShareDesc())) {
            customSharedModel.setShareDesc(context.getString(R.string.web_share_content));
        }
        ShareHelper.noopShareHook(this.context, customSharedModel.getShareTitle(), customSharedModel.getShareDesc(), customSharedModel.getShareLink());
    }

    /**
     * Unlike the other channels, no default description is applied and only the link and title are
     * bundled. The same account key drives the bundle, the binding check and the account lookup: a
     * bound account posts directly, otherwise the account's share screen is started.
     */
    private void sharePocket(ShareCustomModel customSharedModel) {
        if (customSharedModel == null) {
            return;
        }
        Bundle bundle = ShareHelper.buildShareBundleNoCapture(null, customSharedModel.getShareLink(), customSharedModel.getShareTitle(), "400006");
        if (ShareNavigator.isBound("400006", this.context)) {
            SocialAccountModel socialAccountModel = SocialAccountUtils.getAccountByPk("400006", this.context);
            ShareHelper.shareSocialAccountPost(this.context, bundle, socialAccountModel);
        } else {
            ShareHelper.startShareActivityForAccount(this.context, bundle, "400006", null);
        }
    }

    private void shareByEmail(ShareCustomModel customSharedModel){
        if(customSharedModel == null){
            return;
        }
        // An empty description becomes the default string, a full-width colon, the title, a space
        // and the link: for default D, title T and link L that gives D：T L. A null title or link
        // appears as the text null.
        if (TextUtils.isEmpty(customSharedModel.getShareDesc())) {
            String shareDesc = context.getResources().getString(R.string.web_share_content);
            String title = customSharedModel.getShareTitle();
            String url = customSharedModel.getShareLink();
            shareDesc = shareDesc + "\uff1a" + title + " " + url;
            customSharedModel.setShareDesc(shareDesc);
        }
        ShareHelper.sendEmailShare(context, customSharedModel.getShareDesc(), customSharedModel.getShareLink());
    }

    /**
     * 网页通过JS传入的自定义分享参数
     */
    public static class ShareCustomModel extends BasicProObject{
        /**
         * Fields filled from the page's result JSON; sharePic is a picture reference handed to
         * AppService to find a path for thumbnails, not image data.
         */
        private String shareTitle;
        private String shareDesc;
        private String shareLink;
        private String sharePic;
        private String shareTimelineDesc; //微信分享朋友圈的时候可以自定义不同文案
        public ShareCustomModel() {
        }

        /**
         * Returns the concrete type for Gson conversion; the anonymous TypeToken subclass keeps
         * the type at runtime.
         */
        @Override
        public Type getGsonType() {
            return new TypeToken<ShareCustomModel>() {
            }.getType();
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public void setShareDesc(String shareDesc) {
            this.shareDesc = shareDesc;
        }

        public String getShareLink() {
            return shareLink;
        }

        public void setShareLink(String shareLink) {
            this.shareLink = shareLink;
        }

        public String getSharePic() {
            return sharePic;
        }

        public void setSharePic(String sharePic) {
            this.sharePic = sharePic;
        }

        public void setShareTimelineDesc(String timelineDesc) {
            this.shareTimelineDesc = timelineDesc;
        }

        public String getShareTimelineDesc() {
            return shareTimelineDesc;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order must match the read order in the Parcel constructor, with the base class
         * state first on both sides; adding a field means changing both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.shareTitle);
            dest.writeString(this.shareDesc);
            dest.writeString(this.shareLink);
            dest.writeString(this.sharePic);
            dest.writeString(this.shareTimelineDesc);
        }

        protected ShareCustomModel(Parcel in) {
            super(in);
            this.shareTitle = in.readString();
            this.shareDesc = in.readString();
            this.shareLink = in.readString();
            this.sharePic = in.readString();
            this.shareTimelineDesc = in.readString();
        }

        public static final Parcelable.Creator<ShareCustomModel> CREATOR = new Parcelable.Creator<ShareCustomModel>() {
            @Override
            public ShareCustomModel createFromParcel(Parcel source) {
                return new ShareCustomModel(source);
            }

            @Override
            public ShareCustomModel[] newArray(int size) {
                return new ShareCustomModel[size];
            }
        };
    }
    /**
     * Loads the share picture off the main thread, then finishes the share on the main thread. The
     * context is held weakly so the task can skip the share if the context is gone.
     */
    private static final class ShareImageTask extends AsyncTask<Void, Void, Bitmap> {
        private WeakReference<Context> contextRef;
        private ShareCustomModel shareModel;
        private final ShareMenuItem shareType;
        private WebViewJsAlertCallBack callBack;

        public ShareImageTask(Context context, WebViewJsAlertCallBack callBack, ShareCustomModel model, ShareMenuItem type) {
            this.contextRef = new WeakReference<>(context);
            this.shareModel = model;
            this.shareType = type;
            this.callBack = callBack;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            if (contextRef == null || contextRef.get() == null) {
                return null;
            }
            if (shareModel == null) {
                return null;
            }
            String picPath = AppService.getInstance().getPicPath(this.shareModel.getSharePic());
            if (picPath == null || picPath.length() == 0) {
                picPath = AppService.getInstance().getPicPath_OL(this.shareModel.getSharePic());
            }
            return BitmapUtils.getInstance().loadThumbnail(contextRef.get(), picPath);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (shareModel == null) {
                return;
            }
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            switch (shareType) {
                case isWeChat:
                    if (this.callBack != null) {
                        this.callBack.shareToWeChat(this.shareModel, bitmap, false);
                    }
                    break;
                case isWeChatFriends:
                    if (this.callBack != null) {
                        this.callBack.shareToWeChat(this.shareModel, bitmap, true);
                    }
                    break;
            }
        }
    }

}
