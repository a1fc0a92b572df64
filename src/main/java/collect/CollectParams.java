/*
 * Carries a favourite request as a Bundle: build writes the six fields on top of what ShareParams
 * writes, and parse reads them back under the same keys, so the two must change together. The
 * setters return this so a request can be built in one chain.
 */
package collect;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParams;

/**
 * What a favourite (collect) request carries through the share screen: the article's pk, title,
 * web url and content, the request url, and the action (1 add, -1 remove).
 */
public class CollectParams extends ShareParams {

    /**
     * 1 adds and -1 removes; parse falls back to 1 when the bundle has no action.
     */
    private int action = 1;
    private String webUrl;
    private String title;
    private String requestUrl;
    private String pk;
    private String articleContent;

    public CollectParams() {
        super(ShareParamsType.isCollectBuilder);
    }

    public CollectParams setAction(int action) {
        this.action = action;
        return this;
    }

    public CollectParams setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public CollectParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public CollectParams setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public CollectParams setPk(String pk) {
        this.pk = pk;
        return this;
    }

    public CollectParams setArticleContent(String articleContent) {
        this.articleContent = articleContent;
        return this;
    }

    public int getAction() {
        return action;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getPk() {
        return pk;
    }

    public String getArticleContent() {
        return articleContent;
    }

    @Override
    public Bundle build() {
        // super.build runs first, so these keys overwrite any entries of the same name that
        // ShareParams put in.
        Bundle bundle = super.build();
        bundle.putInt("collect_action", action);
        bundle.putString("webUrl", webUrl);
        bundle.putString("title", title);
        bundle.putString("collect_request_url", requestUrl);
        bundle.putString("pk", pk);
        // The article content travels under the key content, not articleContent.
        bundle.putString("content", articleContent);
        return bundle;
    }

    @Override
    public void parse(Bundle bundle) {
        super.parse(bundle);
        // A missing key leaves the string fields null, while action defaults to 1, as in the
        // field.
        action = bundle.getInt("collect_action", 1);
        webUrl = bundle.getString("webUrl");
        title = bundle.getString("title");
        requestUrl = bundle.getString("collect_request_url");
        pk = bundle.getString("pk");
        articleContent = bundle.getString("content");
    }
}
