/*
 * Describes one social platform account entry: its endpoints for login, logout, posting,
 * forwarding, emotions and mentions, its display titles, several "Y"/"N" flags and a nested
 * ChannelModel. fillWithJSONObject copies a JSONObject into the fields, and the is methods turn
 * the flags into booleans. toMap exports most fields as a map. writeToParcel with the Parcel
 * constructor and CREATOR moves the full state through an Android Parcel. The Parcel order differs
 * from the declaration order, so both Parcel methods must be changed together; three fields
 * declared near the bottom of the class take part in the fill, map and Parcel code like the rest.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.device.StoragePaths;

public class SocialAccountModel extends BasicProObject {
    private static final long serialVersionUID = 1L;
    private String title;
    private String type;
    private String pk;
    private String login_url;
    private String logout_url;
    private String post_url;
    private String post_article_url;
    private String post_topic_url;
    private String forward_url;
    private String emotion_url;
    private String at_url;
    private String add_block;
    private String s_title;
    private String no_photo;
    private String post_image_by_server_url;
    /**
     * Filled from the JSON key no_sharecontents, not from a key matching this field's name, and
     * defaults to "N" when that key is absent.
     */
    private String needShareContent;
    //use for get usr's channel info
    private ChannelModel block_info = new ChannelModel();

    // "Y" hides the account
    private String hide_icon;

    public SocialAccountModel() {
    }

    /**
     * Returns with no change on null input. Otherwise each string field is overwritten on every
     * call. Missing keys give StoragePaths.UNSET_DIR, except no_photo and needShareContent, which
     * default to "N", and the last three keys, which use the one-argument optString and so become
     * an empty string when absent.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.pk = jsonObject.optString("pk", StoragePaths.UNSET_DIR);
        this.title = jsonObject.optString("title", StoragePaths.UNSET_DIR);
        this.type = jsonObject.optString("type", StoragePaths.UNSET_DIR);
        this.login_url = jsonObject.optString("login_url", StoragePaths.UNSET_DIR);
        this.logout_url = jsonObject.optString("logout_url", StoragePaths.UNSET_DIR);
        this.post_url = jsonObject.optString("post_url", StoragePaths.UNSET_DIR);
        this.post_article_url = jsonObject.optString("post_article_url", StoragePaths.UNSET_DIR);
        this.post_topic_url = jsonObject.optString("post_topic_url", StoragePaths.UNSET_DIR);
        this.forward_url = jsonObject.optString("forward_url", StoragePaths.UNSET_DIR);
        this.emotion_url = jsonObject.optString("emotion_url", StoragePaths.UNSET_DIR);
        this.at_url = jsonObject.optString("at_url", StoragePaths.UNSET_DIR);
        this.add_block = jsonObject.optString("add_block", StoragePaths.UNSET_DIR);
        this.s_title = jsonObject.optString("s_title", StoragePaths.UNSET_DIR);
        // A missing no_photo key yields "N", which makes isSupportCapture return true.
        this.no_photo = jsonObject.optString("no_photo", "N");
        this.post_image_by_server_url = jsonObject.optString("post_image_by_server_url", StoragePaths.UNSET_DIR);
        this.needShareContent = jsonObject.optString("no_sharecontents","N"); // 默认N

        // block_info is filled in place only when the key exists; without it the nested
        // ChannelModel keeps its previous contents instead of being reset.
        if (jsonObject.has("block_info")) {
            this.block_info.fillWithJSONObject(jsonObject.optJSONObject("block_info"));
        }
        this.hide_icon = jsonObject.optString("hide_icon", StoragePaths.UNSET_DIR);
        this.post_discussionpost_url = jsonObject.optString("post_discussionpost_url");
        this.post_post_label_url = jsonObject.optString("post_post_label_url");
        this.mCookieDomain = jsonObject.optString("cookie_domain");

    }

    public String getPk() {
        return this.pk;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLogin_url() {
        return login_url;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public String getLogout_url() {
        return logout_url;
    }

    public void setLogout_url(String logout_url) {
        this.logout_url = logout_url;
    }

    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public String getPost_article_url() {
        return post_article_url;
    }

    public void setPost_article_url(String post_article_url) {
        this.post_article_url = post_article_url;
    }

    public String getPost_topic_url() {
        return this.post_topic_url;
    }

    public void setPost_topic_url(String post_topic_url) {
        this.post_topic_url = post_topic_url;
    }

    public String getForward_url() {
        return forward_url;
    }

    public void setForward_url(String forward_url) {
        this.forward_url = forward_url;
    }

    public String getEmotion_url() {
        return emotion_url;
    }

    public void setEmotion_url(String emotion_url) {
        this.emotion_url = emotion_url;
    }

    public String getAt_url() {
        return at_url;
    }

    public void setAt_url(String at_url) {
        this.at_url = at_url;
    }

    public String getAdd_block() {
        return add_block;
    }

    public void setAdd_block(String add_block) {
        this.add_block = add_block;
    }

    public ChannelModel getBlock_info() {
        return block_info;
    }

    public void setBlock_info(ChannelModel block_info) {
        this.block_info = block_info;
    }

    public String getS_title() {
        return s_title;
    }

    public void setS_title(String s_title) {
        this.s_title = s_title;
    }

    public String getNo_photo() {
        return no_photo;
    }

    public void setNo_photo(String no_photo) {
        this.no_photo = no_photo;
    }

    public String getPost_image_by_server_url() {
        return post_image_by_server_url;
    }

    public void setPost_image_by_server_url(String post_image_by_server_url) {
        this.post_image_by_server_url = post_image_by_server_url;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    /**
     * True only for exactly "Y"; null, "y" or "N" all give false because equals is case-sensitive.
     */
    public boolean isAddBlock() {
        if ((add_block != null) && (add_block.equals("Y")))
            return true;
        else
            return false;
    }

    /**
     * Putting the literal first keeps this null-safe; any value other than exactly "Y", including
     * null, means the account is shown.
     */
    public boolean isHide() {
        return "Y".equals(hide_icon);
    }

    /**
     * Capture is supported only for exactly "N". After fillWithJSONObject a missing key gives "N"
     * and so true, but a null passed to setNo_photo gives false.
     */
    public boolean isSupportCapture() {
        return "N".equals(no_photo);
    }

    public String getNeedShareContent() {
        return needShareContent;
    }

    public void setNeedShareContent(String needShareContent) {
        this.needShareContent = needShareContent;
    }

    /**
     * Returns a fresh HashMap of sixteen keys using the JSON names, with cookie_domain standing
     * for mCookieDomain. block_info is stored as the ChannelModel object itself, not as a nested
     * map. title, s_title, no_photo, post_image_by_server_url and the share-content flag are not
     * included.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> dict = new HashMap<String, Object>();
        dict.put("type", this.type);
        dict.put("pk", this.pk);
        dict.put("login_url", this.login_url);
        dict.put("logout_url", this.logout_url);
        dict.put("post_url", this.post_url);
        dict.put("post_article_url", this.post_article_url);
        dict.put("post_topic_url", this.post_topic_url);
        dict.put("forward_url", this.forward_url);
        dict.put("emotion_url", this.emotion_url);
        dict.put("at_url", this.at_url);
        dict.put("add_block", this.add_block);
        dict.put("block_info", this.block_info);
        dict.put("hide_icon", this.hide_icon);
        dict.put("post_discussionpost_url", this.post_discussionpost_url);
        dict.put("post_post_label_url", this.post_post_label_url);
        dict.put("cookie_domain", this.mCookieDomain);

        return dict;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the superclass state the writes run: title, type, pk, three URLs,
        // post_image_by_server_url, three more URLs, add_block and block_info, then the remaining
        // strings with post_topic_url near the end. The Parcel constructor reads in exactly this
        // sequence, so any change here needs the same change there.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.pk);
        dest.writeString(this.login_url);
        dest.writeString(this.logout_url);
        dest.writeString(this.post_url);
        dest.writeString(this.post_article_url);
        dest.writeString(this.post_image_by_server_url);
        dest.writeString(this.forward_url);
        dest.writeString(this.emotion_url);
        dest.writeString(this.at_url);
        dest.writeString(this.add_block);
        // writeParcelable records the concrete class along with the data, and a null block_info is
        // written so that it reads back as null.
        dest.writeParcelable(this.block_info, flags);
        dest.writeString(this.s_title);
        dest.writeString(this.no_photo);
        dest.writeString(this.needShareContent);
        dest.writeString(this.hide_icon);
        dest.writeString(this.post_discussionpost_url);
        dest.writeString(this.post_topic_url);
        dest.writeString(this.post_post_label_url);
        dest.writeString(this.mCookieDomain);
    }

    protected SocialAccountModel(Parcel in) {
        super(in);
        this.title = in.readString();
        this.type = in.readString();
        this.pk = in.readString();
        this.login_url = in.readString();
        this.logout_url = in.readString();
        this.post_url = in.readString();
        this.post_article_url = in.readString();
        this.post_image_by_server_url = in.readString();
        this.forward_url = in.readString();
        this.emotion_url = in.readString();
        this.at_url = in.readString();
        this.add_block = in.readString();
        // ChannelModel's class loader lets readParcelable find that class when unparcelling; the
        // result replaces the default instance created at field initialization.
        this.block_info = in.readParcelable(ChannelModel.class.getClassLoader());
        this.s_title = in.readString();
        this.no_photo = in.readString();
        this.needShareContent = in.readString();
        this.hide_icon = in.readString();
        this.post_discussionpost_url = in.readString();
        this.post_topic_url = in.readString();
        this.post_post_label_url = in.readString();
        this.mCookieDomain = in.readString();
    }

    public static final Creator<SocialAccountModel> CREATOR = new Creator<SocialAccountModel>() {
        public SocialAccountModel createFromParcel(Parcel source) {
            return new SocialAccountModel(source);
        }

        public SocialAccountModel[] newArray(int size) {
            return new SocialAccountModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures SocialAccountModel itself as the reflective
        // Type.
        return new TypeToken<SocialAccountModel>() {
        }.getType();
    }

    /**
     * 服务后台下发的群组服务 upload url
     */
    private String post_discussionpost_url;

    /**
     * Returns the value read from the post_discussionpost_url key; being final, subclasses cannot
     * change which field backs it.
     */
    public final String getPost_grouppost_url() {
        return post_discussionpost_url;
    }

    private String post_post_label_url;
    public String getPost_post_label_url() {
        return post_post_label_url;
    }
    public void setPost_post_label_url(String post_post_label_url) {
        this.post_post_label_url = post_post_label_url;
    }

    /**
     * Filled only from the cookie_domain key or from a Parcel, since there is no setter.
     */
    private String mCookieDomain;
    public String getCookieDomain() {
        return mCookieDomain;
    }

}
