/*
 * Carries the values a share action needs: the topic and channel keys, title, timeline, text,
 * share and icon URLs, the wechatApp id, path and thumb, and two flags. It is filled with chained
 * setters that return this, turned into a Bundle with toBundle, and restored with readFromBundle.
 * Both methods use the same keys, so a round trip gives back every field.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.os.Bundle;

/**
 * 作为特辑分享参数的容器
 *
 */
public class ShareParams {
    //region 字段
    private String topicPk;
    private String title;
    private String timeline;
    private String content;
    private String shareUrl;
    private String iconUrl;
    private String channelPk;
    private String wechatAppId;
    private String wechatAppPath;
    private String wechatAppThumb;
    /**
     * Both flags default to false, which is also what readFromBundle yields when their keys are
     * absent.
     */
    private boolean showPoster = false;
    private boolean shareWap = false;
    //endregion 字段

    /**
     * 通过该对象获得一个bundle
     * @return Bundle 对象
     */
    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        // These key strings are the contract with readFromBundle and with any other reader of the
        // bundle. A key changed here must change there too.
        bundle.putString("topic_pk", topicPk);
        bundle.putString("title", title);
        bundle.putString("timeline",timeline);
        bundle.putString("content", content);
        bundle.putString("shareurl", shareUrl);
        bundle.putString("iconurl", iconUrl);
        bundle.putString("channel_pk", channelPk);

        bundle.putString("KEY_PARAMS_WECHAT_APP_ID", wechatAppId);
        bundle.putString("KEY_PARAMS_WECHAT_APP_PATH", wechatAppPath);
        bundle.putString("KEY_PARAMS_WECHAT_APP_THUMB", wechatAppThumb);
        bundle.putBoolean("KEY_PARAMS_SHOW_POSTER", showPoster);

        bundle.putBoolean("KEY_PARAMS_SHARE_WAP", shareWap);
        return bundle;
    }

    /**
     * 通过该方法进行赋值
     */
    public void readFromBundle(Bundle bundle) {
        // Every field is overwritten. A key missing from the bundle leaves its string null and its
        // boolean false instead of keeping the earlier value. The bundle itself must be non-null.
        topicPk = bundle.getString("topic_pk");
        title = bundle.getString("title");
        timeline = bundle.getString("timeline");
        content = bundle.getString("content");
        shareUrl = bundle.getString("shareurl");
        iconUrl = bundle.getString("iconurl");
        channelPk = bundle.getString("channel_pk");

        wechatAppId = bundle.getString("KEY_PARAMS_WECHAT_APP_ID");
        wechatAppPath = bundle.getString("KEY_PARAMS_WECHAT_APP_PATH");
        wechatAppThumb = bundle.getString("KEY_PARAMS_WECHAT_APP_THUMB");
        showPoster = bundle.getBoolean("KEY_PARAMS_SHOW_POSTER");

        shareWap = bundle.getBoolean("KEY_PARAMS_SHARE_WAP");
    }

    //region Getter && Setter ^|^
    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTopicPk() {
        return topicPk;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTimeline() {
        return timeline;
    }

    public String getTitle() {
        return title;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getWechatAppPath() {
        return wechatAppPath;
    }

    public String getWechatAppThumb() {
        return wechatAppThumb;
    }

    public boolean isShareWap() {
        return shareWap;
    }

    public boolean isShowPoster() {
        return showPoster;
    }

    /**
     * Each setter returns this, so a share can be built in one chain, for example new
     * ShareParams().setTitle(t).setShareUrl(u).toBundle().
     */
    public ShareParams setChannelPk(String channelPk) {
        this.channelPk = channelPk;
        return this;
    }

    public ShareParams setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareParams setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public ShareParams setShowPoster(boolean showPoster){
        this.showPoster = showPoster;
        return this;
    }

    public ShareParams setTopicPk(String topicPk) {
        this.topicPk = topicPk;
        return this;
    }

    public ShareParams setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public ShareParams setShareWap(boolean shareWap) {
        this.shareWap = shareWap;
        return this;
    }

    public ShareParams setTimeline(String timeline) {
        this.timeline = timeline;
        return this;
    }

    public ShareParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareParams setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
        return this;
    }

    public ShareParams setWechatAppPath(String wechatAppPath) {
        this.wechatAppPath = wechatAppPath;
        return this;
    }

    public ShareParams setWechatAppThumb(String wechatAppThumb) {
        this.wechatAppThumb = wechatAppThumb;
        return this;
    }

    //endregion Getter && Setter $|$

}
