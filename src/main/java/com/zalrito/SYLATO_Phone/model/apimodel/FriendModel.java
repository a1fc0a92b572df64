/*
 * Holds a friend's name and index letter, filled from a JSONObject by fillWithJSONObject or
 * through the setters, and passed between components as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class FriendModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    /**
     * 好友姓名
     */
    private String name;

    /**
     * 索引
     */
    private String letter;


    /**
     * The public empty constructor lets callers create a model and then fill it; the Parcel
     * constructor is protected and reached through CREATOR.
     */
    public FriendModel() {

    }

    /**
     * 通过json 填充实体类
     *
     * @param jsonObject
     */
    public void fillWithJSONObject(JSONObject jsonObject) {

        // A missing key falls back to StoragePaths.UNSET_DIR rather than null. A non-string value
        // is stored as its string form by optString. jsonObject must not be null, since this call
        // would throw NullPointerException.
        this.name = jsonObject.optString("name", StoragePaths.UNSET_DIR);
        this.letter = jsonObject.optString("letter", StoragePaths.UNSET_DIR);
    }

    //写对象
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written before the letter, after the superclass data; the Parcel constructor
        // reads them in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(letter);
    }

    //读对象
    protected FriendModel(Parcel in) {
        super(in);
        name = in.readString();
        letter = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FriendModel> CREATOR = new Parcelable.Creator<FriendModel>() {

        @Override
        public FriendModel createFromParcel(Parcel source) {
            return new FriendModel(source);
        }

        @Override
        public FriendModel[] newArray(int size) {
            return new FriendModel[size];
        }
    };

    /**
     * The anonymous TypeToken subclass captures FriendModel as a reflective Type for Gson.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<FriendModel>() {
        }.getType();
    }

    /* ================================================================================== */
    /* ================================    Getter    ================================== */
    /* ================================================================================= */
    public String getName() {
        return name;
    }

    public String getLetter() {
        return letter;
    }

    /* ================================================================================== */
    /* ================================    Setter    ================================== */
    /* ================================================================================= */
    public void setName(String name) {
        this.name = name;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
