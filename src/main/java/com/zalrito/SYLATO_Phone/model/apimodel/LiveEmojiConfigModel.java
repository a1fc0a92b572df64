/*
 * Configures live emoji messaging with an on/off flag, a heartbeat interval, a ws_url address, an
 * emoji API address and an int array of limits. Two getters turn raw strings into a boolean and an
 * int, and the rest return fields as stored. All five fields are parcelled after the base data in
 * one order shared by write and read.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LiveEmojiConfigModel extends BasicProObject {
    private String close;
    @SerializedName("heartbeat_time")
    private String heartBeatTime;
    @SerializedName("ws_url")
    private String wsUrl;
    @SerializedName("emoji_api")
    private String emojiApi;
    @SerializedName("limitation")
    private int[] limitation;

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveEmojiConfigModel>() {
        }.getType();
    }

    /**
     * The feature counts as closed unless close is exactly "N": null, "Y", "n" or a missing key
     * all return true, so only an explicit "N" reports it open.
     */
    public boolean isClose() {
        return !"N".equals(close);
    }

    /**
     * Returns -1 when the string is null or empty, and "30" gives 30. A non-numeric value such as
     * "3s" makes Integer.parseInt throw NumberFormatException, which this method does not catch.
     */
    public int getHeartBeatTime() {
        if (TextUtils.isEmpty(heartBeatTime)) {
            return -1;
        } else {
            return Integer.parseInt(heartBeatTime);
        }
    }

    public String getWsUrl() {
        return wsUrl;
    }

    public String getEmojiApi() {
        return emojiApi;
    }

    public int[] getLimitation() {
        return limitation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.close);
        dest.writeString(this.heartBeatTime);
        dest.writeString(this.wsUrl);
        dest.writeString(this.emojiApi);
        // writeIntArray stores the length before the values, and createIntArray reads them back as
        // a new array; a null array comes back as null.
        dest.writeIntArray(this.limitation);
    }

    public LiveEmojiConfigModel() {
    }

    protected LiveEmojiConfigModel(Parcel in) {
        super(in);
        this.close = in.readString();
        this.heartBeatTime = in.readString();
        this.wsUrl = in.readString();
        this.emojiApi = in.readString();
        this.limitation = in.createIntArray();
    }

    public static final Parcelable.Creator<LiveEmojiConfigModel> CREATOR = new Parcelable.Creator<LiveEmojiConfigModel>() {
        @Override
        public LiveEmojiConfigModel createFromParcel(Parcel source) {
            return new LiveEmojiConfigModel(source);
        }

        @Override
        public LiveEmojiConfigModel[] newArray(int size) {
            return new LiveEmojiConfigModel[size];
        }
    };
}
