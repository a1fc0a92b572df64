/*
 * Holds the statistic URLs, a label and five tracker URL lists for a button, plus a nested
 * RecommendItemModel under open_info. Gson can bind it through the serialized names, or
 * fillWithJSONObject can fill it by hand. Android components pass it as a Parcel.
 * fillWithJSONObject reads only the three strings and open_info; the tracker lists are set by Gson
 * or the setters. writeToParcel and the Parcel constructor must keep one field order, base class
 * data first, for a round trip to restore the same values.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ButtonStatisticsModel extends BasicProObject {


    @SerializedName("stat_click_url")
    private String statClickUrl;
    @SerializedName("stat_play_duration_url")
    private String statPlayDurationUrl;
    /**
     * The payload key is spelled lable_text. Gson and fillWithJSONObject both match that exact
     * spelling, so changing the key string stops the label from being read.
     */
    @SerializedName("lable_text")
    private String labelText;
    @SerializedName("open_info")
    private RecommendItemModel openInfo;

    /**
     * One list per play_* key. Any of them may be null when the key is absent, and the parcel code
     * restores that null.
     */
    @SerializedName("play_start_trackers")
    private List<String> playStartTrackers;
    @SerializedName("play_finish_trackers")
    private List<String> playFinishTrackers;
    @SerializedName("play_25ps_trackers")
    private List<String> play25PsTrackers;
    @SerializedName("play_50ps_trackers")
    private List<String> play50PsTrackers;
    @SerializedName("play_75ps_trackers")
    private List<String> play75PsTrackers;


    public ButtonStatisticsModel(){

    }


    public void fillWithJSONObject(JSONObject jsonObject) {

        // A null object leaves every field as it was and raises no exception.
        if(jsonObject!=null){
            // optString with a null fallback makes a missing key yield null rather than an empty
            // string.
            this.statClickUrl = jsonObject.optString("stat_click_url",null);
            this.statPlayDurationUrl = jsonObject.optString("stat_play_duration_url",null);
            this.labelText = jsonObject.optString("lable_text",null);

            //openInfo
            if(jsonObject.has("open_info")){
                // A new RecommendItemModel replaces any earlier one only when the key exists;
                // without the key, openInfo keeps its previous value.
                this.openInfo = new RecommendItemModel();
                openInfo.fillWithJSONObject(jsonObject.optJSONObject("open_info"));
            }

        }
    }


    @Override
    public int describeContents() {
        // Zero declares that the flattened fields hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its part first. The Parcel constructor calls super(in) first, so
        // both sides walk the same bytes in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(statClickUrl);
        dest.writeString(statPlayDurationUrl);
        dest.writeString(labelText);
        // writeParcelable stores the concrete class name ahead of the data and accepts null. The
        // constructor reads it back with RecommendItemModel's class loader.
        dest.writeParcelable(openInfo,flags);

        // Each list is written with a length prefix, and a null list comes back as null from
        // createStringArrayList.
        dest.writeStringList(this.playStartTrackers);
        dest.writeStringList(this.playFinishTrackers);
        dest.writeStringList(this.play25PsTrackers);
        dest.writeStringList(this.play50PsTrackers);
        dest.writeStringList(this.play75PsTrackers);
    }
    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding or moving a field on only
     * one side shifts every later read.
     */
    protected ButtonStatisticsModel(Parcel in) {
        super(in);
        statClickUrl = in.readString();
        statPlayDurationUrl = in.readString();
        labelText = in.readString();
        openInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());

        this.playStartTrackers = in.createStringArrayList();
        this.playFinishTrackers = in.createStringArrayList();
        this.play25PsTrackers = in.createStringArrayList();
        this.play50PsTrackers = in.createStringArrayList();
        this.play75PsTrackers = in.createStringArrayList();
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<ButtonStatisticsModel> CREATOR = new Parcelable.Creator<ButtonStatisticsModel>() {
        @Override
        public ButtonStatisticsModel createFromParcel(Parcel in) {
            return new ButtonStatisticsModel(in);
        }

        @Override
        public ButtonStatisticsModel[] newArray(int size) {
            return new ButtonStatisticsModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures ButtonStatisticsModel as a reflected Type,
        // which Gson needs to bind JSON to this exact class.
        return new TypeToken<ButtonStatisticsModel>(){}.getType();
    }



    public String getLabelText() {
        return labelText;
    }

    public RecommendItemModel getOpenInfo() {
        return openInfo;
    }

    public List<String> getPlay25PsTrackers() {
        return play25PsTrackers;
    }

    public List<String> getPlay50PsTrackers() {
        return play50PsTrackers;
    }

    public List<String> getPlay75PsTrackers() {
        return play75PsTrackers;
    }

    public List<String> getPlayFinishTrackers() {
        return playFinishTrackers;
    }

    public List<String> getPlayStartTrackers() {
        return playStartTrackers;
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    public String getStatPlayDurationUrl() {
        return statPlayDurationUrl;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void setOpenInfo(RecommendItemModel openInfo) {
        this.openInfo = openInfo;
    }

    public void setPlay25PsTrackers(List<String> play25PsTrackers) {
        this.play25PsTrackers = play25PsTrackers;
    }

    public void setPlay50PsTrackers(List<String> play50PsTrackers) {
        this.play50PsTrackers = play50PsTrackers;
    }

    public void setPlay75PsTrackers(List<String> play75PsTrackers) {
        this.play75PsTrackers = play75PsTrackers;
    }

    public void setPlayFinishTrackers(List<String> playFinishTrackers) {
        this.playFinishTrackers = playFinishTrackers;
    }

    public void setPlayStartTrackers(List<String> playStartTrackers) {
        this.playStartTrackers = playStartTrackers;
    }

    public void setStatClickUrl(String statClickUrl) {
        this.statClickUrl = statClickUrl;
    }

    public void setStatPlayDurationUrl(String statPlayDurationUrl) {
        this.statPlayDurationUrl = statPlayDurationUrl;
    }
}
