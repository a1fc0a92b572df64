/*
 * Holds ten string values, filled either from a JSON object by fillWithJSONObject or from a Parcel
 * by readFromParcel. Parceling packs every field into one Bundle keyed by the field's name, and
 * readFromParcel unpacks it by the same keys. A new field must therefore be added to
 * fillWithJSONObject, writeToParcel and readFromParcel together. The Parcel constructor and
 * CREATOR rebuild instances through readFromParcel, and getGsonType gives Gson the concrete type.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SnsInfoModel extends BasicProObject {

    private String check_new_url;//刷新接口的地址
    private String messages_timeline_url;//获取消息列表接口地址
    private String messages_unread_count_url;//获取消息未读数量
    private String count;//消息数量
    private String next_url;//获取下页接口的地址
    private String pre_url;//获取上页接口的地址
    private String comment_add_url;
    private String comment_reply_url;
    private String comment_list_url;
    private String comments_create_url;

    public SnsInfoModel(){

    }


    /**
     * A null object leaves every field as it was. Otherwise every field is overwritten, and
     * optString turns a missing key into an empty string, so no field is null after this call.
     */
    public void fillWithJSONObject(JSONObject dic) {
        if( dic == null){
            return;
        }

        this.check_new_url = dic.optString("check_new_url");
        this.messages_timeline_url = dic.optString("messages_timeline_url");
        this.messages_unread_count_url = dic.optString("messages_unread_count_url");
        // Kept as text: a numeric JSON value 3 is stored as "3".
        this.count = dic.optString("count");
        this.next_url = dic.optString("next_url");
        this.pre_url = dic.optString("pre_url");
        this.comment_add_url = dic.optString("comment_add_url");
        this.comment_reply_url = dic.optString("comment_reply_url");
        this.comment_list_url = dic.optString("comment_list_url");
        this.comments_create_url = dic.optString("comments_create_url");
    }

    /**
     * Nothing here writes file descriptors, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads back the single Bundle written by writeToParcel. If the parcel holds a null bundle,
     * the fields keep their current values, which are null for an instance built by the Parcel
     * constructor. A key that was never put comes back as null.
     */
    public void readFromParcel(Parcel in) {
        Bundle bundle = in.readBundle();
        if(bundle != null){
            // The loader is set before any get, so the bundle's contents are unparcelled with this
            // class's loader.
            bundle.setClassLoader(getClass().getClassLoader());
            this.check_new_url = bundle.getString("check_new_url");
            this.messages_timeline_url = bundle.getString("messages_timeline_url");
            this.messages_unread_count_url = bundle.getString("messages_unread_count_url");
            this.count = bundle.getString("count");
            this.next_url = bundle.getString("next_url");
            this.pre_url = bundle.getString("pre_url");
            this.comment_add_url = bundle.getString("comment_add_url");
            this.comment_reply_url = bundle.getString("comment_reply_url");
            this.comment_list_url = bundle.getString("comment_list_url");
            this.setComments_create_url(bundle.getString("comments_create_url"));
        }
    }

    @Override
    public void writeToParcel(Parcel des, int flag) {
        // Every field goes in under its own name, null ones included, and the Bundle is the only
        // item written. Each key must match the key used in readFromParcel exactly, or that value
        // comes back null.
        Bundle bundle = new Bundle();
        bundle.putString("check_new_url", this.check_new_url);
        bundle.putString("messages_timeline_url",this.messages_timeline_url);
        bundle.putString("messages_unread_count_url", this.messages_unread_count_url);
        bundle.putString("count", this.count);
        bundle.putString("next_url", this.next_url);
        bundle.putString("pre_url", this.pre_url);
        bundle.putString("comment_add_url", this.comment_add_url);
        bundle.putString("comment_reply_url", this.comment_reply_url);
        bundle.putString("comment_list_url", this.comment_list_url);
        bundle.putString("comments_create_url", this.getComments_create_url());
        des.writeBundle(bundle);
    }

    /**
     * Used by CREATOR; all state comes from readFromParcel.
     */
    public SnsInfoModel(Parcel in){
        this.readFromParcel(in);
    }

    public static final Parcelable.Creator<SnsInfoModel> CREATOR = new Parcelable.Creator<SnsInfoModel>(){

        @Override
        public SnsInfoModel createFromParcel(Parcel source) {
            return new SnsInfoModel(source);
        }

        @Override
        public SnsInfoModel[] newArray(int size) {
            return new SnsInfoModel[size];
        }
    };

    /**
     * An anonymous TypeToken subclass keeps the full type so Gson can build this class.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken <SnsInfoModel>(){

        }.getType();
    }

    public void setCheck_new_url(String check_new_url) {
        this.check_new_url = check_new_url;
    }


    public void setMessages_timeline_url(String messages_timeline_url) {
        this.messages_timeline_url = messages_timeline_url;
    }

    public void setMessages_unread_count_url(String messages_unread_count_url) {
        this.messages_unread_count_url = messages_unread_count_url;
    }

    public void setCount(String count) {
        this.count = count;
    }


    public void setNext_url(String next_url) {
        this.next_url = next_url;
    }

    public final void setPre_url(String pre_url) {
        this.pre_url = pre_url;
    }

    public String getCheck_new_url() {
        return check_new_url;
    }

    public String getMessages_timeline_url() {
        return messages_timeline_url;
    }

    public String getMessages_unread_count_url() {
        return messages_unread_count_url;
    }

    public String getCount() {
        return count;
    }

    public String getNext_url() {
        return next_url;
    }

    public final String getPre_url() {
        return pre_url;
    }

    public String getComment_add_url() {
        return comment_add_url;
    }

    public void setComment_add_url(String comment_add_url) {
        this.comment_add_url = comment_add_url;
    }

    public String getComment_reply_url() {
        return comment_reply_url;
    }

    public void setComment_reply_url(String comment_reply_url) {
        this.comment_reply_url = comment_reply_url;
    }

    public String getComment_list_url() {
        return comment_list_url;
    }

    public void setComment_list_url(String comment_list_url) {
        this.comment_list_url = comment_list_url;
    }

    public final String getComments_create_url() {
        return comments_create_url;
    }

    public final void setComments_create_url(String comments_create_url) {
        this.comments_create_url = comments_create_url;
    }

}
