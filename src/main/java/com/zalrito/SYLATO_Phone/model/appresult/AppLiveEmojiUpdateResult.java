/*
 * Wraps the emoji_info list of a live emoji update and extends BasicProObject directly. It parcels
 * the superclass fields followed by the list. Gson learns its target class from getGsonType, and
 * only a getter is offered for the list.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppLiveEmojiUpdateResult extends BasicProObject {
    public static final Parcelable.Creator<AppLiveEmojiUpdateResult> CREATOR = new Parcelable.Creator<AppLiveEmojiUpdateResult>() {
        @Override
        public AppLiveEmojiUpdateResult createFromParcel(Parcel source) {
            return new AppLiveEmojiUpdateResult(source);
        }

        @Override
        public AppLiveEmojiUpdateResult[] newArray(int size) {
            return new AppLiveEmojiUpdateResult[size];
        }
    };
    @SerializedName("emoji_info")
    private ArrayList<LiveEmojiInfoModel> emojiInfo;

    public AppLiveEmojiUpdateResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList records a null list as such, and createTypedArrayList in the constructor
        // rebuilds it with LiveEmojiInfoModel.CREATOR.
        dest.writeTypedList(this.emojiInfo);
    }

    protected AppLiveEmojiUpdateResult(Parcel in) {
        // Must come first to consume the superclass fields before the list.
        super(in);
        this.emojiInfo = in.createTypedArrayList(LiveEmojiInfoModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        // The anonymous subclass captures this class as Gson's target Type.
        return new TypeToken<AppLiveEmojiUpdateResult>() {
        }.getType();
    }

    public ArrayList<LiveEmojiInfoModel> getEmojiInfo() {
        return this.emojiInfo;
    }
}
