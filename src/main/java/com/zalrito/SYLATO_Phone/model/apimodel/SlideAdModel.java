/*
 * Holds one slide ad: timing, direction and position, several tracking and share URLs, button
 * settings, and three nested models for show content, open target and share data. Values stay as
 * raw strings under their @SerializedName keys. Only the time and direction helpers interpret
 * them. It moves between components as a Parcelable whose write and read orders must stay in step.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class SlideAdModel extends BasicProObject {
    @SerializedName("pk")
    private String mPk;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("direction")
    private String mDirection;
    @SerializedName("position")
    private String mPosition;
    @SerializedName("start_time")
    private String mStartTime;
    @SerializedName("end_time")
    private String mEndTime;
    @SerializedName("skey")
    private String mSkey;
    /**
     * Nested content model. It is parceled with SlideAdContentModel's class loader so its own
     * CREATOR can rebuild it.
     */
    @SerializedName("show_info")
    private SlideAdContentModel mShowInfo;
    @SerializedName("stat_read_url")
    private String mStatReadUrl;
    @SerializedName("stat_click_url")
    private String mStatClickUrl;
    @SerializedName("bg_color")
    private String mBgColor;
    @SerializedName("stat_slide_close_url")
    private String mStatCloseUrl;
    @SerializedName("stat_skip_url")
    private String mStatSkipUrl;
    @SerializedName("share_click_url")
    private String mShareClickUrl;

    @SerializedName("share_success_url")
    private String mShareSuccessUrl;

    @SerializedName("stat_loading_read_url")
    private String mStatLoadingReadUrl;
    @SerializedName("loading_package_url")
    private String mLoadingPackageUrl;

    @SerializedName("open_info")
    private RecommendItemModel mOpenInfo;

    /**
     * The enable, style and position settings are kept as raw strings. Nothing in this class
     * interprets them.
     */
    @SerializedName("share_button_enable")
    private String mShareButtonEnable;

    @SerializedName("skip_button_enable")
    private String mSkipButtonEnable;

    @SerializedName("skip_button_style")
    private String mSkipButtonStyle;

    @SerializedName("button_position")
    private String mButtonPosition;

    @SerializedName("share_info")
    private CoverShareInfoModel mShareInfo;

    /**
     * Returns null rather than a type token. Code that asks this model for its Gson type gets
     * nothing to deserialize into.
     */
    @Override
    public Type getGsonType() {
        return null;
    }

    public SlideAdModel() {
    }

    /**
     * Parent data first, then the fields in a fixed order, with the three nested models written as
     * parcelables. The Parcel constructor reads the same order, so new fields must go at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPk);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDirection);
        dest.writeString(this.mPosition);
        dest.writeString(this.mStartTime);
        dest.writeString(this.mEndTime);
        dest.writeString(this.mSkey);
        dest.writeParcelable(this.mShowInfo, flags);
        dest.writeString(this.mStatReadUrl);
        dest.writeString(this.mStatClickUrl);
        dest.writeString(this.mBgColor);
        dest.writeString(this.mStatCloseUrl);
        dest.writeString(this.mStatSkipUrl);
        dest.writeString(this.mShareClickUrl);
        dest.writeString(this.mShareSuccessUrl);
        dest.writeString(this.mStatLoadingReadUrl);
        dest.writeString(this.mLoadingPackageUrl);
        dest.writeParcelable(this.mOpenInfo, flags);
        dest.writeString(this.mShareButtonEnable);
        dest.writeString(this.mSkipButtonEnable);
        dest.writeString(this.mSkipButtonStyle);
        dest.writeString(this.mButtonPosition);
        dest.writeParcelable(mShareInfo, flags);
    }

    /**
     * Reads back exactly what writeToParcel wrote, after super(in). Each nested model uses its own
     * class loader.
     */
    protected SlideAdModel(Parcel in) {
        super(in);
        this.mPk = in.readString();
        this.mTitle = in.readString();
        this.mDirection = in.readString();
        this.mPosition = in.readString();
        this.mStartTime = in.readString();
        this.mEndTime = in.readString();
        this.mSkey = in.readString();
        this.mShowInfo = in.readParcelable(SlideAdContentModel.class.getClassLoader());
        this.mStatReadUrl = in.readString();
        this.mStatClickUrl = in.readString();
        this.mBgColor = in.readString();
        this.mStatCloseUrl = in.readString();
        this.mStatSkipUrl = in.readString();
        this.mShareClickUrl = in.readString();
        this.mShareSuccessUrl = in.readString();
        this.mStatLoadingReadUrl = in.readString();
        this.mLoadingPackageUrl = in.readString();
        this.mOpenInfo = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.mShareButtonEnable = in.readString();
        this.mSkipButtonEnable = in.readString();
        this.mSkipButtonStyle = in.readString();
        this.mButtonPosition = in.readString();
        // Last value in the parcel, matching the final write in writeToParcel.
        this.mShareInfo = in.readParcelable(CoverShareInfoModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<SlideAdModel> CREATOR = new Parcelable.Creator<SlideAdModel>() {
        @Override
        public SlideAdModel createFromParcel(Parcel source) {
            return new SlideAdModel(source);
        }

        @Override
        public SlideAdModel[] newArray(int size) {
            return new SlideAdModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPk() {
        return mPk;
    }

    public void setPk(String pk) {
        mPk = pk;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String direction) {
        mDirection = direction;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public String getSkey() {
        return mSkey;
    }

    public void setSkey(String skey) {
        mSkey = skey;
    }

    public SlideAdContentModel getShowInfo() {
        return mShowInfo;
    }

    public void setShowInfo(SlideAdContentModel showInfo) {
        mShowInfo = showInfo;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        mStatReadUrl = statReadUrl;
    }

    public String getStatClickUrl() {
        return mStatClickUrl;
    }

    public void setStatClickUrl(String statClickUrl) {
        mStatClickUrl = statClickUrl;
    }

    /**
     * Treats mStartTime as whole seconds and scales to milliseconds. For example, "1500" gives
     * 1500000. Long.valueOf throws NumberFormatException for null or non-numeric text, and nothing
     * here catches it.
     */
    public long getStartTimeMs() {
        return Long.valueOf(this.mStartTime) * 1000L;
    }

    /**
     * Same seconds-to-milliseconds conversion for mEndTime, with the same exception on null or
     * non-numeric text.
     */
    public long getEndTimeMs() {
        return Long.valueOf(this.mEndTime) * 1000L;
    }

    /**
     * Case-sensitive exact match: "left" is true, while "Left", "right" and null are false.
     */
    public boolean isDirectionLeft() {
        return "left".equals(this.mDirection);
    }

    public String getBgColor() {
        return mBgColor;
    }

    public void setBgColor(String bgColor) {
        mBgColor = bgColor;
    }

    public String getStatCloseUrl() {
        return mStatCloseUrl;
    }

    public void setStatCloseUrl(String statCloseUrl) {
        mStatCloseUrl = statCloseUrl;
    }

    public String getStatSkipUrl() {
        return mStatSkipUrl;
    }

    public void setStatSkipUrl(String statSkipUrl) {
        mStatSkipUrl = statSkipUrl;
    }

    public String getShareClickUrl() {
        return mShareClickUrl;
    }

    public void setShareClickUrl(String shareClickUrl) {
        mShareClickUrl = shareClickUrl;
    }

    public String getLoadingPackageUrl() {
        return mLoadingPackageUrl;
    }

    public void setLoadingPackageUrl(String loadingPackageUrl) {
        mLoadingPackageUrl = loadingPackageUrl;
    }

    public String getStatLoadingReadUrl() {
        return mStatLoadingReadUrl;
    }

    public void setStatLoadingReadUrl(String statLoadingReadUrl) {
        mStatLoadingReadUrl = statLoadingReadUrl;
    }

    public RecommendItemModel getOpenInfo() {
        return mOpenInfo;
    }

    public void setOpenInfo(RecommendItemModel openInfo) {
        mOpenInfo = openInfo;
    }

    public String getShareSuccessUrl() {
        return mShareSuccessUrl;
    }

    public void setShareSuccessUrl(String shareSuccessUrl) {
        mShareSuccessUrl = shareSuccessUrl;
    }

    public String getShareButtonEnable() {
        return mShareButtonEnable;
    }

    public void setShareButtonEnable(String shareButtonEnable) {
        mShareButtonEnable = shareButtonEnable;
    }

    public String getSkipButtonEnable() {
        return mSkipButtonEnable;
    }

    public void setSkipButtonEnable(String skipButtonEnable) {
        mSkipButtonEnable = skipButtonEnable;
    }

    public String getSkipButtonStyle() {
        return mSkipButtonStyle;
    }

    public void setSkipButtonStyle(String skipButtonStyle) {
        mSkipButtonStyle = skipButtonStyle;
    }

    public String getButtonPosition() {
        return mButtonPosition;
    }

    public void setButtonPosition(String buttonPosition) {
        this.mButtonPosition = buttonPosition;
    }

    public CoverShareInfoModel getShareInfo() {
        return mShareInfo;
    }

    public void setShareInfo(CoverShareInfoModel shareInfo) {
        mShareInfo = shareInfo;
    }
}
