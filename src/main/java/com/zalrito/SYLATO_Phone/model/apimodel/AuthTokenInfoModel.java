/*
 * Carries the extra data returned when an auth_token is fetched: a JavaScript callback object and
 * a "silent" flag that isSilent() treats as true only for "Y". Its Parcel layout is the base
 * class's fields followed by these two, in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 获取auth_token 返回的扩展信息
 */

public class AuthTokenInfoModel extends BasicProObject {
    @SerializedName("js_callback")
    private JsCallBackModel mJsCallback;
    @SerializedName("silent")
    private String silent;   //是否静默处理，不提示

    @Override
    public Type getGsonType() {
        return new TypeToken<AuthTokenInfoModel>() {
        }.getType();
    }

    public boolean isSilent() {
        return "Y".equals(silent);
    }

    public void setSilent(String silent) {
        this.silent = silent;
    }

    public JsCallBackModel getJsCallback() {
        return mJsCallback;
    }

    public void setJsCallback(JsCallBackModel mJsCallback) {
        this.mJsCallback = mJsCallback;
    }

    public AuthTokenInfoModel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first, and the Parcel constructor reads them first through
        // super(in). Reordering either side breaks reading.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mJsCallback, flags);
        dest.writeString(this.silent);
    }

    protected AuthTokenInfoModel(Parcel in) {
        super(in);
        // readParcelable needs JsCallBackModel's class loader to find its CREATOR. A null callback
        // written by writeParcelable comes back as null.
        this.mJsCallback = in.readParcelable(JsCallBackModel.class.getClassLoader());
        this.silent = in.readString();
    }

    public static final Parcelable.Creator<AuthTokenInfoModel> CREATOR = new Parcelable.Creator<AuthTokenInfoModel>() {
        @Override
        public AuthTokenInfoModel createFromParcel(Parcel source) {
            return new AuthTokenInfoModel(source);
        }

        @Override
        public AuthTokenInfoModel[] newArray(int size) {
            return new AuthTokenInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
