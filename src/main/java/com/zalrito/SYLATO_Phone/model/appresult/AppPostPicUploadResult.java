/*
 * Holds the id and url that a picture upload returns. Gson fills them from keys named like the
 * fields, and they are parceled after the base result's fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The answer to a picture upload: the stored picture's id and url.
 */
public class AppPostPicUploadResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    private String id;
    private String url;

    public AppPostPicUploadResult() {
    }

    protected AppPostPicUploadResult(Parcel in) {
        super(in);
        // The order is id then url, the same as in writeToParcel; swapping it on only one side
        // would swap the two values.
        this.id = in.readString();
        this.url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.url);
    }

    public static final Parcelable.Creator<AppPostPicUploadResult> CREATOR = new Parcelable.Creator<AppPostPicUploadResult>() {
        @Override
        public AppPostPicUploadResult createFromParcel(Parcel source) {
            return new AppPostPicUploadResult(source);
        }

        @Override
        public AppPostPicUploadResult[] newArray(int size) {
            return new AppPostPicUploadResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        // Gives Gson this subclass, so id and url are filled and not only the base fields.
        return new TypeToken<AppPostPicUploadResult>() {
        }.getType();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
