/*
 * Holds the state of one vertical live screen and the conversions it needs. The article set by
 * setArticle supplies the video, shop API, comment and subscribe settings. A live status flag is
 * seeded from the article and later changed by updateLiveStatus, together with a newer detail
 * model, and it decides which video source buildMediaSource builds. applyData, synchronized,
 * merges a Bundle of background results: a shop result updates the shop count and current shop,
 * and a comment result becomes bullet items through the static helpers. Both outcomes are reported
 * to an optional LiveDataCallback; fetchShops is the blocking request ShopsListTask runs off the
 * main thread.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import cn.zalrito.future.R;

import com.google.android.exoplayer2.source.MediaSource;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleLiveModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveDetailInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopApiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopsResult;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveSubscribeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveSubscribeToolbarModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveCommentResult;
import com.zalrito.SYLATO_Phone.video.VideoFormatHelper;
import com.zalrito.SYLATO_Phone.video.VideoPlayerUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.config.AppSettings;
import app.device.DeviceParams;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.NetworkUtils;

final class VerticalLiveData {

    private ArticleLiveModel articleModel;
    /**
     * Comment page size, 10 until setPageSize changes it; this class only stores it and reads it
     * back.
     */
    private int pageSize = 10;
    @Nullable
    private String preUrl;
    private int shopCount = 0;
    /**
     * Previous shop result, compared by isShopChanged so the listener hears only about a different
     * current goods item.
     */
    private LiveShopsResult lastShopsResult;
    @Nullable
    private LiveShopModel curShop;
    @Nullable
    private ChannelUrlModel channelUrl;
    /**
     * Compared with "3" and "4" in buildMediaSource; it starts as "2" and keeps its value when an
     * article or update carries no status.
     */
    String liveStatusFlag = "2";
    /**
     * Newer detail model, stored only when updateLiveStatus sees a status change; while null, the
     * article's own detail model is used.
     */
    private LiveDetailInfoModel detailInfo;
    @Nullable
    private LiveDataCallback listener;

    @Nullable
    static ArrayList<BulletViewHolder.BulletItem> convertBullets(@Nullable AppLiveCommentResult commentResult){
        //list to bullet
        if (!AppBasicProResult.isNormal(commentResult)){
            return null;
        }
        //convert model -> bullet
        ArrayList<BulletViewHolder.BulletItem> bulletItems = new ArrayList<>();
        ArrayList<LiveCommentModel> result = commentResult.getComments();
        if (result ==null || result.isEmpty()){
            return bulletItems;
        }
        for (LiveCommentModel commentModel : result) {
            if (commentModel == null) {
                continue;
            }
            SnsUserModel author = commentModel.getAuthor();
            if (author == null) {
                continue;
            }
            String comment = commentModel.getComment();
            String commentId = commentModel.getCommentId();
            if (comment == null || commentId == null) {
                continue;
            }
            String authorIconUrl = author.getIcon();
            int commentType;
            // The host and system check comes first, so the host's own comment is type 3, not 1;
            // type 1 needs the login uid to equal the author uid.
            if (commentModel.isHostComment() || commentModel.isSystemInfo()) {
                //host comment
                commentType = 3;
            }else if (isSelfComment(author)) {
                //self comment
                commentType = 1;
            } else {
                //normal comment
                commentType = 0;
            }
            //build ui text
            SpannableStringBuilder bulletText = VerticalLiveData.buildBulletText(author.getName(),
                    comment,
                    commentType);
            //add to list
            VerticalLivePresenter.logDebug("convertBulletData comment: " + comment + " commentTye: " + commentType);
            bulletItems.add(
                    new BulletViewHolder.BulletItem(commentType, bulletText, commentId, authorIconUrl));

        }
        return bulletItems;
    }

    /**
     * 构建弹幕视图数据
     */
    static SpannableStringBuilder buildBulletText(@NonNull String userName, @NonNull String content,
                                                  int commentType){
        // Example: name "Ann", content "hi", type 0 gives "Ann: hi", with the name span over 0..5
        // in the normal author color and "hi" in white; type 3 adds two leading spaces, so the
        // name span covers 0..7.
        SpannableStringBuilder bulletText = new SpannableStringBuilder();
        if (commentType == 3){
            bulletText.append("  ");
        }
        bulletText.append(userName).append(": ");
        int spanEnd = bulletText.length();
        SYLATOApplication app = SYLATOApplication.getInstance();
        Resources res = app.getResources();
        int nameColor = res.getColor(R.color.v_live_normal_author_color);
        int selfColor = res.getColor(R.color.v_live_self_author_color);
        int hostColor = res.getColor(R.color.v_live_host_author_color);
        int commentColor = Color.WHITE;
        // Types 1 and 3 paint name and text in one shared color; any other type keeps the normal
        // name color and white text.
        if (commentType == 1) {
            commentColor = selfColor;
            nameColor = commentColor;
        } else if (commentType == 3) {
            commentColor = hostColor;
            nameColor = commentColor;
        }
        bulletText.setSpan(new ForegroundColorSpan(nameColor), 0, spanEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int commentStart = bulletText.length();
        bulletText.append(content);
        bulletText.setSpan(new ForegroundColorSpan(commentColor), commentStart, bulletText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return bulletText;
    }

    @Nullable
    @WorkerThread
    static LiveShopsResult fetchShops(@NonNull String shopsUrl) {
        SYLATOApplication app = SYLATOApplication.getInstance();
        // With no network or a malformed URL no request is sent and null is returned, the same
        // value an unsuccessful request gives.
        if (!NetworkUtils.isNetworkConnected(app) || !URLUtil.isValidUrl(shopsUrl)) {
            return null;
        }
        WebServiceClient client = WebServiceClient.getInstance();
        final HashMap<String,String> params = new HashMap<>();
        // The app id, version and SDK version parameters are added only when the URL does not
        // already contain "_appid", so a URL built with them gets no second copy.
        if(!shopsUrl.contains("_appid")){
            params.put("_appid", DeviceParams.getInstance().platform);
            params.put("_v",DeviceParams.getInstance().appVersion);
            params.put("_version",DeviceParams.getInstance().sdkVersion);
        }
        WebServiceResult result = client.requestWithParams(shopsUrl, params);
        if (result!=null&&result.isSuccess()){
            LiveShopsResult liveShopsResult = new LiveShopsResult();
            return AppBasicProResult.convertFromWebResult(liveShopsResult,result);
        }
        return null;
    }

    void setArticle(@NonNull ArticleLiveModel article){
        this.articleModel =article;
        // A null status keeps the current flag, so a flag set earlier survives an article that
        // carries no status.
        String liveStatus = readLiveStatus(article);
        if(liveStatus !=null){
            liveStatusFlag = liveStatus;
        }
    }

    @Nullable
    private String readLiveStatus(@NonNull ArticleLiveModel article) {
        LiveDetailInfoModel detailInfoModel = article.getDetailInfo();
        if (detailInfoModel == null) {
            return null;
        }
        String mLiveStatus = detailInfoModel.getLiveStat();
        VerticalLivePresenter.logDebug("initLiveUIByData liveStatusFlag: " + mLiveStatus);
        return mLiveStatus;
    }

    @Nullable
    MediaSource buildMediaSource() {
        if (articleModel == null) {
            return null;
        }
        VideoModel video = null;
        String videoUrl;
        String videoType;
        Uri videoUri;
        int type;
        // Any exception while picking the source, such as a null video model, is caught, logged
        // and turned into a null result.
        try {
            video = articleModel.getVideo();
            // Flag "4" uses the announce URL and type. Flag "3" prefers the replay URL and type of
            // the newer detail model, falling back to the main video when that model is absent,
            // its URL is invalid or its type is null. Every other flag uses the main video URL and
            // type.
            if ("4".equals(liveStatusFlag)){
                videoUrl = video.getAnnounceUrl();
                videoType = video.getAnnounceType();
            }else if ("3".equals(liveStatusFlag)){
                if (detailInfo != null) {
                    videoUrl = detailInfo.getReplayUrl();
                    videoType = detailInfo.getReplayType();
                    if (!(URLUtil.isValidUrl(videoUrl) && videoType != null)) {
                        videoUrl = video.getUrl();
                        videoType = video.getType();
                    }
                }else{
                    videoUrl = video.getUrl();
                    videoType = video.getType();
                }

            } else {
                videoUrl = video.getUrl();
                videoType = video.getType();
            }
            videoUri = Uri.parse(videoUrl);
            // VideoFormatHelper maps the type string to the player's int type before the source is
            // built with the application context.
            type = VideoFormatHelper.getVideoType(videoType);
        } catch (Exception e) {
            VerticalLivePresenter.logDebug("initLiveUIByData videoUrl is error ?: " + e.getMessage());
            return null;
        }
        SYLATOApplication app = SYLATOApplication.getInstance();
        return VideoPlayerUtils.createMediaSource2(app, type, videoUri, null);
    }

    @Nullable
    String getShopApiUrl() {
        if (articleModel == null) {
            return null;
        }
        LiveShopApiInfoModel shopApiInfo = articleModel.getShopApiInfo();
        if (shopApiInfo == null) {
            return null;
        }
        return shopApiInfo.getApiUrl();
    }

    @Nullable
    String getShopStatClickUrl() {
        if (articleModel == null) {
            return null;
        }
        LiveShopApiInfoModel shopApiInfo = articleModel.getShopApiInfo();
        if (shopApiInfo == null) {
            return null;
        }
        return shopApiInfo.getStatClickUrl();
    }

    @Nullable
    String getCurShopDetailUrl() {
        if (curShop == null) {
            return null;
        }
        return curShop.getDetailUrl();
    }

    @Nullable
    String getCurShopStatClickUrl() {
        if (curShop == null) {
            return null;
        }
        return curShop.getStatClickUrl();
    }

    @Nullable
    LiveDetailInfoModel getDetailInfoOrDefault(){
        // Prefers the model stored by updateLiveStatus, otherwise the article's; articleModel is
        // read without a check, so setArticle has to run first.
        return detailInfo == null ? articleModel.getDetailInfo() : detailInfo;
    }

    @Nullable
    String getCommentUrl() {
        if (articleModel == null) {
            return null;
        }
        LiveTabInfoModel commentConfig = articleModel.getCommentConfig();
        if (null == commentConfig) {
            return null;
        }
        return commentConfig.getCommentUrl();
    }

    @Nullable
    @Size(3)
    String[] getSubscribeToolbarTexts() {
        if (articleModel == null) {
            return null;
        }
        // Same preference as getDetailInfoOrDefault, but with a missing article handled. Any
        // missing level returns null, never a partial array.
        LiveDetailInfoModel detailInfo = this.detailInfo == null ?
                articleModel.getDetailInfo() : this.detailInfo;
        if (detailInfo == null) {
            return null;
        }
        LiveSubscribeInfoModel subscribeInfo = detailInfo.getSubscribeInfo();
        if (subscribeInfo == null) {
            return null;
        }
        LiveSubscribeToolbarModel subscribeToolbar = subscribeInfo.getSubscribeToolbar();
        if (subscribeToolbar == null) {
            return null;
        }
        // Order is button text, cancel button text, then toolbar text, matching the declared size
        // of 3.
        return new String[]{subscribeToolbar.getBtnText(), subscribeToolbar.getCancelBtnTxt(),
                subscribeToolbar.getText()};
    }

    @Nullable
    @Size(4)
    String[] getSubscribeTexts() {
        if (articleModel == null) {
            return null;
        }
        LiveDetailInfoModel detailInfo = this.detailInfo == null ?
                articleModel.getDetailInfo() : this.detailInfo;
        if (detailInfo == null) {
            return null;
        }
        LiveSubscribeInfoModel subscribeInfo = detailInfo.getSubscribeInfo();
        if (subscribeInfo == null) {
            return null;
        }
        // Order is get, set, cancel, then type, matching the declared size of 4; callers rely on
        // these positions.
        return new String[]{subscribeInfo.getSubscribeGet(), subscribeInfo.getSubscribeSet(),
                subscribeInfo.getSubscribeCancel(), subscribeInfo.getSubscribeType()};
    }

    synchronized void applyData(@NonNull Bundle data) {
        VerticalLivePresenter.logDebug("parseData taskId: " + data.getString("s_task_id_key"));
        //shop result -> shops/shopcount
        final LiveShopsResult shopsResult = data.getParcelable("p_cur_shop_result_key");
        // Runs only for a normal result whose current goods differ from the last one. The listener
        // is told before lastShopsResult and curShop are replaced.
        if (AppBasicProResult.isNormal(shopsResult) && isShopChanged(shopsResult)) {
            shopCount = shopsResult.getCount();
            final LiveShopModel curShop = shopsResult.getCurGoods();
            if (this.listener != null){
                this.listener.onShopCountChanged(curShop, shopCount);
            }
            lastShopsResult = shopsResult;
            this.curShop = curShop;
        }
        //bullet result -> comment list
        final ArrayList<BulletViewHolder.BulletItem> bulletList = VerticalLiveData.convertBullets(
                data.getParcelable("p_bullet_list_result_key"));
        // The bullet and channel parts run only when the comment result converted; a failed
        // conversion leaves channelUrl and preUrl as they were.
        if (bulletList == null) {
            //异常处理
            VerticalLivePresenter.logDebug("may be api get bullet is fail");
        } else {
            //load comments success
            if (!bulletList.isEmpty() && this.listener!=null){
                this.listener.onBulletsLoaded(bulletList);
            }
            //channelUrl -> preUrl
            final ChannelUrlModel channelUrlModel = data.getParcelable("p_comment_url_info_obj_key");
            // preUrl is taken from a channel model only while channelUrl is still null, so later
            // bundles do not overwrite it. channelUrl is then replaced even by null, which lets
            // the next non-null model set preUrl again.
            if (channelUrl == null && channelUrlModel != null) {
                preUrl = channelUrlModel.getPre_url();
            }
            channelUrl = channelUrlModel;
        }
    }

    /**
     * Counts as changed when there is no earlier result or it had no current goods. A new result
     * without current goods counts as unchanged, so it never clears the shown shop. Otherwise the
     * goods ids decide.
     */
    private boolean isShopChanged(@NonNull LiveShopsResult result) {
        if (lastShopsResult == null) {
            return true;
        }
        LiveShopModel lastShop = lastShopsResult.getCurGoods();
        if (lastShop == null) {
            return true;
        }
        final LiveShopModel curShop = result.getCurGoods();
        if (curShop == null) {
            return false;
        }
        //商品更新
        return !lastShop.getId().equals(curShop.getId());
    }

    private static boolean isSelfComment(@NonNull SnsUserModel author) {
        Context context = SYLATOApplication.getInstance();
        final String curUid = AppSettings.getInstance(context).getLoginUid();
        VerticalLivePresenter.logDebug("convertBulletData isSelf cur uid: " + curUid + " comment uid: " + author.getUid());
        // An empty or missing login uid means no comment is treated as the user's own.
        return (!TextUtils.isEmpty(curUid)) && curUid.equals(author.getUid());
    }

    int getPageSize() {
        return pageSize;
    }

    ArticleLiveModel getArticle() {
        return articleModel;
    }

    @Nullable
    String getPreUrl() {
        if (preUrl != null) {
            return preUrl;
        }
        return null;
    }

    int getShopCount() {
        return shopCount;
    }

    boolean updateLiveStatus(@NonNull LiveDetailInfoModel detailInfoModel){
        final String updateStatusFlag = detailInfoModel.getLiveStat();
        // A null status never counts as a change. On a change, both the flag and the stored detail
        // model are replaced, so buildMediaSource and the subscribe getters then use the newer
        // model.
        boolean statusChanged = updateStatusFlag !=null && !updateStatusFlag.equals(liveStatusFlag);
        VerticalLivePresenter.logDebug("updateLiveData updateStatusFlag: " + updateStatusFlag + " mLiveStatusFlag: " + liveStatusFlag);
        if (statusChanged){
            liveStatusFlag = updateStatusFlag;
            this.detailInfo = detailInfoModel;
        }
        return statusChanged;
    }

    void setPreUrl(@Nullable String preUrl) {
        this.preUrl = preUrl;
    }

    void setPageSize(int pageSize){
        this.pageSize = pageSize;
    }

    void resetPreUrl(){
        preUrl = "";
    }

    void setListener(@Nullable LiveDataCallback listener){
        this.listener = listener;
    }

    /**
     * Its methods are called synchronously from inside applyData, on whatever thread called it and
     * while that method's lock is held.
     */
    interface LiveDataCallback {
        void onBulletsLoaded(@NonNull ArrayList<BulletViewHolder.BulletItem> bulletItems);
        void onShopCountChanged(@Nullable LiveShopModel curShop,int shopCount);
    }
}
