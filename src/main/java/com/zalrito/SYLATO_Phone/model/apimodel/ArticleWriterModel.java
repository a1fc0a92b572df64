/*
 * Holds one piece of written article content with its author's key, name, icon, verified flag and
 * profile link, plus title, body, date, time, source, an is-self flag and a like count. It is
 * filled by Gson through the field names, by fillWithJSONObject, or from a Parcel.
 * fillWithJSONObject stores the StoragePaths.UNSET_DIR constant for each missing key, and getDate
 * compares against that exact object to decide whether date and time were given. The liked state
 * is kept only in memory.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import app.util.DateUtils;

import org.json.JSONObject;

import app.device.StoragePaths;

public class ArticleWriterModel extends BasicProObject {
    private static final long serialVersionUID = 1L;

    private String pk;
    private String auther_pk;
    private String auther_name;
    private String auther_icon;
    private String auther_verified;
    private String auther_profile_url;
    private String title;
    private String content;

    private String date;
    private String time;
    private String source;
    private String is_self;

    private String like_num;
    /**
     * Marked transient so Java serialization and Gson skip it, and writeToParcel leaves it out
     * too. A copy rebuilt from JSON or a Parcel therefore starts at false until setLiked is
     * called.
     */
    private transient boolean isLiked;

    public ArticleWriterModel() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleWriterModel>() {
        }.getType();
    }

    /**
     * A null object leaves every field as it was. For a missing key, optString returns the given
     * fallback, so each field holds the StoragePaths.UNSET_DIR constant instead of null or "".
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.pk = jsonObject.optString("pk", StoragePaths.UNSET_DIR);
        this.auther_pk = jsonObject.optString("auther_pk", StoragePaths.UNSET_DIR);
        this.auther_name = jsonObject.optString("auther_name", StoragePaths.UNSET_DIR);
        this.auther_icon = jsonObject.optString("auther_icon", StoragePaths.UNSET_DIR);
        this.auther_verified = jsonObject.optString("auther_verified", StoragePaths.UNSET_DIR);
        this.auther_profile_url = jsonObject.optString("auther_profile_url", StoragePaths.UNSET_DIR);
        this.title = jsonObject.optString("title", StoragePaths.UNSET_DIR);
        this.content = jsonObject.optString("content", StoragePaths.UNSET_DIR);

        this.date = jsonObject.optString("date", StoragePaths.UNSET_DIR);
        this.time = jsonObject.optString("time", StoragePaths.UNSET_DIR);
        this.source = jsonObject.optString("source", StoragePaths.UNSET_DIR);
        this.is_self = jsonObject.optString("is_self", StoragePaths.UNSET_DIR);



        this.like_num = jsonObject.optString("like_num", StoragePaths.UNSET_DIR);
    }

    /**
     * With time unset, an unset date becomes "" and any other date is returned as is. With time
     * set, date + "-" + DateUtils.formatTime(time) is returned, and date itself is left as it was.
     */
    public String getDate() {
        // This is an identity check with ==, and it matches the constant instance that
        // fillWithJSONObject stores for a missing key.
        if (time == StoragePaths.UNSET_DIR) {
            if (date == StoragePaths.UNSET_DIR) {
                // The placeholder is replaced in the field itself, so later calls and
                // writeToParcel see "" rather than the constant.
                date = "";
            }
        }else {
            // Date is not checked on this branch, so its current value is joined to the formatted
            // time as it stands.
            return date+"-"+ DateUtils.formatTime(time);
        }
        return date;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getAuther_pk() {
        return auther_pk;
    }

    public void setAuther_pk(String auther_pk) {
        this.auther_pk = auther_pk;
    }

    public String getAuther_name() {
        return auther_name;
    }

    public void setAuther_name(String auther_name) {
        this.auther_name = auther_name;
    }

    public String getAuther_icon() {
        return auther_icon;
    }

    public void setAuther_icon(String auther_icon) {
        this.auther_icon = auther_icon;
    }

    public String getAuther_verified() {
        return auther_verified;
    }

    public void setAuther_verified(String auther_verified) {
        this.auther_verified = auther_verified;
    }

    public String getAuther_profile_url() {
        return auther_profile_url;
    }

    public void setAuther_profile_url(String auther_profile_url) {
        this.auther_profile_url = auther_profile_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPassVerified(){
        // Only the exact string "1" counts as verified; null, "" and "0" do not.
        return auther_verified != null && auther_verified.equals("1");
    }

    public String getTime(){
        return time;
    }

    public void setTime(String time){
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSelf(){
        // Only the exact string "Y" counts; "1" or "y" give false.
        return is_self != null && is_self.equals("Y");
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }


    public final boolean isLiked() {
        return this.isLiked;
    }

    public final String getLike_num() {
        return this.like_num;
    }

    public final void setLike_num(String likeNum) {
        this.like_num = likeNum;
    }

    public final void setLiked(boolean liked) {
        this.isLiked = liked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first because the Parcel constructor calls super(in) before it reads
        // these thirteen strings. isLiked is deliberately not written.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.auther_pk);
        dest.writeString(this.auther_name);
        dest.writeString(this.auther_icon);
        dest.writeString(this.auther_verified);
        dest.writeString(this.auther_profile_url);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeString(this.source);
        dest.writeString(this.is_self);
        dest.writeString(this.like_num);
    }

    /**
     * Reads the thirteen strings in the same order writeToParcel wrote them; a field added to only
     * one side would shift every later value.
     */
    protected ArticleWriterModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.auther_pk = in.readString();
        this.auther_name = in.readString();
        this.auther_icon = in.readString();
        this.auther_verified = in.readString();
        this.auther_profile_url = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.date = in.readString();
        this.time = in.readString();
        this.source = in.readString();
        this.is_self = in.readString();
        this.like_num = in.readString();
    }

    /**
     * Android uses this static field to rebuild single instances and arrays of this class from a
     * Parcel, and it delegates to the protected constructor.
     */
    public static final Parcelable.Creator<ArticleWriterModel> CREATOR = new Parcelable.Creator<ArticleWriterModel>() {
        @Override
        public ArticleWriterModel createFromParcel(Parcel source) {
            return new ArticleWriterModel(source);
        }

        @Override
        public ArticleWriterModel[] newArray(int size) {
            return new ArticleWriterModel[size];
        }
    };
}
