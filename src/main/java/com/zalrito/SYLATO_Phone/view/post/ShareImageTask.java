/*
 * Loads a share thumbnail off the main thread, then hands it with the share text and link to
 * ShareHelper for a WeChat friends, timeline or mini-program share. doInBackground picks an image
 * URL, resolves it to a local path (fetching it online when no cached path exists) and decodes a
 * Bitmap. onPostExecute runs on the main thread, may tag the link with the logged-in uid, and
 * dispatches by shareTarget. Both phases read the Context through a weak reference and do nothing
 * once it has been collected.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.request.RequestOptions;
import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.featurepro.ShareParams;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;

import app.config.AppSettings;
import app.config.SettingsStore2;
import app.util.BitmapUtils;
import app.util.UrlUtils;
import app.util.UserAgentHolder;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ShareImageTask extends BaseAsyncTask<Void, Void, Bitmap> {
    /**
     * Held weakly so a pending task does not keep an Activity alive; both phases check it before
     * use.
     */
    private WeakReference<Context> contextRef;
    private String shareTitle;
    private String title;
    private final ShareMenuItem shareTarget;
    private String timelineTitle;
    private String content;
    private String shareUrl;
    private String iconUrl;
    private String imageUrl;
    private final CreditStatTask.CreditActionType callback;
    private String miniProgramUserName;
    private String miniProgramPath;

    /**
     * Only this constructor fills imageUrl and the mini-program fields; shareTitle is taken from
     * params.getTopicPk().
     */
    public ShareImageTask(Context context, ShareMenuItem triple, CreditStatTask.CreditActionType callback, ShareParams params) {
        contextRef = new WeakReference<>(context);
        shareTarget = triple;
        this.callback = callback;
        shareTitle = params.getTopicPk();
        title = params.getTitle();
        timelineTitle = params.getTimeline();
        content = params.getContent();
        shareUrl = params.getShareUrl();
        iconUrl = params.getIconUrl();
        miniProgramUserName = params.getWechatAppId();
        miniProgramPath = params.getWechatAppPath();
        imageUrl = params.getWechatAppThumb();
    }

    /**
     * With a null model every content field stays null. imageUrl and miniProgramUserName are never
     * set here, so the image always comes from iconUrl and an isWeChat share always takes the
     * timeline branch.
     */
    public ShareImageTask(Context context, ShareMenuItem triple, CreditStatTask.CreditActionType callback, String shareTitle, ShareInfoModel model) {
        contextRef = new WeakReference<>(context);
        shareTarget = triple;
        this.callback = callback;
        this.shareTitle = shareTitle;

        if(model != null){
            title = model.getTitle();
            timelineTitle = model.getTimeLineTitle();
            content = model.getContent();
            shareUrl = model.getShareUrl();
            iconUrl = model.getIconUrl();
        }
    }

    /**
     * Returns null when the Context is gone, when the chosen URL is empty, or when loading fails;
     * onPostExecute still shares, passing the null bitmap on.
     */
    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap bitmap = null;
        if(contextRef != null && contextRef.get() != null){
            boolean useWechat = true;
            String url = imageUrl;
            // For example, a friends share with both URLs set uses iconUrl and the thumbnail
            // branch, and an isWeChat share with an empty imageUrl also falls back to iconUrl.
            if(TextUtils.isEmpty(url) || shareTarget == ShareMenuItem.isWeChatFriends){
                useWechat = false;
                url = iconUrl;
            }
            if(!TextUtils.isEmpty(url)){
                String path = AppService.getInstance().getPicPath(url);
                // With no cached path, the picture is fetched through getPicPath_OL, passing
                // "SYLATO/" plus the base user agent.
                if (path == null || path.length() == 0) {
                    String refUrl = "SYLATO/" + UserAgentHolder.getBaseUserAgent();
                    path = AppService.getInstance().getPicPath_OL(url, refUrl);
                }
                if(useWechat){
                    bitmap = BitmapUtils.getInstance().loadBitmapWithGlide(contextRef.get(),path
                            , Integer.MIN_VALUE,Integer.MIN_VALUE,null);
                    // If the image cannot be loaded, the bundled blank JPEG asset is loaded
                    // instead, center-cropped at quality 100, so this branch can still return a
                    // cover.
                    if(bitmap == null) {
                        RequestOptions options = new RequestOptions()
                                .centerCrop()
                                .encodeQuality(100)
                                .encodeFormat(Bitmap.CompressFormat.JPEG);
                        bitmap = BitmapUtils.getInstance().loadBitmapWithGlide(contextRef.get()
                                , "file:///android_asset/share/mini_program_share_blank.jpg"
                                , Integer.MIN_VALUE, Integer.MIN_VALUE, options);
                    }
                }else{
                    bitmap = BitmapUtils.getInstance().loadThumbnail(contextRef.get(), path);
                    if(bitmap != null && !bitmap.isRecycled()){
                        byte[] bytes = BitmapUtils.getInstance().compressTo128K(bitmap);
                        if(bytes != null){
                            try {
                                // The decode runs before the original is recycled, so if it
                                // throws, the exception is swallowed and the untouched thumbnail
                                // is returned.
                                Bitmap tempBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                bitmap = tempBitmap;
                            }catch (Exception ignore){}
                        }
                    }
                }
            }

        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        Context context = contextRef.get();
        if(context == null){
            return;
        }

        boolean isLoggedIn = AppSettings.getInstance(context).isLoggedIn();
        boolean isWechatShareUidAvailable = SettingsStore2.getInstance(context).isWechatShareUidAvailable();
        // The uid is appended only when the user is logged in and the stored setting allows it;
        // otherwise shareUrl is sent unchanged.
        if(isLoggedIn && isWechatShareUidAvailable){
            String uid = AppSettings.getInstance(context).getLoginUid();
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("uid", uid);
            shareUrl = UrlUtils.appendParams(context, shareUrl, paramsMap);
        }
        switch (shareTarget){
            case isWeChatFriends:
                // Friends shares use timelineTitle rather than title and pass the Bitmap itself.
                ShareHelper.shareWeixinWithBitmap(context, shareTitle, timelineTitle, content, shareUrl, bitmap, callback);
                break;
            case isWeChat:
                // A non-empty mini-program user name selects a mini-program share, which takes the
                // cover as compressed bytes; a missing or recycled bitmap gives null bytes.
                if(!TextUtils.isEmpty(miniProgramUserName)) {
                    byte[] bytes = null;
                    if(bitmap != null && !bitmap.isRecycled()){
                        bytes = BitmapUtils.getInstance().compressTo128K(bitmap);
                    }
                    ShareHelper.shareWechatProgram(context,title,content,shareUrl, miniProgramUserName,miniProgramPath,bytes);
                }else{
                    ShareHelper.shareWeixinTimelineRaw(context, shareTitle, title, content, shareUrl, bitmap, callback);
                }
                break;
            // Any other share target shares nothing.
            default:
                break;
        }
    }
}
