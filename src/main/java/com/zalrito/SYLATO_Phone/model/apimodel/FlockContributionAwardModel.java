/*
 * Holds a user id and an avatar URL, which Gson maps from "uid" and "avatar_url", with plain
 * getters and setters. writeToParcel appends both strings after the parent state, and the Parcel
 * constructor reads them back in the same order. describeContents is not overridden here, so the
 * inherited one applies.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 团队悬赏扩展信息
 */
public class FlockContributionAwardModel extends BasicProObject {

    @SerializedName("uid")
    private String mUid;

    @SerializedName("avatar_url")
    private String mAvatarUrl;

    /**
     * Lets Gson create an instance before filling the annotated fields; both fields stay null
     * until then.
     */
    public FlockContributionAwardModel() {}

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockContributionAwardModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent state is written first, then uid, then the avatar URL. The reading
        // constructor must keep this order, or the two strings swap.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mUid);
        dest.writeString(this.mAvatarUrl);
    }

    protected FlockContributionAwardModel(Parcel in) {
        super(in);
        this.mUid = in.readString();
        this.mAvatarUrl = in.readString();
    }

    /**
     * Android looks up this public static field to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<FlockContributionAwardModel> CREATOR = new Parcelable.Creator<FlockContributionAwardModel>() {
        @Override
        public FlockContributionAwardModel createFromParcel(Parcel source) {
            return new FlockContributionAwardModel(source);
        }

        @Override
        public FlockContributionAwardModel[] newArray(int size) {
            return new FlockContributionAwardModel[size];
        }
    };
}
