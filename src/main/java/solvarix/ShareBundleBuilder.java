/*
 * Collects share settings into a private Bundle through chained setters, each writing one fixed
 * key. build() hands out a copy, and parse() replaces the held Bundle with a copy of the one
 * given, so the builder and the Bundles it gives or takes never share one map. The getters read
 * back the title, the url and the text to post from the held values.
 */
package solvarix;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

/**
 * Builds the Bundle a share hands on (to the share screens and ShareHelper). Keys match the ones
 * ShareDataParser and the other share parsers read ("isSurpportCapture", "isTransmitArticle", ...);
 * parse() reads a built Bundle back.
 */
public class ShareBundleBuilder {

    /**
     * Replaced as a whole by parse(), so any values set before parse() are lost.
     */
    private Bundle data = new Bundle();

    /**
     * Each setter overwrites any earlier value under its key, so the last call for a key wins.
     */
    public ShareBundleBuilder setAtUrl(String value) {
        data.putString("atUrl", value);
        return this;
    }

    public ShareBundleBuilder setBiaoqing(boolean value) {
        data.putBoolean("biaoqing", value);
        return this;
    }

    public ShareBundleBuilder setContent(String value) {
        data.putString("content", value);
        return this;
    }

    public ShareBundleBuilder setDescription(String value) {
        data.putString("description", value);
        return this;
    }

    public ShareBundleBuilder setDirectShare(boolean value) {
        data.putBoolean("directShare", value);
        return this;
    }

    public ShareBundleBuilder setEditable(boolean value) {
        data.putBoolean("editable", value);
        return this;
    }

    public ShareBundleBuilder setFlag(boolean value) {
        data.putBoolean("flag", value);
        return this;
    }

    public ShareBundleBuilder setGroupId(String value) {
        data.putString("groupId", value);
        return this;
    }

    public ShareBundleBuilder setImagePath(String value) {
        data.putString("imagePath", value);
        return this;
    }

    public ShareBundleBuilder setImageShared(boolean value) {
        data.putBoolean("imageShared", value);
        return this;
    }

    public ShareBundleBuilder setImageUrl(String value) {
        data.putString("imageUrl", value);
        return this;
    }

    public ShareBundleBuilder setNeedCapture(boolean value) {
        data.putBoolean("needCapture", value);
        return this;
    }

    public ShareBundleBuilder setPicPath(String value) {
        data.putString("picPath", value);
        return this;
    }

    public ShareBundleBuilder setPk(String value) {
        data.putString("pk", value);
        return this;
    }

    public ShareBundleBuilder setPostUrl(String value) {
        data.putString("postUrl", value);
        return this;
    }

    public ShareBundleBuilder setShareText(String value) {
        data.putString("shareText", value);
        return this;
    }

    public ShareBundleBuilder setShareTitle(String value) {
        data.putString("shareTitle", value);
        return this;
    }

    public ShareBundleBuilder setShareUrl(String value) {
        data.putString("shareUrl", value);
        return this;
    }

    public ShareBundleBuilder setShareWindowTitle(String value) {
        data.putString("shareWindowTitle", value);
        return this;
    }

    public ShareBundleBuilder setSinaSupported(boolean value) {
        data.putBoolean("sinaSupported", value);
        return this;
    }

    public ShareBundleBuilder setSnsPk(String value) {
        data.putString("snsPk", value);
        return this;
    }

    public ShareBundleBuilder setSubject(String value) {
        data.putString("subject", value);
        return this;
    }

    /**
     * The key written here is "isTransmitArticle"; the setSupport* names differ from their stored
     * keys, so the keys must be kept as they are for readers of the Bundle.
     */
    public ShareBundleBuilder setSupportArticle(boolean value) {
        data.putBoolean("isTransmitArticle", value);
        return this;
    }

    /**
     * The stored key is spelled "isSurpportCapture"; a reader must use this exact spelling.
     */
    public ShareBundleBuilder setSupportCapture(boolean value) {
        data.putBoolean("isSurpportCapture", value);
        return this;
    }

    public ShareBundleBuilder setSupportFeature(boolean value) {
        data.putBoolean("isTransmitFeature", value);
        return this;
    }

    public ShareBundleBuilder setSupportLink(boolean value) {
        data.putBoolean("isTransmitWeb", value);
        return this;
    }

    public ShareBundleBuilder setSupportWeixin(boolean value) {
        data.putBoolean("supportWeixin", value);
        return this;
    }

    public ShareBundleBuilder setTimeLineDesc(String value) {
        data.putString("timeLineDesc", value);
        return this;
    }

    public ShareBundleBuilder setTitle(String value) {
        data.putString("title", value);
        return this;
    }

    public ShareBundleBuilder setUrl(String value) {
        data.putString("url", value);
        return this;
    }

    public ShareBundleBuilder setWebUrl(String value) {
        data.putString("webUrl", value);
        return this;
    }

    /**
     * Stored as a Parcelable, so the built Bundle carries the item itself, not its fields.
     */
    public ShareBundleBuilder setRecommendItem(RecommendItemModel item) {
        data.putParcelable("recommendItem", item);
        return this;
    }

    public String getTitle() {
        return data.getString("title");
    }

    public String getUrl() {
        return data.getString("url");
    }

    /** The text to post: the share text when one was set, else the title. */
    public String getText() {
        // Only a missing or null "shareText" falls back to the title; both may be null, giving
        // null.
        String text = data.getString("shareText");
        return text != null ? text : data.getString("title");
    }

    /** Takes over the values of a Bundle that build() made. */
    public void parse(Bundle bundle) {
        // A null Bundle resets the builder to empty values; otherwise the copy is a new Bundle
        // with the same entries, so later setters leave the caller's Bundle unchanged.
        data = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public Bundle build() {
        // A new Bundle on each call, so a Bundle already built is not changed by later setters.
        return new Bundle(data);
    }
}
