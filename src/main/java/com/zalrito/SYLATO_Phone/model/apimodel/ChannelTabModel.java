/*
 * Describes one channel tab: its id, its title, the API address for its detailed list and the
 * read-statistics address. Gson fills the first four through their @SerializedName keys, and the
 * loaded list data is attached afterwards with setChannelListModel. A parcel holds the base class
 * state first, then the four strings, then the list model, and the parcel constructor reads them
 * back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 频道TAB对象
 */
public class ChannelTabModel extends BasicProObject {

    //TAB_ID
    @SerializedName("pk")
    private String mPk;
    //TAB_title
    @SerializedName("title")
    private String mTitle;
    //TAB详细列表API
    @SerializedName("api_url")
    private String mApiUrl;
    //阅读统计API
    @SerializedName("stat_read_url")
    private String mStatReadUrl;
    //频道列表数据
    private ChannelListModel mChannelListModel;

    public ChannelListModel getChannelListModel() {
        return mChannelListModel;
    }

    public void setChannelListModel(ChannelListModel channelListModel) {
        mChannelListModel = channelListModel;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelTabModel>() {
        }.getType();
    }

    /**
     * super.writeToParcel must stay first, because the parcel constructor calls super(in) before
     * it reads this class's fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPk);
        dest.writeString(this.mTitle);
        dest.writeString(this.mApiUrl);
        dest.writeString(this.mStatReadUrl);
        // writeParcelable stores the object's class name along with its data and writes a null
        // list model as a null marker, so a tab with no loaded data can still be parcelled.
        dest.writeParcelable(this.mChannelListModel, flags);
    }

    public ChannelTabModel() {
    }

    protected ChannelTabModel(Parcel in) {
        super(in);
        this.mPk = in.readString();
        this.mTitle = in.readString();
        this.mApiUrl = in.readString();
        this.mStatReadUrl = in.readString();
        // Passing ChannelListModel's class loader lets Android find that class when it rebuilds
        // the nested object.
        this.mChannelListModel = in.readParcelable(ChannelListModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChannelTabModel> CREATOR = new Parcelable.Creator<ChannelTabModel>() {
        @Override
        public ChannelTabModel createFromParcel(Parcel source) {
            return new ChannelTabModel(source);
        }

        @Override
        public ChannelTabModel[] newArray(int size) {
            return new ChannelTabModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPk() {
        return mPk;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public void setPk(String pk) {
        mPk = pk;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setApiUrl(String apiUrl) {
        mApiUrl = apiUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        mStatReadUrl = statReadUrl;
    }
}
