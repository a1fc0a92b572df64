/*
 * Holds one verification entry and a list of medal entries for a user, both of type
 * UserVerifyModel, which Gson fills from the "user_verify" and "medal" keys. As a Parcelable,
 * writeToParcel and the Parcel constructor must handle fields in the same order: base class state
 * first, then the verification entry, then the medal list.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 用户认证信息model
 */
public class UserFlagInfoModel extends BasicProObject {
    @SerializedName("user_verify")
    private UserVerifyModel userVerifyModel;

    @SerializedName("medal")
    private ArrayList<UserVerifyModel> userMedalModels;

    public UserFlagInfoModel() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.userVerifyModel, flags);
        // writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
        // null, so a missing medal list round-trips as null.
        dest.writeTypedList(userMedalModels);
    }

    protected UserFlagInfoModel(Parcel in) {
        super(in);
        this.userVerifyModel = in.readParcelable(UserVerifyModel.class.getClassLoader());
        // The list is read after userVerifyModel, matching the write order, and the
        // UserVerifyModel CREATOR rebuilds each element.
        this.userMedalModels = in.createTypedArrayList(UserVerifyModel.CREATOR);
    }

    public static final Parcelable.Creator<UserFlagInfoModel> CREATOR = new Parcelable.Creator<UserFlagInfoModel>() {
        @Override
        public UserFlagInfoModel createFromParcel(Parcel source) {
            return new UserFlagInfoModel(source);
        }

        @Override
        public UserFlagInfoModel[] newArray(int size) {
            return new UserFlagInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<UserFlagInfoModel>() {
        }.getType();
    }

    public ArrayList<UserVerifyModel> getUserMedalModels() {
        return userMedalModels;
    }

    public UserVerifyModel getUserVerifyModel() {
        return userVerifyModel;
    }

    public void setUserMedalModels(ArrayList<UserVerifyModel> userMedalModels) {
        this.userMedalModels = userMedalModels;
    }

    public void setUserVerifyModel(UserVerifyModel userVerifyModel) {
        this.userVerifyModel = userVerifyModel;
    }
}
