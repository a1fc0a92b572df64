/*
 * Wraps one date string and a list of FeatureChannelListModel entries, which Gson maps from "date"
 * and "topic_list". The Parcel pair stores the date, then a presence byte, then the list, and the
 * Parcel constructor reads them back in that order. Each list element is parcelled through
 * FeatureChannelListModel's own writeToParcel and CREATOR.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 专题频道实体
 */
public class FeatureChannelModel extends BasicProObject {
    private static final long serialVersionUID = 3871129061976410058L;
    /**
     * 日期
     */
    @SerializedName(value = "date")
    private String date;
    /**
     * 包含入口、图集、文章的列表数组
     */
    @SerializedName(value = "topic_list")
    private ArrayList<FeatureChannelListModel> topicList;

    /**
     * 获取当前数据的日期
     * @return 返回当前数据的日期
     */
    public final String getDate() {
        return date;
    }

    /**
     * 设置当前数据的日期
     * @param date 当前数据的日期
     */
    public final void setDate(String date) {
        this.date = date;
    }

    /**
     * 获取包含入口、图集、文章的列表数组
     * @return 返回包含入口、图集、文章的列表数组
     */
    public final ArrayList<FeatureChannelListModel> getTopicList() {
        return topicList;
    }

    /**
     * 设置包含入口、图集、文章的列表数组
     * @param topicList 包含入口、图集、文章的列表数组
     */
    public final void setTopicList(ArrayList<FeatureChannelListModel> topicList) {
        this.topicList = topicList;
    }

    @Override
    public Type getGsonType() {
        // Returns this class as a Gson reflection Type through an anonymous TypeToken subclass.
        return new TypeToken<FeatureChannelModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Neither side touches the parent state, so the layout is just date, flag byte and list.
        dest.writeString(this.date);
        // Byte 0 marks a null list and 1 a present one, so null and empty lists stay distinct
        // after unparcelling.
        if (this.topicList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(this.topicList);
        }
    }

    protected FeatureChannelModel(Parcel in) {
        this.date = in.readString();
        // Any byte other than 1 leaves topicList null. The class loader lets readList locate
        // FeatureChannelListModel for each element.
        if (in.readByte() == 0x01) {
            topicList = new ArrayList<FeatureChannelListModel>();
            in.readList(topicList, FeatureChannelListModel.class.getClassLoader());
        } else {
            topicList = null;
        }
    }

    /**
     * Android looks up this public static field to recreate instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<FeatureChannelModel> CREATOR = new Parcelable.Creator<FeatureChannelModel>() {
        @Override
        public FeatureChannelModel createFromParcel(Parcel source) {
            return new FeatureChannelModel(source);
        }

        @Override
        public FeatureChannelModel[] newArray(int size) {
            return new FeatureChannelModel[size];
        }
    };
}
