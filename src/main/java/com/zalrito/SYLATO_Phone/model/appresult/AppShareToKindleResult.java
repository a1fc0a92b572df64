/*
 * Typed result for the article-share request in AppService. It adds no fields of its own.
 * Parceling and cloning pass through to AppBasicProResult, and it supplies its own Gson type so
 * generic conversion can produce this class.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppShareToKindleResult extends AppBasicProResult {
    /**
     * Rebuilds instances from a Parcel through the protected constructor, which defers entirely to
     * the base class.
     */
    public static final Parcelable.Creator<AppShareToKindleResult> CREATOR = new Parcelable.Creator<AppShareToKindleResult>() {
        @Override // android.os.Parcelable.Creator
        public AppShareToKindleResult createFromParcel(Parcel source) {
            return new AppShareToKindleResult(source);
        }

        @Override // android.os.Parcelable.Creator
        public AppShareToKindleResult[] newArray(int size) {
            return new AppShareToKindleResult[size];
        }
    };

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    protected AppShareToKindleResult(Parcel in) {
        super(in);
    }

    public AppShareToKindleResult() {
    }

    @Override // java.lang.Object
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override // com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override // com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures this concrete class, so Gson gets this type
        // and not the base class.
        return new TypeToken<AppShareToKindleResult>() {
        }.getType();
    }
}
