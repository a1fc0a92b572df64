/*
 * Wraps a single SNS user model. It is built by Gson through getGsonType and carried as a
 * Parcelable after the superclass fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.lang.reflect.Type;

public class SnsUserInfoResult extends AppBasicProResult {
    private static final long serialVersionUID = -7018669259730563360L;
    public static final Parcelable.Creator<SnsUserInfoResult> CREATOR = new Parcelable.Creator<SnsUserInfoResult>() {
        public SnsUserInfoResult createFromParcel(Parcel source) {
            return new SnsUserInfoResult(source);
        }

        public SnsUserInfoResult[] newArray(int size) {
            return new SnsUserInfoResult[size];
        }
    };
    private SnsUserModel user;

    public SnsUserInfoResult() {
        // The no-arg constructor starts with an empty user model, so getUser is non-null for a
        // fresh result. setUser can still store null.
        this.user = new SnsUserModel();
    }

    public Type getGsonType() {
        return new TypeToken<SnsUserInfoResult>() {
        }.getType();
    }

    public int describeContents() {
        return 0;
    }

    public SnsUserModel getUser() {
        return this.user;
    }

    public void setUser(SnsUserModel user) {
        this.user = user;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.user);
    }

    protected SnsUserInfoResult(Parcel in) {
        super(in);
        // readValue gives back what writeValue stored, including null, and uses the model's class
        // loader to rebuild it. The cast expects that value to be a SnsUserModel.
        this.user = (SnsUserModel) in.readValue(SnsUserModel.class.getClassLoader());
    }
}
