/*
 * Adds one string, method, to the base result and keeps it through parceling and Gson.
 * writeToParcel appends it after the base fields, and the Parcel constructor reads it back from
 * that same place.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The follow state of an article's author. The page's JS function to call with the state
 * (method) is set by the caller from the follow request.
 */
public class AppGetAuthorFollowStateResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    private String method;

    public AppGetAuthorFollowStateResult() {
        super();
    }

    protected AppGetAuthorFollowStateResult(Parcel in) {
        super(in);
        // This must stay the last read, matching its place as the last write; adding a field means
        // adding it at the same position on both sides.
        this.method = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.method);
    }

    public static final Parcelable.Creator<AppGetAuthorFollowStateResult> CREATOR = new Parcelable.Creator<AppGetAuthorFollowStateResult>() {
        @Override
        public AppGetAuthorFollowStateResult createFromParcel(Parcel source) {
            return new AppGetAuthorFollowStateResult(source);
        }

        @Override
        public AppGetAuthorFollowStateResult[] newArray(int size) {
            return new AppGetAuthorFollowStateResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        // The concrete TypeToken lets Gson build this subclass with its method field instead of
        // only the base result.
        return new TypeToken<AppGetAuthorFollowStateResult>() {
        }.getType();
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
