/*
 * Carries share-page arguments on top of ShareParams. build writes them into a Bundle and parse
 * reads them back under the same string keys, so a key changed in one method must also change in
 * the other.
 */
package share.menu;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParams;

import java.util.ArrayList;

public class ShareArgs extends ShareParams {
    /**
     * No setter is shown for shareType, so it changes only through parse, and build writes 0
     * otherwise.
     */
    private int shareType = 0;
    private int index;
    private ArrayList<String> listUrls;
    private String title;
    private String webUrl;
    private String channelPk;
    private String articlePk;
    private String openShareView;

    @Override
    public Bundle build() {
        // The base fields go in first, so a base entry under the same key would be replaced by the
        // values below.
        Bundle bundle = super.build();
        bundle.putInt("type", shareType);
        bundle.putInt("index", index);
        bundle.putStringArrayList("listURL", listUrls);
        bundle.putString("title", title);
        bundle.putString("webUrl", webUrl);
        bundle.putString("channelPk", channelPk);
        bundle.putString("articlePk", articlePk);
        bundle.putString("openshareview", openShareView);
        return bundle;
    }

    @Override
    public void parse(Bundle bundle) {
        super.parse(bundle);
        // Keys missing from the bundle read back as 0 for the ints and as null for the strings and
        // the list.
        shareType = bundle.getInt("type");
        index = bundle.getInt("index");
        listUrls = bundle.getStringArrayList("listURL");
        title = bundle.getString("title");
        webUrl = bundle.getString("webUrl");
        channelPk = bundle.getString("channelPk");
        articlePk = bundle.getString("articlePk");
        openShareView = bundle.getString("openshareview");
    }

    public String getArticlePk() {
        return articlePk;
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<String> getListUrls() {
        return listUrls;
    }

    public String getOpenShareView() {
        return openShareView;
    }

    public String getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public ShareArgs setArticlePk(String articlePk) {
        this.articlePk = articlePk;
        return this;
    }

    public ShareArgs setChannelPk(String channelPk) {
        this.channelPk = channelPk;
        return this;
    }

    public ShareArgs setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in build.
     */
    public ShareArgs setListUrls(ArrayList<String> listUrls) {
        this.listUrls = listUrls;
        return this;
    }
}
