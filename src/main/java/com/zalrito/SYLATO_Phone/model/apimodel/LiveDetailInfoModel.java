/*
 * Holds the state of one live session: a status code and text, a replay address and type, and
 * nested subscribe, activity and stream info. Gson fills it from keys such as live_stat and
 * stream_info, and setters let code later change the status, the replay address and the subscribe
 * info. Seven fields are parcelled after the base data in one fixed order, which the Parcel
 * constructor mirrors.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LiveDetailInfoModel extends BasicProObject {

    @SerializedName("stat_text")
    private String statText;
    /**
     * Starts as "0", so a Gson result without a live_stat key, or an object made with the
     * no-argument constructor, still has a status. The Parcel constructor replaces it with
     * whatever was written, including null.
     */
    @SerializedName("live_stat")
    private String liveStat = "0";
    @SerializedName("replay_url")
    private String replayUrl;
    @SerializedName("replay_type")
    private String replayType;
    @SerializedName("subscribe_info")
    private LiveSubscribeInfoModel subscribeInfo;
    @SerializedName("activity_info")
    private LiveActivityInfoModel activityInfo;
    @SerializedName("stream_info")
    private StreamInfoModel streamInfo;

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveDetailInfoModel>() {
        }.getType();
    }

    public boolean isLiveDelete() {
        // Comparing against the constant first means a null liveStat gives false instead of
        // throwing.
        return "6".equals(liveStat);//直播源删除了
    }

    public String getStatText() {
        return statText;
    }

    public String getLiveStat() {
        return liveStat;
    }

    public void setLiveStat(String liveStat) {
        this.liveStat = liveStat;
    }

    public void setStatText(String statText) {
        this.statText = statText;
    }

    public String getReplayUrl() {
        return replayUrl;
    }

    public String getReplayType() {
        return replayType;
    }

    public LiveSubscribeInfoModel getSubscribeInfo() {
        return subscribeInfo;
    }

    public LiveActivityInfoModel getActivityInfo() {
        return activityInfo;
    }

    public StreamInfoModel getStreamInfo() {
        return streamInfo;
    }

    public void setSubscribeInfo(LiveSubscribeInfoModel subscribeInfo) {
        this.subscribeInfo = subscribeInfo;
    }

    public void setReplayUrl(String replayUrl) {
        this.replayUrl = replayUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.statText);
        dest.writeString(this.liveStat);
        dest.writeString(this.replayUrl);
        dest.writeString(this.replayType);
        // The three nested objects go through writeParcelable, which records each one's class so
        // the matching readParcelable calls can rebuild it, or return null if it was missing.
        dest.writeParcelable(this.subscribeInfo, flags);
        dest.writeParcelable(this.activityInfo, flags);
        dest.writeParcelable(this.streamInfo, flags);
    }

    public LiveDetailInfoModel() {
    }

    protected LiveDetailInfoModel(Parcel in) {
        super(in);
        this.statText = in.readString();
        this.liveStat = in.readString();
        this.replayUrl = in.readString();
        this.replayType = in.readString();
        // Each nested read uses its own type's class loader, and the order subscribe, activity,
        // stream must match the writes.
        this.subscribeInfo = in.readParcelable(LiveSubscribeInfoModel.class.getClassLoader());
        this.activityInfo = in.readParcelable(LiveActivityInfoModel.class.getClassLoader());
        this.streamInfo = in.readParcelable(StreamInfoModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveDetailInfoModel> CREATOR = new Parcelable.Creator<LiveDetailInfoModel>() {
        @Override
        public LiveDetailInfoModel createFromParcel(Parcel source) {
            return new LiveDetailInfoModel(source);
        }

        @Override
        public LiveDetailInfoModel[] newArray(int size) {
            return new LiveDetailInfoModel[size];
        }
    };
}
