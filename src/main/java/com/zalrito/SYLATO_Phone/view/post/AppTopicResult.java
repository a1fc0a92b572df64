/*
 * Holds a topic response: a title, an info object and a list of topic models. Gson fills it
 * through the serialized names "info" and "list", and it can be passed between components as a
 * Parcelable. The parcel format appends these fields after whatever the parent class writes, and
 * the parcel constructor reads them back in the same order.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppTopicResult extends AppBasicProResult {
    private static final long serialVersionUID = -7720177633419474280L;
    private String title;
    @SerializedName("info")
    private ChannelUrlModel infoObj;
    @SerializedName("list")
    private ArrayList<TopicModel> topicArrays;

    public final ChannelUrlModel getInfoObj() {
        return this.infoObj;
    }

    public final String getTitle() {
        return this.title;
    }

    public final ArrayList<TopicModel> getTopicArrays() {
        return this.topicArrays;
    }

    public final void setInfoObj(ChannelUrlModel infoObj) {
        this.infoObj = infoObj;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTopicArrays(ArrayList<TopicModel> topicArrays) {
        this.topicArrays = topicArrays;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppTopicResult>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        // A flag byte keeps null apart from an empty list: null writes 0 and reads back as null,
        // while an empty list writes 1 and reads back empty.
        if (this.topicArrays == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.topicArrays);
        }

        // writeValue records the value's kind along with it, so readValue below can rebuild it,
        // null included, with ChannelUrlModel's class loader.
        dest.writeValue(this.infoObj);
    }

    public static final Creator<AppTopicResult> CREATOR = new Creator<AppTopicResult>() {
        @Override
        public AppTopicResult createFromParcel(Parcel source) {
            return new AppTopicResult(source);
        }

        @Override
        public AppTopicResult[] newArray(int size) {
            return new AppTopicResult[size];
        }
    };

    public AppTopicResult() {
    }

    protected AppTopicResult(Parcel in) {
        super(in);
        this.title = in.readString();
        if (in.readByte() == 1) {
            this.topicArrays = new ArrayList<>();
            in.readList(this.topicArrays, TopicModel.class.getClassLoader());
        } else {
            this.topicArrays = null;
        }

        this.infoObj = (ChannelUrlModel) in.readValue(ChannelUrlModel.class.getClassLoader());
    }
}
