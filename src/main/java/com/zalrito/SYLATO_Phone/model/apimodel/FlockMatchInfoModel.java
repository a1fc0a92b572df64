/*
 * Describes one match inside a flock item's content, read from the JSON keys start, end, text,
 * type and url. start and end are kept as strings and turned into ints on demand. It is parceled
 * in the order start, end, url, text, type, which the Parcel constructor mirrors.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FlockMatchInfoModel extends BasicProObject {
    public FlockMatchInfoModel(){}
    @SerializedName("end")
    private String end;
    @SerializedName("start")
    private String start;
    /**
     * The JSON key "text" is stored in this field and exposed by getRepleceText.
     */
    @SerializedName("text")
    private String repleceText;
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;

    private static final String VIDEO_TYPE = "video";

    public static final Parcelable.Creator<FlockMatchInfoModel> CREATOR = new Parcelable.Creator<FlockMatchInfoModel>() {
        @Override
        public FlockMatchInfoModel createFromParcel(Parcel in) {
            return new FlockMatchInfoModel(in);
        }

        @Override
        public FlockMatchInfoModel[] newArray(int size) {
            return new FlockMatchInfoModel[size];
        }
    };

    /**
     * Parses end to an int. Null or empty gives 0, and a non-numeric value such as "12a" throws
     * inside the try, is caught and gives 0. "18" gives 18, and "-3" parses to -3.
     */
    public int getEndIndex(){
        try {
            if(TextUtils.isEmpty(end)){
                return 0;
            }
            return Integer.parseInt(end);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Applies the same rules as getEndIndex to start, so a caller sees 0 for "0" and for missing
     * or bad input alike.
     */
    public int getStartIndex(){
        try {
            if(TextUtils.isEmpty(start)){
                return 0;
            }
            return Integer.parseInt(start);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * The field order here differs from the declaration order; the Parcel constructor reads start,
     * end, url, text, type in this same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(start);
        dest.writeString(end);
        dest.writeString(url);
        dest.writeString(repleceText);
        dest.writeString(type);
    }

    protected FlockMatchInfoModel(Parcel in) {
        super(in);
        this.start = in.readString();
        this.end = in.readString();
        this.url = in.readString();
        this.repleceText = in.readString();
        this.type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEnd() {
        return end;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockMatchInfoModel>(){}.getType();
    }

    public String getRepleceText() {
        return repleceText;
    }

    public String getStart() {
        return start;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 当类型为视频类型时返回true
     * @return true 当是视频类型时
     */
    public boolean isVideoType(){
        // The constant comes first in equals, so a null type returns false instead of throwing;
        // the match is exact, so "Video" is false.
        return VIDEO_TYPE.equals(type);
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setRepleceText(String repleceText) {
        this.repleceText = repleceText;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
