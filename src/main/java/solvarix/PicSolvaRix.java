/*
 * Picture share parameters of the isSendPicBuilder type, extending the transmit flags with
 * article, media, URL and content fields plus a local picture path. build calls super first, so
 * the flags and base fields are written before these ten entries. parse calls super.parse before
 * reading the same keys back, so the two methods must change together. A few keys use snake case
 * ("media_pk", "share_content") while the rest are camel case, and readers elsewhere must use the
 * same spelling.
 */
package solvarix;

import android.os.Bundle;

/**
 * Setters inherited from TransmitSolvaRix return TransmitSolvaRix. Call this class's
 * setters first in a chain, or cast.
 */
public final class PicSolvaRix extends TransmitSolvaRix{
    private String shareUrl;
    private String articlePk;
    private String mediaPk;
    private String contentTitle;
    private String webUrl;
    /**
     * content and shareContent have getters but no setters here, so they are set only by parse.
     */
    private String content;

    private boolean isPicFromWeb;
    private String shareContent;
    private String snsPk;

    /**
     * Has a setter but no getter here, so it leaves this object only through the bundle.
     */
    private String picPath;

    public PicSolvaRix() {
        super(ShareParamsType.isSendPicBuilder);
    }

    @Override
    public Bundle build() {
        // super.build must run first because it creates the bundle these entries are added to.
        Bundle basePicShareData=super.build();
        basePicShareData.putString("shareUrl",shareUrl);
        basePicShareData.putString("articlePk",articlePk);
        basePicShareData.putString("media_pk",mediaPk);
        basePicShareData.putString("contentTitle",contentTitle);
        basePicShareData.putString("webUrl",webUrl);
        basePicShareData.putString("content",content);
        basePicShareData.putBoolean("isPicFromWeb",isPicFromWeb);
        basePicShareData.putString("share_content",shareContent);
        basePicShareData.putString("snsPk",snsPk);
        basePicShareData.putString("picPath",picPath);
        return basePicShareData;
    }

    @Override
    public void parse(Bundle data) {
        if (data==null)
            return;
        super.parse(data);
        shareUrl=data.getString("shareUrl");
        webUrl=data.getString("webUrl");
        content=data.getString("content");
        contentTitle=data.getString("contentTitle");
        // The explicit false default behaves the same as getBoolean without a default.
        isPicFromWeb=data.getBoolean("isPicFromWeb",false);
        shareContent=data.getString("share_content");
        articlePk=data.getString("articlePk");
        mediaPk=data.getString("media_pk");
        snsPk=data.getString("snsPk");
        picPath=data.getString("picPath");
    }

    public PicSolvaRix setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public PicSolvaRix setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public String getArticlePk() {
        return articlePk;
    }

    public String getMediaPk() {
        return mediaPk;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getSnsPk() {
        return snsPk;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isPicFromWeb() {
        return isPicFromWeb;
    }

    public PicSolvaRix setArticlePk(String articlePk) {
        this.articlePk = articlePk;
        return this;
    }

    public PicSolvaRix setPicFromWeb(boolean picFromWeb) {
        isPicFromWeb = picFromWeb;
        return this;
    }

    public PicSolvaRix setMediaPk(String mediaPk) {
        this.mediaPk = mediaPk;
        return this;
    }

    public PicSolvaRix setPicPath(String picPath) {
        this.picPath = picPath;
        return this;
    }

    public PicSolvaRix setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public PicSolvaRix setSnsPk(String snsPk) {
        this.snsPk = snsPk;
        return this;
    }
}
