/*
 * Holds a replied-to comment's pk and text. It is filled either from an org.json object or by
 * Gson, and passed between components as a Parcelable whose constructor reads the two strings in
 * the order writeToParcel writes them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * The comment a social comment replies to.
 */
public class SnsReplyCommentModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    private String pk;
    private String content;

    public SnsReplyCommentModel() {
    }

    protected SnsReplyCommentModel(Parcel in) {
        // Reads after the base class's fields, in the same place writeToParcel writes them; pk
        // must stay before content on both sides.
        super(in);
        this.pk = in.readString();
        this.content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.content);
    }

    public static final Parcelable.Creator<SnsReplyCommentModel> CREATOR = new Parcelable.Creator<SnsReplyCommentModel>() {
        @Override
        public SnsReplyCommentModel createFromParcel(Parcel source) {
            return new SnsReplyCommentModel(source);
        }

        @Override
        public SnsReplyCommentModel[] newArray(int size) {
            return new SnsReplyCommentModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        // Gives Gson this subclass, so pk and content are filled and not only the base fields.
        return new TypeToken<SnsReplyCommentModel>() {
        }.getType();
    }

    /** A null object leaves the fields as they are. */
    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        // optString returns an empty string, not null, for a missing key, so after a fill from {}
        // both fields are "" rather than null.
        this.pk = json.optString("pk");
        this.content = json.optString("content");
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
