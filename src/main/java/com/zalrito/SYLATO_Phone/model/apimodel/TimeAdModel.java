/*
 * Holds one timed ad entry that Gson deserializes from the server's JSON; every number is kept as
 * a string and parsed when needed. isAvailable combines three checks: the start and end window
 * against a server time in seconds, a fresh random draw against show_chance, and a positive
 * show_num. decreaseShowNum counts show_num down through setShowNum. The object also travels
 * through Android Parcels, where writeToParcel and the Parcel constructor must keep the same field
 * order after the parent's data. Equality depends on start time alone, while customEquals matches
 * on pk and copies this entry's show count onto the other entry.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

/**
 * Extends RecommendItemModel, which supplies getPk, getEnd_time and the parent's parcel data used
 * below.
 */
public class TimeAdModel extends RecommendItemModel implements Cloneable {
    /**
     * Remaining number of shows as a decimal string; a null or non-numeric value reads as 0, so
     * isShowNumAvailable returns false.
     */
    @SerializedName("show_num")
    private String mShowNum;
    @SerializedName("locations")
    private ArrayList<LocationModel> mLocations;
    /**
     * Start of the show window in seconds, compared inclusively in isTimeAdAvailable; it is also
     * the only field equals looks at.
     */
    @SerializedName("start_time")
    private String mStartTime;
    /**
     * Expiry in seconds, which getLongExposeTime turns into milliseconds left.
     */
    @SerializedName("expose_time")
    private String mExposeTime;
    /**
     * Show probability in percent, read by chanceToShow.
     */
    @SerializedName("show_chance")
    private String mShowChance;
    /**
     * Read by isOneShot and isOneShotAutoClose: "1" makes both false, "0" makes both true, and
     * null or any other value makes only isOneShot true.
     */
    @SerializedName("play_control")
    private String mPlayControl;
    @SerializedName("show_hide_button")
    private String mShowHideButton; // 是否显示隐藏按钮 1 不显示,0 显示
    @SerializedName("show_type")
    private String mShowType;
    @SerializedName("source_type")
    private String mSourceType;
    @SerializedName("source_url")
    private String mSourceUrl;
    @SerializedName("frame_per_second")
    private String mFramePerSecond;
    @SerializedName("trigger_type")
    private String mTriggerType; // 0:全局，1：时间点
    @SerializedName("stat_close_url")
    private String mStatCloseUrl;
    @SerializedName("swipe_hold")
    private String mSwipeHold;

    /**
     * Android uses this field to rebuild instances through the Parcel constructor, which reads
     * fields in the order writeToParcel wrote them.
     */
    public static Parcelable.Creator<TimeAdModel> CREATOR = new Parcelable.Creator<TimeAdModel>() {
        @Override
        public TimeAdModel createFromParcel(Parcel source) {
            return new TimeAdModel(source);
        }

        @Override
        public TimeAdModel[] newArray(int size) {
            return new TimeAdModel[size];
        }
    };

    // 是否显示该闪屏广告
    public boolean chanceToShow() {
        // Stays 0 when show_chance is null or not an integer, and then the check below can never
        // pass, so such an ad is never shown; "30" passes on draws 0 to 29, which is about 30% of
        // calls.
        int showChance = 0;
        try {
            showChance = Integer.parseInt(mShowChance);
        } catch (Exception ignored) {
        }

        // The draw runs from 0 to 99, and the ad passes when the draw is below showChance, so a
        // showChance of 100 or more always passes. Each call makes a fresh draw, so two calls can
        // give different answers.
        int nextInt = new Random().nextInt(100);

        boolean showThisAd = (nextInt >= 0 && nextInt < showChance);

        if (showThisAd) {
            "show ".equals("show " + nextInt);
        } else if (nextInt > showChance && nextInt <= 100) {
            "un show ".equals("un show " + nextInt);
        }

        return showThisAd;
    }

