/*
 * Adds the shared transmit flags, capture support, the biaoqing flag, a window title and a friend
 * URL on top of ShareParams, and serves as the base for the picture and invite builders. Setters
 * chain by returning this as TransmitSolvaRix, except setTransmitCover, which returns void. build
 * writes every field into the base bundle and parse reads them back under identical keys. Missing
 * booleans default to false and missing strings to null.
 */
package solvarix;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParams;

public class TransmitSolvaRix extends ShareParams{
    /**
     * The type is chosen by each subclass constructor and passed straight to ShareParams.
     */
    public TransmitSolvaRix(ShareParamsType type) {
        super(type);
    }
    private boolean isTransmitPost;//普通社区帖子
    private boolean isTransmitArticle;//转载普通文章
    private boolean isTransmitCover;
    private boolean isTransmitPic;//转载组图
    private boolean isTransmitWeb;//转载网页
    private boolean isTransmitFeature;//转载专题
    private boolean isTransmitInvite;
    private boolean isSupportCapture;//是否支持自定义Capture

    private boolean biaoqing;//表情
    private String shareWindowTitle;//分享窗口的标题
    private String friendUrl;
    /**
     * The only getter here; the other values leave this object only through build.
     */
    public boolean isTransmitPost() {
        return isTransmitPost;
    }

    public TransmitSolvaRix setFriendUrl(String friendUrl) {
        this.friendUrl = friendUrl;
        return this;
    }

    public TransmitSolvaRix setBiaoqing(boolean biaoqing) {
        this.biaoqing = biaoqing;
        return this;
    }

    public TransmitSolvaRix setSupportCapture(boolean supportCapture) {
        this.isSupportCapture = supportCapture;
        return this;
    }

    public TransmitSolvaRix setTransmitArticle(boolean transmitArticle) {
        this.isTransmitArticle = transmitArticle;
        return this;
    }
    /**
     * Returns void, so it cannot sit in the middle of a setter chain; call it as a separate
     * statement.
     */
    public void setTransmitCover(boolean transmitCover) {
        this.isTransmitCover = transmitCover;
    }

    public TransmitSolvaRix setTransmitFeature(boolean transmitFeature) {
        this.isTransmitFeature = transmitFeature;
        return this;
    }

    public TransmitSolvaRix setTransmitInvite(boolean transmitInvite) {
        this.isTransmitInvite = transmitInvite;
        return this;
    }

    public TransmitSolvaRix setTransmitPic(boolean transmitPic) {
        this.isTransmitPic = transmitPic;
        return this;
    }

    public TransmitSolvaRix setTransmitPost(boolean transmitPost) {
        this.isTransmitPost = transmitPost;
        return this;
    }

    public TransmitSolvaRix setTransmitWeb(boolean transmitWeb) {
        this.isTransmitWeb = transmitWeb;
        return this;
    }

    public TransmitSolvaRix setShareWindowTitle(String shareWindowTitle) {
        this.shareWindowTitle = shareWindowTitle;
        return this;
    }

    @Override
    public Bundle build() {
        Bundle baseBundleData = super.build();
        baseBundleData.putBoolean("isTransmitPic",isTransmitPic);
        baseBundleData.putBoolean("isTransmitArticle",isTransmitArticle);
        // "isTransmitCOver" and "isSurpportCapture" are spelled exactly as parse and
        // ShareDataParser read them, so any change must be made in all three places.
        baseBundleData.putBoolean("isTransmitCOver",isTransmitCover);
        baseBundleData.putBoolean("isTransmitFeature",isTransmitFeature);
        baseBundleData.putBoolean("isTransmitInvite",isTransmitInvite);
        baseBundleData.putBoolean("isTransmitPost",isTransmitPost);
        // Written and read in this class, but ShareDataParser does not read it.
        baseBundleData.putBoolean("isTransmitWeb",isTransmitWeb);
        baseBundleData.putBoolean("isSurpportCapture",isSupportCapture);
        baseBundleData.putString("shareWindowTitle",shareWindowTitle);
        baseBundleData.putString("friendUrl",friendUrl);
        baseBundleData.putBoolean("biaoqing",biaoqing);
        return baseBundleData;
    }

    @Override
    public void parse(Bundle data) {
        // A null bundle leaves every field at its current value rather than resetting it.
        if (data==null)
            return;
        isTransmitPic=data.getBoolean("isTransmitPic",false);
        isTransmitArticle=data.getBoolean("isTransmitArticle",false);
        isTransmitCover=data.getBoolean("isTransmitCOver",false);
        isTransmitFeature=data.getBoolean("isTransmitFeature",false);
        isTransmitInvite=data.getBoolean("isTransmitInvite",false);
        isTransmitPost=data.getBoolean("isTransmitPost",false);
        isTransmitWeb=data.getBoolean("isTransmitWeb",false);
        isSupportCapture=data.getBoolean("isSurpportCapture",false);
        shareWindowTitle=data.getString("shareWindowTitle");
        friendUrl=data.getString("friendUrl");
        biaoqing=data.getBoolean("biaoqing",false);
    }
}
