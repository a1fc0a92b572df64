/*
 * Models one message on the live emoji channel: its type, msg_type, fd, from_fd, a connect_time
 * value and a list of LiveEmojiInfoModel entries. Gson fills it from JSON, and setters let code
 * fill every field except connectTime by hand. writeToParcel stores six fields after the base
 * data, and the constructor reads them in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LiveEmojiMsgModel extends BasicProObject {
    private String type;
    private String fd;
    @SerializedName("connect_time")
    private int connectTime;
    @SerializedName("msg_type")
    private String msgType;
    @SerializedName("from_fd")
    private String fromFd;
    @SerializedName("emoji_info")
    private ArrayList<LiveEmojiInfoModel> emojiInfo;

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveEmojiMsgModel>() {
        }.getType();
    }

    public String getType() {
        return type;
    }

    public String getFd() {
        return fd;
    }

    /**
     * Multiplies the stored value by 1000 on each call and leaves the field unchanged, so 15
     * returns 15000; the parcel keeps the unscaled value.
     */
    public int getConnectTime() {
        return connectTime * 1000;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getFromFd() {
        return fromFd;
    }

    public ArrayList<LiveEmojiInfoModel> getEmojiInfo() {
        return emojiInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFd(String fd) {
        this.fd = fd;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setFromFd(String fromFd) {
        this.fromFd = fromFd;
    }

    public void setEmojiInfo(ArrayList<LiveEmojiInfoModel> emojiInfo) {
        this.emojiInfo = emojiInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeString(this.fd);
        dest.writeInt(this.connectTime);
        dest.writeString(this.msgType);
        dest.writeString(this.fromFd);
        // A null list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.emojiInfo);
    }

    public LiveEmojiMsgModel() {
    }

    protected LiveEmojiMsgModel(Parcel in) {
        super(in);
        this.type = in.readString();
        this.fd = in.readString();
        this.connectTime = in.readInt();
        this.msgType = in.readString();
        this.fromFd = in.readString();
        this.emojiInfo = in.createTypedArrayList(LiveEmojiInfoModel.CREATOR);
    }

    public static final Parcelable.Creator<LiveEmojiMsgModel> CREATOR = new Parcelable.Creator<LiveEmojiMsgModel>() {
        @Override
        public LiveEmojiMsgModel createFromParcel(Parcel source) {
            return new LiveEmojiMsgModel(source);
        }

        @Override
        public LiveEmojiMsgModel[] newArray(int size) {
            return new LiveEmojiMsgModel[size];
        }
    };
}
