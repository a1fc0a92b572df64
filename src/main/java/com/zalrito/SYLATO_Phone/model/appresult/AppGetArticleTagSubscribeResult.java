/*
 * A result type with no fields of its own. Gson builds it through getGsonType, and CREATOR
 * rebuilds it from a Parcel via the protected constructor. Its Parcel methods pass straight
 * through to AppBasicProResult, so only the base class state is written and read.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppGetArticleTagSubscribeResult extends AppBasicProResult {
    public static final Parcelable.Creator<AppGetArticleTagSubscribeResult> CREATOR = new Parcelable.Creator<AppGetArticleTagSubscribeResult>() {
        @Override
        public AppGetArticleTagSubscribeResult createFromParcel(Parcel source) {
            return new AppGetArticleTagSubscribeResult(source);
        }

        @Override
        public AppGetArticleTagSubscribeResult[] newArray(int size) {
            return new AppGetArticleTagSubscribeResult[size];
        }
    };

    public AppGetArticleTagSubscribeResult() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetArticleTagSubscribeResult>() {
        }.getType();
    }

    /**
     * Reads only what the base writeToParcel wrote; a field added here must also be written in
     * writeToParcel, in the same order.
     */
    protected AppGetArticleTagSubscribeResult(Parcel in) {
        super(in);
    }
    @Override
    public int describeContents() {
        return super.describeContents();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
