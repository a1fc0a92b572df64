/*
 * Carries the parameters for launching a WeChat mini program. Gson reads it from JSON under the
 * keys user_name, path and miniprogram_type, and it passes between components as a Parcelable.
 * Parcel writing and the Parcel constructor both let the base class handle its own fields first,
 * then use the same field order.
 */
package com.zalrito.SYLATO_Phone.wxapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class WeChatLaunchMiniProgramModel extends BasicProObject {
    /**
     * Required by the Parcelable contract; newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<WeChatLaunchMiniProgramModel> CREATOR = new Parcelable.Creator<WeChatLaunchMiniProgramModel>() {
        @Override
        public WeChatLaunchMiniProgramModel createFromParcel(Parcel source) {
            return new WeChatLaunchMiniProgramModel(source);
        }

        @Override
        public WeChatLaunchMiniProgramModel[] newArray(int size) {
            return new WeChatLaunchMiniProgramModel[size];
        }
    };
    /**
     * 推广小程序原始ID
     */
    @SerializedName("user_name")
    private String mUsername;

    /**
     * 直接打开小程序进入的页面
     */
    @SerializedName("path")
    private String mPath;

    /**
     * 拉起小程序的类型
     */
    @SerializedName("miniprogram_type")
    private int mMiniprogramType;

    public WeChatLaunchMiniProgramModel() {
    }

    public int getMiniprogramType() {
        return mMiniprogramType;
    }

    public void setMiniprogramType(int miniprogramType) {
        mMiniprogramType = miniprogramType;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUserName() {
        return mUsername;
    }

    public void setUserName(String username) {
        mUsername = username;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures this class as a reflected Type, which callers
        // can pass to Gson for deserialization.
        return new TypeToken<WeChatLaunchMiniProgramModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first because the Parcel constructor calls super(in) before
        // reading these three values; reordering either side assigns fields the wrong values.
        super.writeToParcel(dest, flags);

        dest.writeString(mUsername);
        dest.writeString(mPath);
        dest.writeInt(mMiniprogramType);
    }

    public WeChatLaunchMiniProgramModel(Parcel in) {
        super(in);

        this.mUsername = in.readString();
        this.mPath = in.readString();
        this.mMiniprogramType = in.readInt();
    }

}
