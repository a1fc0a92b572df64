/*
 * Share parameters of the isKindleBuilder type, carrying an article key, suid, name, web URL and
 * sns key. build adds these to the base bundle under fixed keys and parse reads them back with the
 * same keys, so the two methods must change together.
 */
package solvarix;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParams;

public class ArticleSolvaRix extends ShareParams {
    private String articlePk;
    private String suid;
    private String name;
    private String webUrl;
    private String snsPk;
    public ArticleSolvaRix() {
        super(ShareParamsType.isKindleBuilder);
    }

    @Override
    public Bundle build() {
        // Base fields go in first and these five are added on top; null strings are stored as
        // null.
        Bundle baseBundleData = super.build();
        baseBundleData.putString("articlePk",articlePk);
        baseBundleData.putString("suid",suid);
        baseBundleData.putString("name",name);
        baseBundleData.putString("webUrl",webUrl);
        baseBundleData.putString("sns_pk",snsPk);
        return baseBundleData;
    }

    @Override
    public void parse(Bundle data) {
        // A null bundle leaves all fields unchanged, and any absent key reads back as null.
        if (data==null)
            return;
        articlePk=data.getString("articlePk");
        suid=data.getString("suid");
        name=data.getString("name");
        webUrl=data.getString("webUrl");
        snsPk=data.getString("sns_pk");
    }

    public String getName() {
        return name;
    }

    public String getSnsPk() {
        return snsPk;
    }

    public String getSuid() {
        return suid;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setArticlePk(String articlePk) {
        this.articlePk = articlePk;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSnsPk(String snsPk) {
        this.snsPk = snsPk;
    }

    public String getArticlePk() {
        return articlePk;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
