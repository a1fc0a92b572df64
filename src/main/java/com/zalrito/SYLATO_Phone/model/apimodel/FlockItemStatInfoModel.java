/*
 * Holds statistics URLs for a flock feed item: a single show URL and a single click URL, plus a
 * list of each, all filled by Gson from the server's key names. The object is parcelled as the
 * superclass part followed by the two strings and then the two string lists, and the Parcel
 * constructor reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 部落首页数据对象中，数据统计对象
 */
public class FlockItemStatInfoModel extends BasicProObject {

    //阅读统计地址
    @SerializedName("stat_show_flock_list_url")
    private String mReadStatUrl;
    //点击统计地址
    @SerializedName("stat_click_flock_list_url")
    private String mClickStatUrl;
    //阅读统计地址列表
    @SerializedName("show_stat_urls")
    private List<String> mReadStatUrls;
    //点击统计地址列表
    @SerializedName("click_stat_urls")
    private List<String> mClickStatUrls;

    public String getReadStatUrl() {
        return mReadStatUrl;
    }

    public void setReadStatUrl(String readStatUrl) {
        this.mReadStatUrl = readStatUrl;
    }

    public String getClickStatUrl() {
        return mClickStatUrl;
    }

    public void setClickStatUrl(String clickStatUrl) {
        this.mClickStatUrl = clickStatUrl;
    }

    public List<String> getReadStatUrls() {
        return mReadStatUrls;
    }

    public void setReadStatUrls(List<String> readStatUrls) {
        this.mReadStatUrls = readStatUrls;
    }

    public List<String> getClickStatUrls() {
        return mClickStatUrls;
    }

    public void setClickStatUrls(List<String> clickStatUrls) {
        this.mClickStatUrls = clickStatUrls;
    }


    @Override
    public Type getGsonType() {
        return new TypeToken<FlockItemStatInfoModel>(){}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mReadStatUrl);
        dest.writeString(this.mClickStatUrl);
        // writeStringList writes a count and then each string; a null list is marked so
        // createStringArrayList can return null rather than an empty list.
        dest.writeStringList(this.mReadStatUrls);
        dest.writeStringList(this.mClickStatUrls);
    }

    public FlockItemStatInfoModel() {
    }

    /**
     * The two createStringArrayList calls build new ArrayLists, so the restored object holds its
     * own lists, with strings in the order they were written.
     */
    protected FlockItemStatInfoModel(Parcel in) {
        super(in);
        this.mReadStatUrl = in.readString();
        this.mClickStatUrl = in.readString();
        this.mReadStatUrls = in.createStringArrayList();
        this.mClickStatUrls = in.createStringArrayList();
    }

    /**
     * Android calls createFromParcel with the parcel positioned at this object's data; newArray
     * only sizes an empty array.
     */
    public static final Parcelable.Creator<FlockItemStatInfoModel> CREATOR = new Parcelable.Creator<FlockItemStatInfoModel>() {
        @Override
        public FlockItemStatInfoModel createFromParcel(Parcel source) {
            return new FlockItemStatInfoModel(source);
        }

        @Override
        public FlockItemStatInfoModel[] newArray(int size) {
            return new FlockItemStatInfoModel[size];
        }
    };
}
