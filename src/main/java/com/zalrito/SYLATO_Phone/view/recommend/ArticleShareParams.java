/*
 * Share parameters that carry an article key and a tags string, written into a Bundle and read
 * back from one under the keys articlePK and tags.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParams;

public class ArticleShareParams extends ShareParams {
    private String articlePk;
    private String tags;

    /**
     * create share params in default
     */
    public ArticleShareParams() {
        // Every instance passes the same share type to the base class.
        super(ShareParamsType.isSendHotFeedBackInfo);
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        // The key's case must match parse exactly; both use articlePK.
        bundle.putString("articlePK", articlePk);
        bundle.putString("tags", tags);
        return bundle;
    }

    @Override
    public void parse(Bundle bundle) {
        // A null bundle leaves the current values unchanged; otherwise a missing key sets its
        // field to null.
        if (bundle == null) {
            return;
        }
        articlePk = bundle.getString("articlePK");
        tags = bundle.getString("tags");
    }

    public final String getArticlePk() {
        return articlePk;
    }

    public final String getTags() {
        return tags;
    }

    /**
     * The setters return this, so calls can be chained before build.
     */
    public final ArticleShareParams setArticlePk(String articlePk) {
        this.articlePk = articlePk;
        return this;
    }

    public final ArticleShareParams setTags(String tags) {
        this.tags = tags;
        return this;
    }
}
