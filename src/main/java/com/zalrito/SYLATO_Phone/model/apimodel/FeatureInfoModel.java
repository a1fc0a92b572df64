/*
 * Holds a channel's descriptive text, URLs, push settings, a nested TagInfoModel and a modified
 * timestamp, filled by Gson with @SerializedName mapping the snake_case keys. isPushOpen derives
 * the push state from pushTypeValue, and isNew reports false for every instance. writeToParcel
 * writes the parent state and then fourteen fields in a fixed order. The Parcel constructor reads
 * those fields back one for one.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FeatureInfoModel extends BasicProObject {
    private String pk;
    private String title;
    private String description;
    private String read;
    private String push;
    private String sub_title;
    private String push_type;

    private String logo;
    @SerializedName("stat_click_url")
    private String statClickUrl;
    @SerializedName("api_url")
    private String apiUrl;

    @SerializedName("tag_info")
    private TagInfoModel tagInfo;
    /**
     * Has no accessor in this class, yet it still travels through the Parcel as a long.
     */
    private long modified;

    @SerializedName("push_type_value")
    private String pushTypeValue;

    /**
     * 专题Topic推送时，指定的Topic标识
     */
    @SerializedName("android_push_topic")
    private String pushTopic;
    /**
     * Leaves every reference field null and modified at 0 until Gson or the setters fill them.
     */
    public FeatureInfoModel() {
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isNew() {
        return false;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getPush_type() {
        return push_type;
    }

    public String getPushTopic() {
        return pushTopic;
    }

    public void setPushTopic(String pushTopic){
        this.pushTopic = pushTopic;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    public void setStatClickUrl(String statClickUrl) {
        this.statClickUrl = statClickUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public TagInfoModel getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(TagInfoModel tagInfo) {
        this.tagInfo = tagInfo;
    }

    /**
     * 标识当前频道push是否开启
     * @return push开启的话，返回true，反之为false
     */
    public boolean isPushOpen(){
        // Push counts as open for every value except exactly "1". Null, "0" or "2" all give true,
        // and only "1" gives false. Calling equals on the literal keeps a null pushTypeValue from
        // throwing.
        return !"1".equals(pushTypeValue);
    }

    @Override
    public Type getGsonType() {
        Type type = new TypeToken<FeatureInfoModel>() {
        }.getType();
        return type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order matters: pushTopic is written right after push_type rather than in field
        // order, and the constructor reads it at the same position. Moving one side without the
        // other shifts every later string into the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.read);
        dest.writeString(this.push);
        dest.writeString(this.sub_title);
        dest.writeString(this.push_type);
        dest.writeString(this.pushTopic);
        dest.writeString(this.logo);
        dest.writeString(this.statClickUrl);
        dest.writeString(this.apiUrl);
        // writeParcelable records the nested object's class so readParcelable can rebuild it; a
        // null tagInfo is written as null and comes back null.
        dest.writeParcelable(this.tagInfo, flags);
        // modified is the only primitive in the layout, and writeLong and readLong must stay
        // paired at this position.
        dest.writeLong(this.modified);
        dest.writeString(this.pushTypeValue);
    }

    protected FeatureInfoModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.read = in.readString();
        this.push = in.readString();
        this.sub_title = in.readString();
        this.push_type = in.readString();
        this.pushTopic = in.readString();
        this.logo = in.readString();
        this.statClickUrl = in.readString();
        this.apiUrl = in.readString();
        // Passing TagInfoModel's class loader lets the Parcel locate the nested object's CREATOR.
        this.tagInfo = in.readParcelable(TagInfoModel.class.getClassLoader());
        this.modified = in.readLong();
        this.pushTypeValue = in.readString();
    }

    /**
     * Android rebuilds instances through this public static field using the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<FeatureInfoModel> CREATOR = new Parcelable.Creator<FeatureInfoModel>() {
        @Override
        public FeatureInfoModel createFromParcel(Parcel source) {
            return new FeatureInfoModel(source);
        }

        @Override
        public FeatureInfoModel[] newArray(int size) {
            return new FeatureInfoModel[size];
        }
    };
}
