/*
 * Holds one skin's detail response as strings plus a list of SkinPrevImageModel preview images,
 * each bound by Gson to a JSON key. The getters and setters only read or replace fields: they do
 * no parsing or checking, so values such as credit, purchased and the start and end times stay
 * strings. writeToParcel and the parcel constructor must agree on order, which is not the order
 * the fields are declared in.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 皮肤中心皮肤详情APIModel类
 */
public class SkinDetailResult extends AppBasicProResult {

    @SerializedName("pk")
    private String pk;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("bg_color")
    private String mBgColor;
    /**
     * Stored only as a string; nothing in this class compares it with any file.
     */
    @SerializedName("file_md5")
    private String mFlieMD5;
    @SerializedName("pure_color")
    private String mPureColor;
    @SerializedName("credit")
    private String mCredit;
    @SerializedName("skey")
    private String mSkey;
    /**
     * The JSON key "url" feeds this field, not a field named url, so getExChangeUrl is the getter
     * for that key.
     */
    @SerializedName("url")
    private String mExChangeUrl;
    @SerializedName("stat_read_url")
    private String mStatReadUrl;
    /**
     * Filled from the "skin_apply_url" key despite the field's name.
     */
    @SerializedName("skin_apply_url")
    private String mStatApplyUrl;
    @SerializedName("start_time")
    private String mStartTime;
    @SerializedName("end_time")
    private String mEndTime;
    /**
     * Kept as a string; no boolean conversion happens here, so callers must interpret its text.
     */
    @SerializedName("purchased")
    private String mPurchased;
    @SerializedName("prev_img")
    private List<SkinPrevImageModel> mPrevImgList;

    public SkinDetailResult() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<SkinDetailResult>() {
        }.getType();
    }


    /**
     * Reads values in exactly the order writeToParcel writes them. The background color comes
     * after the end time and the preview list sits between two strings. If either method's order
     * changes and the other does not, every later read takes the wrong value.
     */
    protected SkinDetailResult(Parcel in) {
        super(in);
        pk = in.readString();
        mTitle = in.readString();
        mFlieMD5 = in.readString();
        mCredit = in.readString();
        mSkey = in.readString();
        mExChangeUrl = in.readString();
        mStatReadUrl = in.readString();
        mStatApplyUrl = in.readString();
        mStartTime = in.readString();
        mEndTime = in.readString();
        mBgColor = in.readString();
        // A null preview list is restored as null. Its items are rebuilt through
        // SkinPrevImageModel.CREATOR, so that class's parcel format must stay stable too.
        mPrevImgList = in.createTypedArrayList(SkinPrevImageModel.CREATOR);

        mPureColor = in.readString();
        mPurchased = in.readString();
    }

    public static final Parcelable.Creator<SkinDetailResult> CREATOR = new Parcelable.Creator<SkinDetailResult>() {
        @Override
        public SkinDetailResult createFromParcel(Parcel in) {
            return new SkinDetailResult(in);
        }

        @Override
        public SkinDetailResult[] newArray(int size) {
            return new SkinDetailResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBgColor() {
        return mBgColor;
    }

    public String getCredit() {
        return mCredit;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public String getExChangeUrl() {
        return mExChangeUrl;
    }

    public String getFlieMD5() {
        return mFlieMD5;
    }

    public String getPk() {
        return pk;
    }

    public List<SkinPrevImageModel> getPrevImgList() {
        // Returns the held list itself, so changes a caller makes to it show in this object.
        return mPrevImgList;
    }

    public String getPurchased() {
        return mPurchased;
    }

    public String getPureColor() {
        return mPureColor;
    }

    public String getSkey() {
        return mSkey;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getStatApplyUrl() {
        return mStatApplyUrl;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setBgColor(String bgColor) {
        mBgColor = bgColor;
    }

    public void setCredit(String credit) {
        mCredit = credit;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setExChangeUrl(String exChangeUrl) {
        mExChangeUrl = exChangeUrl;
    }

    public void setFlieMD5(String flieMD5) {
        mFlieMD5 = flieMD5;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setPrevImgList(List<SkinPrevImageModel> prevImgList) {
        mPrevImgList = prevImgList;
    }

    public void setPurchased(String purchased) {
        mPurchased = purchased;
    }

    public void setPureColor(String pureColor) {
        mPureColor = pureColor;
    }

    public void setSkey(String skey) {
        mSkey = skey;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setStatApplyUrl(String statApplyUrl) {
        mStatApplyUrl = statApplyUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        mStatReadUrl = statReadUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first because the parcel constructor calls super(in) before reading
        // anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeString(pk);
        dest.writeString(mTitle);
        dest.writeString(mFlieMD5);
        dest.writeString(mCredit);
        dest.writeString(mSkey);
        dest.writeString(mExChangeUrl);
        dest.writeString(mStatReadUrl);
        dest.writeString(mStatApplyUrl);
        dest.writeString(mStartTime);
        dest.writeString(mEndTime);
        dest.writeString(mBgColor);
        // Written between mBgColor and mPureColor to match the read order in the parcel
        // constructor.
        dest.writeTypedList(mPrevImgList);
        dest.writeString(mPureColor);
        dest.writeString(mPurchased);
    }
}
