/*
 * Represents one emoticon: identifier, code, path and description read from JSON, plus a URL that
 * Gson maps under the field's own name. Instances are parceled with the parent's state first, then
 * five strings in one fixed order. getFullCode builds the bracketed text token for the emoticon
 * from its code and description.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class EmoticonModel extends BasicProObject {

    @SerializedName("id")
    private String mId;
    @SerializedName("code")
    private String mCode;
    @SerializedName("path")
    private String mPath;
    @SerializedName("desc")
    private String mDesc;

    /**
     * Without SerializedName, Gson reads and writes this under the key "mUrl". It is exposed
     * through getEmotionUrl and setEmotionUrl.
     */
    private String mUrl;

    @Override
    public Type getGsonType() {
        return new TypeToken<EmoticonModel>(){}.getType();
    }

    public EmoticonModel(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor's reads, which follow the same five-field
        // order after super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(this.mId);
        dest.writeString(this.mCode);
        dest.writeString(this.mPath);
        dest.writeString(this.mDesc);
        dest.writeString(this.mUrl);
    }

    protected EmoticonModel(Parcel in) {
        super(in);
        this.mId = in.readString();
        this.mCode = in.readString();
        this.mPath = in.readString();
        this.mDesc = in.readString();
        this.mUrl = in.readString();
    }

    public static final Parcelable.Creator<EmoticonModel> CREATOR = new Parcelable.Creator<EmoticonModel>() {
        @Override
        public EmoticonModel createFromParcel(Parcel source) {
            return new EmoticonModel(source);
        }

        @Override
        public EmoticonModel[] newArray(int size) {
            return new EmoticonModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getEmotionUrl() {
        return mUrl;
    }

    /**
     * Example: code "smile" and description "happy" give "[/smile:happy]". A null part is
     * formatted as the text null.
     */
    public String getFullCode() {
        return String.format("[/%s:%s]", getCode(), getDesc());
    }

    public String getId() {
        return mId;
    }

    public String getPath() {
        return mPath;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setEmotionUrl(String url) {
        this.mUrl = url;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setPath(String path) {
        this.mPath = path;
    }
}
