/*
 * Carries a hybrid-page request to follow or unfollow a user: the JS callback name, the user id
 * sent as the callback parameter, and the service API address. It can be filled by Gson through
 * the SerializedName keys, or by hand from a JSONObject with the same three keys. It moves between
 * Android components as a Parcelable, and writeToParcel and the Parcel constructor must use the
 * same field order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SylatoFollowUserModel extends BasicProObject {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class data is written first, so the Parcel constructor must call super(in) before
        // it reads the three strings in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.method);
        dest.writeString(this.params);
        dest.writeString(this.apiUrl);
    }

    protected SylatoFollowUserModel(Parcel in) {
        super(in);
        this.method = in.readString();
        this.params = in.readString();
        this.apiUrl = in.readString();
    }

    public static final Parcelable.Creator<SylatoFollowUserModel> CREATOR = new Parcelable.Creator<SylatoFollowUserModel>() {
        @Override
        public SylatoFollowUserModel createFromParcel(Parcel source) {
            return new SylatoFollowUserModel(source);
        }

        @Override
        public SylatoFollowUserModel[] newArray(int size) {
            return new SylatoFollowUserModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<SylatoFollowUserModel>(){}.getType();
    }

    @SerializedName("callback_name")
    private String method;//JS 方法名
    @SerializedName("callback_params")
    private String params;//hybrid 要关注或者取消关注的 user id
    @SerializedName("api_url")
    private String apiUrl;//关注或者取消关注的 service api

    public SylatoFollowUserModel() {
    }

    public void fillWithJSONObject(JSONObject object){
        // A null object leaves every field as it was. A present object sets all three fields, and
        // a missing key becomes an empty string, not null.
        if (object == null) {
            return;
        }
        method = object.optString("callback_name", "");
        params = object.optString("callback_params", "");
        apiUrl = object.optString("api_url", "");
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
