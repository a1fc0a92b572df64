/*
 * Holds one message entry as plain strings: ids, date and time, author name, icon and verification
 * flag, text, two URLs, a new-count value and a self flag. An instance can be filled in three
 * ways: from a JSON object through fillWithJSONObject, by Gson using the type from getGsonType, or
 * from a Parcel through CREATOR. isSelf and isTheAutherPassVerified turn the raw flag strings into
 * booleans. writeToParcel and the Parcel constructor must keep the same field order, after the
 * base class's own data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class ArticlePersonalLetterModel extends BasicProObject {
    private static final long serialVersionUID = 1;
    private String pk;     /* 留言id */
    private String date;   /* 日期 */
    private String time;   /* 时间 */
    private String auther_pk;    /* 作者的id */
    private String auther_name;  /* 作者昵称 */
    private String auther_icon;  /* 作者头像 */
    private String text;        /* 留言内容 */
    private String detail_url;
    private String post_url;
    private String new_num;
    private String is_self;     /* 是否是自己的评论 */
    /**
     * Raw verification flag; only the exact string "1" makes isTheAutherPassVerified return true.
     */
    private String auther_verified;

    /**
     * Empty constructor for callers that fill the fields afterwards through fillWithJSONObject,
     * the setters or Gson.
     */
    public ArticlePersonalLetterModel(){

    }

    /**
     * Overwrites all twelve fields from keys of the same name, so no earlier value survives a
     * fill. A null object returns at once and leaves the model untouched.
     */
    public void fillWithJSONObject(JSONObject dic) {
        if (dic == null) {
            return;
        }
        // Every absent key gets this same fallback, so changing it changes what every getter
        // returns for missing data.
        String defaultValue = StoragePaths.UNSET_DIR;
        this.pk = dic.optString("pk", defaultValue);
        this.date = dic.optString("date", defaultValue);
        this.time = dic.optString("time", defaultValue);
        this.auther_pk = dic.optString("auther_pk", defaultValue);
        this.auther_name = dic.optString("auther_name", defaultValue);
        this.auther_icon = dic.optString("auther_icon", defaultValue);
        this.text = dic.optString("text", defaultValue);
        this.detail_url = dic.optString("detail_url", defaultValue);
        this.post_url = dic.optString("post_url", defaultValue);
        this.new_num = dic.optString("new_num", defaultValue);
        this.is_self = dic.optString("is_self", defaultValue);
        this.auther_verified = dic.optString("auther_verified", defaultValue);
    }

    public String getAuther_icon() {
        return auther_icon;
    }

    public String getAuther_name() {
        return auther_name;
    }

    public String getAuther_pk() {
        return auther_pk;
    }

    public String getAuther_verified() {
        return auther_verified;
    }

    public String getDate() {
        return date;
    }

    public String getDetail_url() {
        return detail_url;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures this concrete class, so Gson builds this type
        // rather than the base type.
        return new TypeToken<ArticlePersonalLetterModel>() {
        }.getType();
    }

    public String getIs_self() {
        return is_self;
    }

    public String getNew_num() {
        return new_num;
    }

    public String getPk() {
        return pk;
    }

    public String getPost_url() {
        return post_url;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public boolean isSelf(){
        // Case-sensitive exact match: "y", "yes", empty or null all give false.
        return (this.is_self != null && this.is_self.equals("Y"));
    }

    /**
     * 判断该回复的发表者是否是经过认证的
     * @return true代表已认证 false代表未经过认证
     */
    public boolean isTheAutherPassVerified(){
        // Only "1" passes; "true", "01", empty or null give false.
        return (this.auther_verified != null && this.auther_verified.equals("1"));
    }

    public void setAuther_icon(String auther_icon) {
        this.auther_icon = auther_icon;
    }

    public void setAuther_name(String auther_name) {
        this.auther_name = auther_name;
    }

    public void setAuther_pk(String auther_pk) {
        this.auther_pk = auther_pk;
    }

    public void setAuther_verified(String auther_verified) {
        this.auther_verified = auther_verified;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public void setIs_self(String is_self) {
        this.is_self = is_self;
    }

    public void setNew_num(String new_num) {
        this.new_num = new_num;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /*
    * *************************implement Parcelable****************************
    */
    public static final Parcelable.Creator<ArticlePersonalLetterModel> CREATOR = new Parcelable.Creator<ArticlePersonalLetterModel>(){

        @Override
        public ArticlePersonalLetterModel createFromParcel(Parcel source) {
            return new ArticlePersonalLetterModel(source);
        }

        @Override
        public ArticlePersonalLetterModel[] newArray(int size) {
            return new ArticlePersonalLetterModel[size];
        }

    };

    @Override
    public int describeContents() {
        // None of the written values is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its data first, and the constructor reads it back with
        // super(source). The twelve strings after it must keep this exact order on both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(pk);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(auther_pk);
        dest.writeString(auther_name);
        dest.writeString(auther_icon);
        dest.writeString(text);
        dest.writeString(detail_url);
        dest.writeString(post_url);
        dest.writeString(new_num);
        dest.writeString(is_self);
        dest.writeString(auther_verified);
    }

    /**
     * Used by CREATOR. Reading in another order would shift values into the wrong fields; for
     * example, if time and date were swapped, date would receive the time text.
     */
    protected ArticlePersonalLetterModel(Parcel source){
        super(source);
        this.pk = source.readString();
        this.date = source.readString();
        this.time = source.readString();
        this.auther_pk = source.readString();
        this.auther_name = source.readString();
        this.auther_icon = source.readString();
        this.text = source.readString();
        this.detail_url = source.readString();
        this.post_url = source.readString();
        this.new_num = source.readString();
        this.is_self = source.readString();
        this.auther_verified = source.readString();
    }
}