    @Override
    protected Object clone() {
        // Returns null, after printing the stack trace, if the parent's clone throws
        // CloneNotSupportedException; the caller gets no exception.
        TimeAdModel cloneModel = null;

        try {
            cloneModel = (TimeAdModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return cloneModel;
    }

    @Override
    public boolean customEquals(Object o) {
        if (this == o) return true;
        // Matches any TimeAdModel with the same pk, including two null pks. As a side effect it
        // overwrites the other object's show count with this one's, so the choice of receiver
        // decides which count survives.
        if (o instanceof TimeAdModel) {
            TimeAdModel other = (TimeAdModel) o;
            if (TextUtils.equals(other.getPk(), this.getPk())) {
                // 继承到当前数据；
                other.setShowNum(this.getShowNum());
                return true;
            }
        }
        return false;
    }

    /**
     * 消耗一次 showNum
     */
    public void decreaseShowNum() {
        try {
            // A null or non-numeric count throws here and is left unchanged; "1" becomes "0",
            // after which isShowNumAvailable returns false, and "0" becomes "-1".
            int oldNum = Integer.parseInt(mShowNum);
            setShowNum(oldNum - 1 + "");
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof TimeAdModel)) {
            return false;
        }

        TimeAdModel timeAdModel = (TimeAdModel) obj;

        // Two models are equal when their start times are equal or both null; pk, URLs and counts
        // are ignored.
        if (mStartTime == null) {
            return timeAdModel.getStartTime() == null;
        }

        return mStartTime.equals(timeAdModel.getStartTime());
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the TimeAdModel type at run time for Gson.
        return new TypeToken<TimeAdModel>() {
        }.getType();
    }

    public String getExposeTime() {
        return mExposeTime;
    }

    public String getFramePerSecond() {
        return mFramePerSecond;
    }

    /**
     * 有效展现剩余时间，以服务器时间为准；
     *
     * @param serverTimeStr 服务器时间
     * @return 有效展现剩余时间,毫秒
     */
    public long getLongExposeTime(String serverTimeStr) {
        // Falls back to the device clock when the server time is null or not a number.
        long serverTime = System.currentTimeMillis();
        try {
            serverTime = (long) (1000.0 * Double.parseDouble(serverTimeStr));
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        long longExposeTime = 0;
        try {
            // Seconds times 1000 minus the server time in milliseconds. For example, expose_time
            // "2000" against server time "1500.5" gives 2000000 - 1500500 = 499500 ms. The result
            // is negative once the ad has expired and 0 when expose_time cannot be parsed.
            longExposeTime = 1000 * Long.parseLong(mExposeTime) - serverTime;
        } catch (Exception ignored) {
        }
        return longExposeTime;
    }

    public ArrayList<LocationModel> getLocations() {
        return mLocations;
    }

    public String getShowChance() {
        return mShowChance;
    }

    public String getShowHideButton() {
        return mShowHideButton;
    }

    /**
     * 获取该闪屏广告的显示次数
     *
     * @return 最多显示次数
     */
    public String getShowNum() {
        return mShowNum;
    }

    /**
     * 是否显示该闪屏广告
     *
     * @return true 显示，false 不显示
     */
    public boolean isShowNumAvailable() {
        // A null or non-numeric show_num counts as 0.
        int showNum = 0;
        try {
            showNum = Integer.parseInt(mShowNum);
        } catch (Exception ignored) {
        }

        "showNum == ".equals("showNum == " + showNum);

        return showNum > 0;
    }

    public String getShowType() {
        return mShowType;
    }

    public String getSourceType() {
        return mSourceType;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getStatCloseUrl() {
        return mStatCloseUrl;
    }

    public String getTriggerType() {
        return mTriggerType;
    }

    /**
     * 根据传入服务器时间，判断广告是否在有效展现期内，展现次数是否大于 0，是否触发展现；
     *
     * @param serverTimeStr 服务器时间
     * @return true 表示有效，false 表示无效
     */
    public boolean isAvailable(String serverTimeStr) {

        // The && chain short-circuits, so chanceToShow makes its random draw only when the time
        // window holds, and the show count is checked only when the draw passes.
        return isTimeAdAvailable(serverTimeStr) && chanceToShow() && isShowNumAvailable();
    }

    @Override
    public boolean isGif() {
        return "gif".equals(mSourceType);
    }

    public boolean isHiddenButton() {
        // True only for "0"; null or any other value gives false.
        return "0".equals(mShowHideButton);
    }

    /**
     * 给定服务器时间，判断闪屏定制接口是否在有效展现期;
     *
     * @param serverTimeStr 服务器时间（秒）
     * @return true ：有效，false ：无效
     */
    public boolean isTimeAdAvailable(String serverTimeStr) {
        long serverTime = System.currentTimeMillis();
        try {
            // As in getLongExposeTime, a fractional server time such as "1500.5" is accepted
            // here.
            serverTime = (long) (1000.0 * Double.parseDouble(serverTimeStr));
        } catch (Exception ignored) {
        }

        // Stays false if the start or end time is null or not a whole number.
        boolean isAvailable = false;
        try {
            // 服务端返回的时间是秒
            long startTimeLong = Long.parseLong(getStartTime());
            long endTimeLong = Long.parseLong(getEnd_time());

            // Integer division drops the fraction, so "200.9" compares as second 200.
            long serverTimeSeconds = serverTime / 1000;

            // Both ends are inclusive: with start 100 and end 200, server times 100 and 200.9 pass
            // while 201 fails.
            isAvailable = startTimeLong <= serverTimeSeconds &&
                    endTimeLong >= serverTimeSeconds;
        } catch (Exception ignored) {
        }

        return isAvailable;
    }

    public boolean isOneShot() {
        return !"1".equals(mPlayControl);

    }

    public boolean isOneShotAutoClose() {
        return "0".equals(mPlayControl);
    }

    public boolean isSwipeHold() {
        return "Y".equals(mSwipeHold);
    }

    public boolean isTimePoint() {
        return "1".equals(mTriggerType);
    }

    public boolean isZip() {
        return "zip".equals(mSourceType);
    }

    public void setExposeTime(String exposeTime) {
        mExposeTime = exposeTime;
    }

    public void setFramePerSecond(String framePerSecond) {
        mFramePerSecond = framePerSecond;
    }

    public void setLocations(ArrayList<LocationModel> locations) {
        mLocations = locations;
    }

    public void setShowChance(String showChance) {
        this.mShowChance = showChance;
    }

    public void setShowHideButton(String showHideButton) {
        mShowHideButton = showHideButton;
    }

    /**
     * 设置该闪屏广告的展示次数；
     *
     * @param showNum 最多显示次数
     */
    public void setShowNum(String showNum) {
        mShowNum = showNum;

        " mShowNum == ".equals(getPk() + " mShowNum == " + mShowNum);
    }

    public void setShowType(String showType) {
        mShowType = showType;
    }

    public void setSourceType(String sourceType) {
        mSourceType = sourceType;
    }

    public void setSourceUrl(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setStatCloseUrl(String statCloseUrl) {
        mStatCloseUrl = statCloseUrl;
    }

    public void setSwipeHold(String swipeHold) {
        mSwipeHold = swipeHold;
    }

    public void setTriggerType(String triggerType) {
        mTriggerType = triggerType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Parent data goes first, then these strings in exactly the order the Parcel constructor
        // reads them; reordering either side shifts every later field.
        dest.writeString(this.mStartTime);
        dest.writeString(this.mShowChance);
        dest.writeString(this.mShowNum);
        dest.writeString(this.mShowHideButton);
        dest.writeString(this.mShowType);
        dest.writeString(this.mSourceType);
        dest.writeString(this.mSourceUrl);
        // A marker byte records whether the list exists, so the reader restores null as null and
        // an empty list as an empty list.
        if (mLocations != null) {
            dest.writeByte((byte) 1);
            dest.writeList(this.mLocations);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeString(this.mPlayControl);
        dest.writeString(this.mFramePerSecond);
        dest.writeString(this.mExposeTime);
        dest.writeString(this.mTriggerType);
        dest.writeString(this.mStatCloseUrl);
        dest.writeString(this.mSwipeHold);
    }

    public TimeAdModel(Parcel in) {
        super(in);
        this.mStartTime = in.readString();
        this.mShowChance = in.readString();
        this.mShowNum = in.readString();
        this.mShowHideButton = in.readString();
        this.mShowType = in.readString();
        this.mSourceType = in.readString();
        this.mSourceUrl = in.readString();
        // Any marker other than 1 leaves mLocations null; list elements are loaded with this
        // class's class loader.
        if (in.readByte() == 1) {
            this.mLocations = new ArrayList<LocationModel>();
            in.readList(this.mLocations, TimeAdModel.class.getClassLoader());
        } else {
            this.mLocations = null;
        }
        this.mPlayControl = in.readString();
        this.mFramePerSecond = in.readString();
        this.mExposeTime = in.readString();
        this.mTriggerType = in.readString();
        this.mStatCloseUrl = in.readString();
        this.mSwipeHold = in.readString();
    }

    /**
     * Used by Gson and by direct callers; every field starts null.
     */
    public TimeAdModel() {
    }
}
