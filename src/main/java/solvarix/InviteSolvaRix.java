/*
 * Invite share parameters layered on TransmitSolvaRix. build first writes the transmit flags and
 * base fields through super, then adds the invite strings and the isPicFromWeb flag. parse mirrors
 * this by calling super.parse before reading the same keys. The class exposes only getters, so its
 * values arrive through parse. Key spelling mixes camel case and snake case ("media_pk",
 * "share_content") and must match exactly in both methods and in any reader.
 */
package solvarix;

import android.os.Bundle;

public final class InviteSolvaRix extends TransmitSolvaRix{
    private String shareUrl;
    private String webUrl;
    private String articlePk;
    private String mediaPk;
    private String content;
    private String contentTitle;
    private boolean isPicFromWeb;
    private String shareContent;
    private String snsPk;

    public InviteSolvaRix() {
        super(ShareParamsType.isSendInviteBuilder);
    }

    @Override
    public Bundle build() {
        Bundle basePicShareData=super.build();
        basePicShareData.putString("shareUrl",shareUrl);
        basePicShareData.putString("webUrl",webUrl);
        basePicShareData.putString("contentTitle",contentTitle);
        basePicShareData.putBoolean("isPicFromWeb",isPicFromWeb);
        basePicShareData.putString("share_content",shareContent);
        basePicShareData.putString("content",content);
        basePicShareData.putString("articlePk",articlePk);
        basePicShareData.putString("media_pk",mediaPk);
        basePicShareData.putString("snsPk",snsPk);
        return basePicShareData;
    }

    @Override
    public void parse(Bundle data) {
        if (data==null)
            return;
        // super.parse restores the inherited transmit flags, so a build-then-parse round trip
        // keeps them; a missing isPicFromWeb key reads as false.
        super.parse(data);
        snsPk=data.getString("snsPk");
        mediaPk=data.getString("media_pk");
        articlePk=data.getString("articlePk");
        content=data.getString("content");

        shareContent=data.getString("share_content");
        isPicFromWeb=data.getBoolean("isPicFromWeb");
        contentTitle=data.getString("contentTitle");
        webUrl=data.getString("webUrl");
        shareUrl=data.getString("shareUrl");
    }

    public String getArticlePk() {
        return articlePk;
    }

    public String getContent() {
        return content;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getMediaPk() {
        return mediaPk;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSnsPk() {
        return snsPk;
    }

    public boolean isPicFromWeb() {
        return isPicFromWeb;
    }
}
