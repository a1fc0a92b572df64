/*
 * Holds four string settings: an app id, a toast flag, toast text and an entrance source. They are
 * filled either by Gson through @SerializedName or by fillWithJSONObject from the same keys.
 * isShowToast turns the flag string into a boolean. The Parcel pair writes the parent state and
 * then the four strings in field order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 团队悬赏扩展信息
 */
public class FlockContributionExpansionModel extends BasicProObject {

    @SerializedName("app_id")
    private String mAppId;

    @SerializedName("is_toast")
    private String mIsToast;

    @SerializedName("toast_txt")
    private String mToastTxt;

    @SerializedName("entrance_source")
    private String mEntranceSource;

    public FlockContributionExpansionModel() {}

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getIsToast() {
        return mIsToast;
    }

    public void setIsToast(String isToast) {
        this.mIsToast = isToast;
    }

    public String getToastTxt() {
        return mToastTxt;
    }

    public void setToastTxt(String toastTxt) {
        this.mToastTxt = toastTxt;
    }

    public String getEntranceSource() {
        return mEntranceSource;
    }

    public void setEntranceSource(String entranceSource) {
        this.mEntranceSource = entranceSource;
    }

    /**
     * True only for the exact, case-sensitive string "Y"; "y", "N", "1" or null all return false.
     * Calling equals on the literal avoids a null check.
     */
    public boolean isShowToast() {
        return "Y".equals(mIsToast);
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockContributionExpansionModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state comes first, then app id, toast flag, toast text and entrance source. The
        // constructor reads them in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mAppId);
        dest.writeString(this.mIsToast);
        dest.writeString(this.mToastTxt);
        dest.writeString(this.mEntranceSource);
    }

    protected FlockContributionExpansionModel(Parcel in) {
        super(in);
        this.mAppId = in.readString();
        this.mIsToast = in.readString();
        this.mToastTxt = in.readString();
        this.mEntranceSource = in.readString();
    }

    /**
     * Android recreates instances through this public static field using the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<FlockContributionExpansionModel> CREATOR = new Parcelable.Creator<FlockContributionExpansionModel>() {
        @Override
        public FlockContributionExpansionModel createFromParcel(Parcel source) {
            return new FlockContributionExpansionModel(source);
        }

        @Override
        public FlockContributionExpansionModel[] newArray(int size) {
            return new FlockContributionExpansionModel[size];
        }
    };

    /**
     * Overwrites rather than appends: every field is assigned even when its key is missing,
     * because optString then returns the null fallback and clears the old value. A null object
     * leaves all four fields untouched. For {"is_toast":"Y"}, the flag becomes "Y" and the other
     * three fields become null.
     */
    public void fillWithJSONObject(JSONObject modelJson) {
        if (modelJson != null) {
            mAppId = modelJson.optString("app_id", null);
            mIsToast = modelJson.optString("is_toast", null);
            mToastTxt = modelJson.optString("toast_txt", null);
            mEntranceSource = modelJson.optString("entrance_source", null);
        }
    }
}
