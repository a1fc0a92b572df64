/*
 * Models a hot-feedback response with a debug text, a feedback text and a list of
 * KeyValueListModel entries. Gson maps the JSON keys debug_text and fb_text onto the camel-case
 * fields through @SerializedName, while list keeps its own name. For Parcel transport the
 * superclass state goes first, then debugText, the list and fbText. The protected constructor
 * reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HotFeedBackModel extends BasicProObject {
    /** 调试信息 */
    @SerializedName("debug_text")
    private String debugText;

    private ArrayList<KeyValueListModel> list;

    @SerializedName("fb_text")
    private String fbText;

    public String getDebugText() {
        return debugText;
    }
    public void setDebugText(String debugText) {
        this.debugText = debugText;
    }
    public ArrayList<KeyValueListModel> getList() {
        return list;
    }
    public void setList(ArrayList<KeyValueListModel> list) {
        this.list = list;
    }
    public String getFbText() {
        return fbText;
    }
    public void setFbText(String fbText) {
        this.fbText = fbText;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<HotFeedBackModel>(){}.getType();
    }

    public static final Parcelable.Creator<HotFeedBackModel> CREATOR = new Parcelable.Creator<HotFeedBackModel>() {

        @Override
        public HotFeedBackModel createFromParcel(Parcel source) {
            return new HotFeedBackModel(source);
        }

        @Override
        public HotFeedBackModel[] newArray(int size) {
            return new HotFeedBackModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(debugText);
        // writeTypedList records a null list as length -1, which createTypedArrayList turns back
        // into null. A null list and an empty list therefore survive the round trip as different
        // values.
        dest.writeTypedList(list);
        dest.writeString(fbText);
    }

    public HotFeedBackModel() {

    }

    protected HotFeedBackModel(Parcel in) {
        super(in);
        this.debugText = in.readString();
        this.list = in.createTypedArrayList(KeyValueListModel.CREATOR);
        this.fbText = in.readString();
    }
}
