/*
 * Holds one skin entry and can fill it in two ways: Gson through the @SerializedName keys, or by
 * hand through fillWithJSONObject with the same keys. It travels between Android components as a
 * Parcelable, and writeToParcel and the Parcel constructor must handle the fields in the same
 * order. Credit and purchase state are kept as raw strings and read through small helpers. Three
 * fields have no JSON key and are set only through their setters.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinPrevImageModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinModel extends BasicProObject {
    @SerializedName("pk")
    private String mPk;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("url")
    private String mPurchaseUrl;
    @SerializedName("bg_color")
    private String mBgColor;
    @SerializedName("file_md5")
    private String mFileMd5;
    /**
     * Credit is kept as text. isFreeSkin compares it to exactly "0", while getCreditInt parses it.
     * So "" or " 0" does not count as free, yet both give 0 from getCreditInt.
     */
    @SerializedName("credit")
    private String mCredit;
    /**
     * isPurchased reads this field as "Y" in any case. Any other value, including null, means not
     * purchased.
     */
    @SerializedName("purchased")
    private String mPurchased;
    @SerializedName("skey")
    private String mSkey;
    @SerializedName("start_time")
    private String mStartTime;
    @SerializedName("end_time")
    private String mEndTime;
    @SerializedName("cover")
    private String mCoverImg;
    @SerializedName("img_width")
    private String mImgWidth;
    @SerializedName("img_height")
    private String mImgHeight;
    /**
     * Each entry is its own SkinPrevImageModel, built one per array element by fillWithJSONObject
     * and kept as a typed list in the parcel.
     */
    @SerializedName("prev_img")
    private List<SkinPrevImageModel> mPrevImgList;
    @SerializedName("pure_color")
    private String mPureColor;
    @SerializedName("detail_url")
    private String mDetailUrl;
    @SerializedName("confirm_config")
    private DialogConfirmModel mConfirmModel;

    /**
     * isRightSide and the two stat URLs come from neither JSON path. isRightSide is not written to
     * the parcel either, so a copy rebuilt from a parcel always has it false.
     */
    private boolean isRightSide;
    private String mStatReadUrl;
    private String mStatApplyUrl;

    /**
     * Gives the concrete type for Gson to deserialize into. The anonymous TypeToken subclass
     * captures SkinModel at runtime.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<SkinModel>(){}.getType();
    }

    public SkinModel() {
    }

    /**
     * Overwrites every JSON-backed field from jsonObject. A null object leaves the instance
     * unchanged. Keys that are absent become null, except credit and prev_img, which are handled
     * differently.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (null != jsonObject) {
            this.mPk = jsonObject.optString("pk", null);
            this.mTitle = jsonObject.optString("title", null);
            this.mPurchaseUrl = jsonObject.optString("url", null);
            this.mBgColor = jsonObject.optString("bg_color", null);
            this.mFileMd5 = jsonObject.optString("file_md5", null);
            // Without a fallback, optString returns "" for a missing credit rather than null.
            // getCreditInt then yields 0, and isFreeSkin returns false.
            this.mCredit = jsonObject.optString("credit");
            this.mPurchased = jsonObject.optString("purchased", null);
            this.mSkey = jsonObject.optString("skey", null);
            this.mStartTime = jsonObject.optString("start_time", null);
            this.mEndTime = jsonObject.optString("end_time", null);
            this.mCoverImg = jsonObject.optString("cover", null);
            this.mImgWidth = jsonObject.optString("img_width", null);
            this.mImgHeight = jsonObject.optString("img_height", null);
            JSONArray jsonArray = jsonObject.optJSONArray("prev_img");
            // A fresh list is created on every call, so a missing or non-array prev_img leaves an
            // empty list, not null, and never keeps the previous entries.
            mPrevImgList = new ArrayList<>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object. That null is
                // still passed on, so the list always gets one model per array index.
                JSONObject childObject = jsonArray.optJSONObject(i);
                SkinPrevImageModel model = new SkinPrevImageModel();
                model.fillWithJSONObject(childObject);
                mPrevImgList.add(model);
            }
            this.mPureColor = jsonObject.optString("pure_color", null);
            this.mDetailUrl = jsonObject.optString("detail_url", null);
            //confirm_config
            this.mConfirmModel = new DialogConfirmModel();
            this.mConfirmModel = BasicProObject.convertFromJson(mConfirmModel, jsonObject.optString("confirm_config", null));
        }
    }

    /**
     * The parent's data goes first, then each field in a fixed order. The Parcel constructor reads
     * in exactly this order, so any field added here must be added at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPk);
        dest.writeString(this.mTitle);
        dest.writeString(this.mPurchaseUrl);
        dest.writeString(this.mBgColor);
        dest.writeString(this.mFileMd5);
        dest.writeString(this.mCredit);
        dest.writeString(this.mPurchased);
        dest.writeString(this.mSkey);
        dest.writeString(this.mStartTime);
        dest.writeString(this.mEndTime);
        dest.writeString(this.mCoverImg);
        dest.writeString(this.mImgWidth);
        dest.writeString(this.mImgHeight);
        // writeTypedList pairs with createTypedArrayList using SkinPrevImageModel.CREATOR in the
        // constructor. The element type must stay Parcelable with a CREATOR.
        dest.writeTypedList(this.mPrevImgList);
        dest.writeString(this.mPureColor);
        dest.writeString(this.mDetailUrl);
        // The nested model is written with its class name, so the reader can pass
        // DialogConfirmModel's class loader to rebuild it.
        dest.writeParcelable(this.mConfirmModel, flags);
        dest.writeString(this.mStatReadUrl);
        dest.writeString(this.mStatApplyUrl);

    }

    /**
     * Mirrors writeToParcel field for field after super(in) has consumed the parent's part.
     * Reading out of order would shift every later value.
     */
    protected SkinModel(Parcel in) {
        super(in);
        this.mPk = in.readString();
        this.mTitle = in.readString();
        this.mPurchaseUrl = in.readString();
        this.mBgColor = in.readString();
        this.mFileMd5 = in.readString();
        this.mCredit = in.readString();
        this.mPurchased = in.readString();
        this.mSkey = in.readString();
        this.mStartTime = in.readString();
        this.mEndTime = in.readString();
        this.mCoverImg = in.readString();
        this.mImgWidth = in.readString();
        this.mImgHeight = in.readString();
        this.mPrevImgList = in.createTypedArrayList(SkinPrevImageModel.CREATOR);
        this.mPureColor = in.readString();
        this.mDetailUrl = in.readString();
        this.mConfirmModel = in.readParcelable(DialogConfirmModel.class.getClassLoader());
        this.mStatReadUrl = in.readString();
        this.mStatApplyUrl = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel. It delegates to the
     * protected constructor.
     */
    public static final Parcelable.Creator<SkinModel> CREATOR = new Parcelable.Creator<SkinModel>() {
        @Override
        public SkinModel createFromParcel(Parcel source) {
            return new SkinModel(source);
        }

        @Override
        public SkinModel[] newArray(int size) {
            return new SkinModel[size];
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

    public String getUrl() {
        return mPurchaseUrl;
    }

    public void setUrl(String purchaseUrl) {
        mPurchaseUrl = purchaseUrl;
    }

    public String getBgColor() {
        return mBgColor;
    }

    public void setBgColor(String bgColor) {
        mBgColor = bgColor;
    }

    public String getFileMd5() {
        return mFileMd5;
    }

    public void setFileMd5(String fileMd5) {
        mFileMd5 = fileMd5;
    }

    public String getCredit() {
        return mCredit;
    }

    /**
     * Parses the credit string and falls back to 0 when parsing fails. For example, "30" gives 30,
     * while null, "" or "abc" all give 0 because the exception is swallowed.
     */
    public int getCreditInt(){
        int credit=0;
        try {
            credit= Integer.parseInt(mCredit);
        } catch (Exception e) {
        }
        return credit;
    }

    public void setCredit(String credit) {
        mCredit = credit;
    }

    public String getPurchased() {
        return mPurchased;
    }

    public void setPurchased(String purchased) {
        mPurchased = purchased;
    }

    public String getSkey() {
        return mSkey;
    }

    public void setSkey(String skey) {
        mSkey = skey;
    }

    public DialogConfirmModel getConfirmModel() {
        return mConfirmModel;
    }

    public void setConfirmModel(DialogConfirmModel confirmModel) {
        mConfirmModel = confirmModel;
    }

    public String getDetailUrl() {
        return mDetailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        mDetailUrl = detailUrl;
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

    public String getCoverImg() {
        return mCoverImg;
    }

    public void setCoverImg(String coverImg) {
        mCoverImg = coverImg;
    }

    public boolean isRightSide() {
        return isRightSide;
    }

    public void setRightSide(boolean rightSide) {
        isRightSide = rightSide;
    }

    /**
     * Exact match on "0": "0" is free, but "00", "0.0" and null are not.
     */
    public boolean isFreeSkin() {
        return "0".equals(this.mCredit);
    }

    /**
     * For example, "Y" and "y" return true. "N", "" and null return false.
     */
    public boolean isPurchased() {
        return "Y".equalsIgnoreCase(this.mPurchased);
    }

    public String getImgWidth() {
        return mImgWidth;
    }

    public void setImgWidth(String imgWidth) {
        mImgWidth = imgWidth;
    }

    public String getImgHeight() {
        return mImgHeight;
    }

    public void setImgHeight(String imgHeight) {
        mImgHeight = imgHeight;
    }

    public List<SkinPrevImageModel> getPrevImgList() {
        return mPrevImgList;
    }

    public void setPrevImgList(List<SkinPrevImageModel> prevImgList) {
        mPrevImgList = prevImgList;
    }

    public String getPureColor() {
        return mPureColor;
    }

    public void setPureColor(String pureColor) {
        mPureColor = pureColor;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        mStatReadUrl = statReadUrl;
    }

    public String getStatApplyUrl() {
        return mStatApplyUrl;
    }

    public void setStatApplyUrl(String statApplyUrl) {
        mStatApplyUrl = statApplyUrl;
    }
}
