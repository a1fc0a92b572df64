/*
 * Holds the icon string of an avatar edit result, built by Gson through getGsonType and passed as
 * a Parcelable with the icon after the superclass fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SnsEditAvatarResult extends AppBasicProResult {
    private static final long serialVersionUID = -961541209880091421L;
    private String icon;

    public SnsEditAvatarResult() {
    }

    public Type getGsonType() {
        return new TypeToken<SnsEditAvatarResult>() {
        }.getType();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.icon);
    }

    /**
     * Reads the icon after the superclass state, matching the order in writeToParcel. A null icon
     * written by writeString reads back as null.
     */
    public SnsEditAvatarResult(Parcel in) {
        super(in);
        this.icon = in.readString();
    }

    public static final Parcelable.Creator<SnsEditAvatarResult> CREATOR = new Parcelable.Creator<SnsEditAvatarResult>() {
        @Override
        public SnsEditAvatarResult createFromParcel(Parcel source) {
            return new SnsEditAvatarResult(source);
        }

        @Override
        public SnsEditAvatarResult[] newArray(int size) {
            return new SnsEditAvatarResult[size];
        }
    };

    public final String getIcon() {
        return this.icon;
    }

    public final void setIcon(String str) {
        this.icon = str;
    }
}
