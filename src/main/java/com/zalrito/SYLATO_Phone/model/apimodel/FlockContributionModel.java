/*
 * Carries the flock honour data that Gson fills from JSON keys such as member_list and
 * prompt_info, and that Android passes between components as a Parcelable. The Y/N style flags
 * stay as raw strings, and hasAwardList and currentUserIsAward turn them into booleans.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, each
 * after the superclass part, because a Parcel stores values by position and has no field names.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 部落荣誉
 */

public class FlockContributionModel extends BasicProObject {

    /**
     * Raw flag string from the server; only an exact "Y" makes currentUserIsAward return true.
     */
    @SerializedName("current_user_is_award")
    private String mCurrentUserIsAward;
    @SerializedName("has_award_list")
    private String mHasAwardList;
    /**
     * Left null when the JSON has no member_list; the typed-list parcel calls write that null as a
     * marker and rebuild it as null rather than as an empty list.
     */
    @SerializedName("member_list")
    private ArrayList<FlockContributionAwardModel> mMemberList;
    @SerializedName("name")
    private String mName;
    @SerializedName("dark_night_champion_icon")
    private String mChampionIconNight;
    @SerializedName("day_champion_icon")
    private String mChampionIconDay;
    @SerializedName("award_description")
    private String mAwardDescription;
    @SerializedName("placeholder_txt")
    private String mPlaceholderTxt;
    @SerializedName("award_list_url")
    private String mAwardListUrl;
    @SerializedName("prompt_info")
    private FlockContributionPromptModel mPromptModel;


    public String getAwardDescription() {
        return mAwardDescription;
    }

    public void setAwardDescription(String awardDescription) {
        this.mAwardDescription = awardDescription;
    }

    public String getAwardListUrl() {
        return mAwardListUrl;
    }

    public void setAwardListUrl(String awardListUrl) {
        this.mAwardListUrl = awardListUrl;
    }

    public String getChampionIconDay() {
        return mChampionIconDay;
    }

    public void setChampionIconDay(String championIconDay) {
        this.mChampionIconDay = championIconDay;
    }

    public String getChampionIconNight() {
        return mChampionIconNight;
    }

    public void setChampionIconNight(String championIconNight) {
        this.mChampionIconNight = championIconNight;
    }

    public String getCurrentUserIsAward() {
        return mCurrentUserIsAward;
    }

    public void setCurrentUserIsAward(String currentUserIsAward) {
        this.mCurrentUserIsAward = currentUserIsAward;
    }

    public String getHasAwardList() {
        return mHasAwardList;
    }

    public void setHasAwardList(String hasAwardList) {
        this.mHasAwardList = hasAwardList;
    }

    public ArrayList<FlockContributionAwardModel> getMemberList() {
        return mMemberList;
    }

    public void setMemberList(ArrayList<FlockContributionAwardModel> memberList) {
        this.mMemberList = memberList;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPlaceholderTxt() {
        return mPlaceholderTxt;
    }

    public void setPlaceholderTxt(String placeholderTxt) {
        this.mPlaceholderTxt = placeholderTxt;
    }


    public FlockContributionPromptModel getPromptModel() {
        return mPromptModel;
    }

    public void setPromptModel(FlockContributionPromptModel promptModel) {
        this.mPromptModel = promptModel;
    }


    /**
     * Compares with the constant first, so a missing value gives false instead of throwing; for
     * example "N", "y" or null all give false.
     */
    public boolean hasAwardList(){
        return "Y".equals(mHasAwardList);
    }

    public boolean currentUserIsAward(){
        return "Y".equals(mCurrentUserIsAward);
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete type at runtime, so Gson gets this
        // exact class as its target type.
        return new TypeToken<FlockContributionModel>() {}.getType();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state is written first because the Parcel constructor calls super(in) before
        // reading any field of this class.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mCurrentUserIsAward);
        dest.writeString(this.mHasAwardList);
        dest.writeTypedList(this.mMemberList);
        dest.writeString(this.mName);
        dest.writeString(this.mChampionIconNight);
        dest.writeString(this.mChampionIconDay);
        dest.writeString(this.mAwardDescription);
        dest.writeString(this.mPlaceholderTxt);
        dest.writeString(this.mAwardListUrl);
        // writeParcelable also records the class name, so a null prompt object survives the round
        // trip and comes back as null.
        dest.writeParcelable(this.mPromptModel, flags);
    }

    public FlockContributionModel() {
    }

    /**
     * Reads back in the exact order writeToParcel used: the two string flags, member list, name,
     * night then day icons, description, placeholder, list URL and prompt object. Swapping two
     * lines on one side only shifts every later read into the wrong field.
     */
    protected FlockContributionModel(Parcel in) {
        super(in);
        this.mCurrentUserIsAward = in.readString();
        this.mHasAwardList = in.readString();
        this.mMemberList = in.createTypedArrayList(FlockContributionAwardModel.CREATOR);
        this.mName = in.readString();
        this.mChampionIconNight = in.readString();
        this.mChampionIconDay = in.readString();
        this.mAwardDescription = in.readString();
        this.mPlaceholderTxt = in.readString();
        this.mAwardListUrl = in.readString();
        // The class loader given here is used to find the prompt class whose name was written into
        // the parcel.
        this.mPromptModel = in.readParcelable(FlockContributionPromptModel.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR by name when unparcelling; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<FlockContributionModel> CREATOR = new Parcelable.Creator<FlockContributionModel>() {
        @Override
        public FlockContributionModel createFromParcel(Parcel source) {
            return new FlockContributionModel(source);
        }

        @Override
        public FlockContributionModel[] newArray(int size) {
            return new FlockContributionModel[size];
        }
    };
}
