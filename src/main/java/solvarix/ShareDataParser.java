/*
 * Read-only view of a share bundle. parse pulls the transmit flags written by TransmitSolvaRix,
 * plus the content, URL, picture-path and sns fields written by the picture and invite builders,
 * and getters expose them. It adds no build of its own. Unlike TransmitSolvaRix it has no
 * isTransmitWeb field, so that flag is not read here.
 */
package solvarix;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParams;

public class ShareDataParser extends ShareParams {
    private boolean isTransmitPost;//普通社区帖子
    private boolean isTransmitArticle;//转载普通文章
    private boolean isTransmitCover;
    private boolean isTransmitPic;//转载组图
    private boolean isTransmitFeature;//转载专题
    private boolean isTransmitInvite;
    private boolean isSupportCapture;//是否支持自定义Capture

    private boolean biaoqing;//表情
    private String shareWindowTitle;//分享窗口的标题
    private String friendUrl;
    private String content;
    private String contentTitle;
    private String webUrl;
    private String picPath;
    private String snsPk;
    @Override
    public void parse(Bundle data) {
        // Every missing boolean reads as false and every missing string as null; a null bundle
        // leaves the fields untouched.
        if (data==null)
            return;
        isTransmitPic=data.getBoolean("isTransmitPic",false);
        isTransmitArticle=data.getBoolean("isTransmitArticle",false);
        // The key "isTransmitCOver", with a capital O, is the spelling TransmitSolvaRix.build
        // writes. Changing it on only one side would make this flag always read false.
        isTransmitCover=data.getBoolean("isTransmitCOver",false);
        isTransmitFeature=data.getBoolean("isTransmitFeature",false);
        isTransmitInvite=data.getBoolean("isTransmitInvite",false);
        isTransmitPost=data.getBoolean("isTransmitPost",false);
        // Likewise, "isSurpportCapture" must match the builder's key letter for letter.
        isSupportCapture=data.getBoolean("isSurpportCapture",false);
        shareWindowTitle=data.getString("shareWindowTitle");
        friendUrl=data.getString("friendUrl");
        biaoqing=data.getBoolean("biaoqing",false);
        content=data.getString("content");
        webUrl=data.getString("webUrl");
        contentTitle=data.getString("contentTitle");
        picPath=data.getString("picPath");
        // This is "snsPk" in camel case, matching the invite and picture builders;
        // ArticleSolvaRix writes "sns_pk".
        snsPk=data.getString("snsPk");
    }

    public String getContent() {
        return content;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getFriendUrl() {
        return friendUrl;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getSnsPk() {
        return snsPk;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getShareWindowTitle() {
        return shareWindowTitle;
    }

    public boolean isBiaoqing() {
        return biaoqing;
    }

    public boolean isSupportCapture() {
        return isSupportCapture;
    }

    public boolean isTransmitArticle() {
        return isTransmitArticle;
    }

    public boolean isTransmitCover() {
        return isTransmitCover;
    }

    public boolean isTransmitFeature() {
        return isTransmitFeature;
    }

    public boolean isTransmitInvite() {
        return isTransmitInvite;
    }

    public boolean isTransmitPic() {
        return isTransmitPic;
    }

    public boolean isTransmitPost() {
        return isTransmitPost;
    }
}
