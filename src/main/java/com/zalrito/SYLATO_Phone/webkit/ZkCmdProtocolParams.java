/*
 * Top-level command parameters: the nested client params, a JS callback name, a share callback
 * name and a type. Gson fills them through the JSON keys, the getters expose them, and the parcel
 * write and read orders mirror each other.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class ZkCmdProtocolParams extends BasicProObject {
    public static final Parcelable.Creator<ZkCmdProtocolParams> CREATOR = new Parcelable.Creator<ZkCmdProtocolParams>() {
        @Override
        public ZkCmdProtocolParams createFromParcel(Parcel in) {
            return new ZkCmdProtocolParams(in);
        }

        @Override
        public ZkCmdProtocolParams[] newArray(int size) {
            return new ZkCmdProtocolParams[size];
        }
    };
    /**
     * The nested ZkCmdClientParam sits under "client_params" and is parceled as a Parcelable, so
     * reading it needs that class's loader.
     */
    @SerializedName("client_params")
    private ZkCmdClientParam clientParams;
    @SerializedName("js_callback")
    private String jsCallbackName;
    @SerializedName("share_js_callback")
    private String shareJsCallback;
    private String type;

    @Override
    public int describeContents() {
        return 0;
    }

    public ZkCmdProtocolParams() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the client params, callback, type and share callback in that order, which differs
        // from the declarations; the Parcel constructor has to match it.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.clientParams, flags);
        dest.writeString(this.jsCallbackName);
        dest.writeString(this.type);
        dest.writeString(this.shareJsCallback);
    }

    protected ZkCmdProtocolParams(Parcel in) {
        super(in);
        this.clientParams = in.readParcelable(ZkCmdClientParam.class.getClassLoader());
        this.jsCallbackName = in.readString();
        this.type = in.readString();
        this.shareJsCallback = in.readString();
    }

    public ZkCmdClientParam getClientParams() {
        return clientParams;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ZkCmdProtocolParams>() {
        }.getType();
    }

    public String getJsCallbackName() {
        return jsCallbackName;
    }

    public String getShareJsCallback() {
        return shareJsCallback;
    }

    public String getType() {
        return type;
    }
}
