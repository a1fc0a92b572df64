/*
 * Describes one ad entry with a pk, title, icon package URL, start and end times and a report
 * link, all filled by Gson through the SerializedName keys. isExpired compares the end time with
 * the device clock. customEquals decides whether two entries count as the same ad. The Parcel pair
 * carries all six strings between components.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import app.util.equality.EqualityCheckable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 个人中心头像框广告请求model
 */

public class PersonalIconAdModel extends BasicProObject implements EqualityCheckable{

    /**
     * Same instance, or same pk and same icon package URL, counts as equal. Title, times and
     * report link are ignored. TextUtils.equals treats two nulls as equal, so two entries with
     * null pk and null URL match. A changed package URL under the same pk counts as a different
     * ad, and any other type or null returns false.
     */
    @Override
    public boolean customEquals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj instanceof PersonalIconAdModel){
            PersonalIconAdModel tempModel = (PersonalIconAdModel) obj;
            if (TextUtils.equals(tempModel.getPk(),this.getPk())
                    && TextUtils.equals(tempModel.getIconZipUrl(),this.getIconZipUrl())){
                return true;
            }
        }
        return false;
    }

    @SerializedName("pk")
    private String mPk;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("package_url")
    private String mIconZipUrl;

    //开始投放时间
    @SerializedName("start_time")
    private String mStartTime;
    //投放结束时间
    @SerializedName("end_time")
    private String mEndTime;
    //上报链接
    @SerializedName("stat_read_url")
    private String mStatReadUrl;


    public String getPk() {
        return mPk;
    }

    public void setPk(String mPk) {
        this.mPk = mPk;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getIconZipUrl() {
        return mIconZipUrl;
    }

    public void setIconZipUrl(String mIconZipUrl) {
        this.mIconZipUrl = mIconZipUrl;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public void setStatReadUrl(String mStatReadUrl) {
        this.mStatReadUrl = mStatReadUrl;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PersonalIconAdModel>(){}.getType();
    }

    /**
     * Reads end_time as whole seconds and multiplies it by 1000 to compare with currentTimeMillis.
     * An empty or null end time returns true straight away. Text that is not a whole number leaves
     * the end at 0, so it also reports expired. For example, "100" becomes 100000 ms, far behind
     * the clock, so the result is true. The test is strictly greater, so at the exact end
     * millisecond the ad is not yet expired.
     */
    public boolean isExpired(){

        if(TextUtils.isEmpty(mEndTime)){
            return true;
        }

        //当前时间大于结束时间，属于已过期
        long nowTime = System.currentTimeMillis();
        long endTimeInMills = 0;
        try {
            endTimeInMills = Long.valueOf(mEndTime) * 1000;
        } catch (NumberFormatException e) {

        }
        if(nowTime > endTimeInMills){
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes base data first, then pk, title, package URL, start, end and report link. This is
        // the order the Parcel constructor reads back.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPk);
        dest.writeString(this.mTitle);
        dest.writeString(this.mIconZipUrl);
        dest.writeString(this.mStartTime);
        dest.writeString(this.mEndTime);
        dest.writeString(this.mStatReadUrl);
    }

    public PersonalIconAdModel() {
    }

    protected PersonalIconAdModel(Parcel in) {
        super(in);
        this.mPk = in.readString();
        this.mTitle = in.readString();
        this.mIconZipUrl = in.readString();
        this.mStartTime = in.readString();
        this.mEndTime = in.readString();
        this.mStatReadUrl = in.readString();
    }

    /**
     * Used by Android to recreate instances from a parcel through the protected constructor.
     * newArray returns null slots.
     */
    public static final Parcelable.Creator<PersonalIconAdModel> CREATOR = new Parcelable.Creator<PersonalIconAdModel>() {
        @Override
        public PersonalIconAdModel createFromParcel(Parcel source) {
            return new PersonalIconAdModel(source);
        }

        @Override
        public PersonalIconAdModel[] newArray(int size) {
            return new PersonalIconAdModel[size];
        }
    };
}
