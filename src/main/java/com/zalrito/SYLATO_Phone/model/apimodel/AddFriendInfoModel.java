/*
 * Carries a count and a next-page URL, the latter taken from the JSON key "next_url". Its parcel
 * form wraps both values in a single Bundle keyed "count" and "next_url", so readFromParcel picks
 * them out by key rather than by position. The base class's parcel data is neither written nor
 * read here.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AddFriendInfoModel extends BasicProObject {
    @Override
    public Type getGsonType() {
        Type mType = new TypeToken<AddFriendInfoModel>() {
        }.getType();
        return mType;
    }


    public AddFriendInfoModel() {
    }

    public static final Parcelable.Creator<AddFriendInfoModel> CREATOR = new Parcelable.Creator<AddFriendInfoModel>(){
        public AddFriendInfoModel createFromParcel(Parcel source) {
            return new AddFriendInfoModel(source);
        }
        public AddFriendInfoModel[] newArray(int size) {
            return new AddFriendInfoModel[size];
        }
    };
    /**
     * Reads one Bundle; if it is null both fields keep their current values. The class loader is
     * set before any get, because a Bundle needs it to unparcel class-typed entries; here only
     * strings are read.
     */
    public void readFromParcel(Parcel in){
        Bundle bundle=in.readBundle();
        if(bundle!=null){
            bundle.setClassLoader(this.getClass().getClassLoader());
            this.count=bundle.getString("count");
            this.nextUrl=bundle.getString("next_url");
        }
    }

    /**
     * Has no SerializedName, so Gson maps it by field name from the key "count".
     */
    private String count;

    @SerializedName("next_url")
    private String nextUrl;


    /**
     * These Bundle keys must match the ones readFromParcel looks up, or the values come back null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle=new Bundle();
        bundle.putString("count",this.count);
        bundle.putString("next_url",this.nextUrl);
        dest.writeBundle(bundle);
    }


    /**
     * All restoring is delegated to readFromParcel, so the Bundle layout lives in one place.
     */
    public AddFriendInfoModel(Parcel in) {
        this.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

}
