/*
 * Describes the subscribe button of a custom flock header: an image URL, two string values named w
 * and h, and a position value. Gson fills it, and it is parceled as a nested model inside
 * FlockCustomStyleModel. Its parcel format is the superclass state followed by four strings in the
 * order url, w, h, position, and the Parcel constructor reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class FlockSubscribeBtnInfoModel extends BasicProObject {
    @SerializedName("url")
    private String url;//背景图
    /**
     * w and h stay strings with no parsing here; getW and getH return them exactly as received.
     */
    @SerializedName("w")
    private String w;
    @SerializedName("h")
    private String h;
    @SerializedName("position")
    private String position;// right=右侧

    public FlockSubscribeBtnInfoModel() {
    }

    /**
     * Must match the Parcel constructor's order; swapping w and h on only one side would silently
     * exchange the two values.
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.url);
        parcel.writeString(this.w);
        parcel.writeString(this.h);
        parcel.writeString(this.position);
    }

    protected FlockSubscribeBtnInfoModel(Parcel in) {
        super(in);
        this.url = in.readString();
        this.w = in.readString();
        this.h = in.readString();
        this.position = in.readString();
    }

    public static final Parcelable.Creator<FlockSubscribeBtnInfoModel> CREATOR = new Parcelable.Creator<FlockSubscribeBtnInfoModel>() {
        @Override
        public FlockSubscribeBtnInfoModel createFromParcel(Parcel in) {
            return new FlockSubscribeBtnInfoModel(in);
        }

        @Override
        public FlockSubscribeBtnInfoModel[] newArray(int size) {
            return new FlockSubscribeBtnInfoModel[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public Type getGsonType() {
        return new TypeToken<FlockSubscribeBtnInfoModel>() {
        }.getType();
    }

    public String getH() {
        return this.h;
    }

    public String getPosition() {
        return this.position;
    }

    public String getUrl() {
        return this.url;
    }

    public String getW() {
        return this.w;
    }

    /**
     * Only the exact value "right" returns true, while null or "Right" give false.
     */
    public boolean isRightPosition() {
        return "right".equals(this.position);
    }

    public void setH(String h) {
        this.h = h;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setW(String w) {
        this.w = w;
    }
}
