/*
 * Holds a name, uid and icon string for one avatar entry, which are parceled as three strings and
 * described to Gson through getGsonType. writeToParcel and the Parcel constructor handle only
 * these three fields, in the order name, uid, icon, so the two must stay in step.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class AppLikeListAvatar extends BasicProObject {
    /**
     * Rebuilds avatars through the public Parcel constructor and allocates typed arrays.
     */
    public static final Parcelable.Creator<AppLikeListAvatar> CREATOR = new Parcelable.Creator<AppLikeListAvatar>() {
        @Override
        public AppLikeListAvatar createFromParcel(Parcel source) {
            return new AppLikeListAvatar(source);
        }

        @Override
        public AppLikeListAvatar[] newArray(int size) {
            return new AppLikeListAvatar[size];
        }
    };
    private static final long serialVersionUID = -1857473680877112153L;
    private String icon;
    private String name;
    private String uid;

    /**
     * Reads in write order; readString returns null where a null string was written, so absent
     * fields stay null.
     */
    public AppLikeListAvatar(Parcel in) {
        this.name = in.readString();
        this.uid = in.readString();
        this.icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.name);
        out.writeString(this.uid);
        out.writeString(this.icon);
    }

    public AppLikeListAvatar() {
    }

    @Override
    public int describeContents() {
        // 0 means nothing flattened here carries file descriptors.
        return 0;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass yields this class as Gson's target Type.
        return new TypeToken<AppLikeListAvatar>() {
        }.getType();
    }

    public String getIcon() {
        return this.icon;
    }

    public String getName() {
        return this.name;
    }

    public String getUid() {
        return this.uid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
