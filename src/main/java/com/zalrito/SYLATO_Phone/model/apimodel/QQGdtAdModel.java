/*
 * Holds one ad slot's settings, filled by Gson from the JSON keys named in the annotations and
 * passed between Android components as a Parcelable. Counts and positions arrive as strings and
 * are parsed only when read. Each numeric getter falls back to its own default when the text is
 * null or not a whole number. The pk key is created on first read if none was supplied. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them, after the superclass
 * state.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.util.Md5Utils;

public final class QQGdtAdModel extends BasicProObject {
    @SerializedName("position_id")
    private String positionId;
    @SerializedName("render_type")
    private String renderType;
    private String pk;
    @SerializedName("aspect_percent_ratio")
    private String aspectPercentRatio;
    @SerializedName("ad_style")
    private String adStyle;
    @SerializedName("request_stat_url")
    private String requestStatUrl;
    @SerializedName("response_stat_url")
    private String responseStatUrl;
    @SerializedName("show_stat_url")
    private String showStatUrl;
    @SerializedName("click_stat_url")
    private String clickStatUrl;
    @SerializedName("ad_position")
    private String adPosition;
    @SerializedName("cache_duration")
    private String adCacheExpireDuration;
    @SerializedName("ad_number")
    private String adNumber;
    @SerializedName("valid_response_stat_url")
    private String validResponseStatUrl;
    @SerializedName("user_show_limit_daily")
    private String userShowLimitDaily;
    @SerializedName("user_show_limit_monthly")
    private String userShowLimitMonthly;
    /**
     * Positions are kept as text, so isAdPositionAvailable turns its int argument into a string
     * before the lookup; the field stays null when the JSON lacks the key.
     */
    @SerializedName("ad_position_list")
    private ArrayList<String> adPositionList;

    public QQGdtAdModel() {
    }

    /**
     * Null, empty or non-numeric text such as "30s" makes parseInt throw; the exception is caught
     * and logged, and -1 is returned, while "30" gives 30.
     */
    public int getAdCacheExpireDuration() {
        try {
            return Integer.parseInt(adCacheExpireDuration);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same parsing as the cache duration, but a missing or invalid value yields 0 instead of -1.
     */
    public int getAdPosition() {
        try {
            return Integer.parseInt(adPosition);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A null or empty pk is replaced with the MD5 of the current millisecond timestamp and stored,
     * so later calls on the same object return the same key, and a parceled copy keeps it because
     * writeToParcel includes pk.
     */
    public String getPk() {
        if (TextUtils.isEmpty(pk)){
            setPk(Md5Utils.md5(System.currentTimeMillis() + ""));
        }
        return pk;
    }

    /**
     * The anonymous TypeToken subclass keeps the concrete type available at runtime so Gson can
     * deserialize straight into this class.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<QQGdtAdModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first; after it the order (pk, positionId, aspectPercentRatio,
        // renderType, ...) differs from declaration order and must stay in step with the parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.positionId);
        dest.writeString(this.aspectPercentRatio);
        dest.writeString(this.renderType);
        dest.writeString(this.adStyle);
        dest.writeString(this.requestStatUrl);
        dest.writeString(this.responseStatUrl);
        dest.writeString(this.showStatUrl);
        dest.writeString(this.clickStatUrl);
        dest.writeString(this.adPosition);
        dest.writeString(this.adCacheExpireDuration);
        dest.writeString(this.adNumber);
        dest.writeString(this.validResponseStatUrl);
        dest.writeString(this.userShowLimitDaily);
        dest.writeString(this.userShowLimitMonthly);
        dest.writeStringList(this.adPositionList);
    }

    /**
     * A mismatch with writeToParcel's order would shift every later string into the wrong field;
     * createStringArrayList gives null back when a null list was written.
     */
    protected QQGdtAdModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.positionId = in.readString();
        this.aspectPercentRatio = in.readString();
        this.renderType = in.readString();
        this.adStyle = in.readString();
        this.requestStatUrl = in.readString();
        this.responseStatUrl = in.readString();
        this.showStatUrl = in.readString();
        this.clickStatUrl = in.readString();
        this.adPosition = in.readString();
        this.adCacheExpireDuration = in.readString();
        this.adNumber = in.readString();
        this.validResponseStatUrl = in.readString();
        this.userShowLimitDaily = in.readString();
        this.userShowLimitMonthly = in.readString();
        this.adPositionList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<QQGdtAdModel> CREATOR = new Parcelable.Creator<QQGdtAdModel>() {
        @Override
        public QQGdtAdModel createFromParcel(Parcel source) {
            return new QQGdtAdModel(source);
        }

        @Override
        public QQGdtAdModel[] newArray(int size) {
            return new QQGdtAdModel[size];
        }
    };

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getAspectPercentRatio() {
        return aspectPercentRatio;
    }

    public String getAdStyle() {
        return adStyle;
    }

    public String getRequestStatUrl() {
        return requestStatUrl;
    }

    public String getResponseStatUrl() {
        return responseStatUrl;
    }

    public String getShowStatUrl() {
        return showStatUrl;
    }

    public String getClickStatUrl() {
        return clickStatUrl;
    }

    public String getValidResponseStatUrl() {
        return validResponseStatUrl;
    }

    public String getUserShowLimitDaily() {
        return userShowLimitDaily;
    }

    public String getUserShowLimitMonthly() {
        return userShowLimitMonthly;
    }

    /**
     * Unlike the other numeric getters, a missing or invalid ad count silently defaults to 1
     * without logging.
     */
    public int getAdNumber() {
        try {
            return Integer.parseInt(adNumber);
        } catch (Exception e) {
            return 1;
        }
    }

    @Nullable
    public ArrayList<String> getAdPositionList() {
        return adPositionList;
    }

    public void setAdPositionList(ArrayList<String> adPositionList) {
        this.adPositionList = adPositionList;
    }

    /**
     * Matches the decimal text of position, so 3 finds "3" but not "03" or " 3"; returns false
     * when no list was supplied.
     */
    public boolean isAdPositionAvailable(int position) {
        return this.getAdPositionList() != null && this.getAdPositionList().contains(String.valueOf(position));
    }
}
