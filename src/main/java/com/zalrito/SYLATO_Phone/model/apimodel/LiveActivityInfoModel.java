/*
 * Holds an activity entry for a live session, which Gson fills from keys such as start_time and
 * bg_img and which Android components can pass along as a Parcelable. writeToParcel and the
 * protected Parcel constructor move the same five fields in the same order after the base class's
 * own data. CREATOR rebuilds an instance through that constructor.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LiveActivityInfoModel extends BasicProObject {
    private String text;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("now_time")
    private String nowTime;
    private String url;
    @SerializedName("bg_img")
    private ArticleMediaModel bgImage;

    @Override
    public Type getGsonType() {
        // Returns the Type of this class through an anonymous TypeToken subclass, so Gson can be
        // given the concrete class even where only the base type is known.
        return new TypeToken<LiveActivityInfoModel>(){}.getType();
    }

    public String getText() {
        return text;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getNowTime() {
        return nowTime;
    }

    public String getUrl() {
        return url;
    }

    public ArticleMediaModel getBgImage() {
        return bgImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class's fields go first, and the constructor calls super(in) first for the same
        // reason: Parcel reads are positional, so any reordering shifts every later value.
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeString(this.startTime);
        dest.writeString(this.nowTime);
        dest.writeString(this.url);
        dest.writeParcelable(this.bgImage, flags);
    }

    public LiveActivityInfoModel() {
    }

    protected LiveActivityInfoModel(Parcel in) {
        super(in);
        this.text = in.readString();
        this.startTime = in.readString();
        this.nowTime = in.readString();
        this.url = in.readString();
        // Passing ArticleMediaModel's class loader lets the nested Parcelable's class be found
        // when unparcelling; a null bgImage written above comes back as null.
        this.bgImage = in.readParcelable(ArticleMediaModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveActivityInfoModel> CREATOR = new Parcelable.Creator<LiveActivityInfoModel>() {
        @Override
        public LiveActivityInfoModel createFromParcel(Parcel source) {
            return new LiveActivityInfoModel(source);
        }

        @Override
        public LiveActivityInfoModel[] newArray(int size) {
            return new LiveActivityInfoModel[size];
        }
    };
}
