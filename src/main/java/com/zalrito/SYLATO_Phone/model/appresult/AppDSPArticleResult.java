/*
 * Holds one server response listing text and picture ads, plus the feed positions where each kind
 * may be shown. It is filled by Gson or rebuilt from a Parcel. getDspModel and getPicDspModel take
 * the next ad off the front of the matching list and record it in mHasExposedAds, keyed by feed
 * position. This means the ad lists shrink as ads are handed out. The NoExpose variants also take
 * ads off the lists but record nothing. mHasExposedAds and mGridArticleListPositions are not
 * parceled, so both start empty after a Parcel round trip.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppDSPArticleResult extends AppBasicProResult {
    /**
     * Ads already handed out, keyed by feed position. Text and picture ads share this one map, so
     * an ad stored for a position by either kind is seen by both getDspModel and getPicDspModel.
     */
    private SparseArray<ArticleModel> mHasExposedAds = new SparseArray();
    /**
     * Maps an ad location to a grid list position. Nothing in this class writes to it; callers
     * fill it through getGridArticleListPositions.
     */
    private SparseIntArray mGridArticleListPositions = new SparseIntArray();
    private List<ArticleModel> ad_list;
    /**
     * Either this list or ad_position_integration can mark a text ad slot. isExistTextDsp accepts
     * a match in either list, while getAdPositions returns only one of them.
     */
    private List<Integer> ad_position;
    private List<Integer> ad_position_integration;
    /**
     * Kept as the raw string; getAdPositionIntervalInt turns it into a number.
     */
    private String ad_position_interval;
    private List<ArticleModel> pic_ad_list;
    private List<Integer> pic_ad_position;
    private List<Integer> pic_ad_position_integration;
    @SerializedName("partner_ad")
    private ThirdPartyAdModel partnerAdModel;
    private ChannelUrlModel info;
    @SerializedName("text_partner_ad")
    private ThirdPartyAdModel textPartnerAdModel;
    @SerializedName("integrated_channel_partner_ad")
    private ThirdPartyAdModel integratedChannelPartnerAd;
    public static final Parcelable.Creator<AppDSPArticleResult> CREATOR = new DSPArticleResultCreator();

    static class DSPArticleResultCreator implements Parcelable.Creator<AppDSPArticleResult> {
        DSPArticleResultCreator() {
        }

        public AppDSPArticleResult createFromParcel(Parcel in) {
            return new AppDSPArticleResult(in);
        }

        public AppDSPArticleResult[] newArray(int size) {
            return new AppDSPArticleResult[size];
        }
    }

    public AppDSPArticleResult() {
    }

    /**
     * A null list counts as no match. For example, position 4 qualifies if ad_position is null and
     * ad_position_integration is [4, 9].
     */
    private boolean isExistTextDsp(int position) {
        return (this.ad_position != null && this.ad_position.contains(Integer.valueOf(position))) || (this.ad_position_integration != null && this.ad_position_integration.contains(Integer.valueOf(position)));
    }

    /**
     * Returns -1 when no grid position was recorded for this index.
     */
    public int getGridArticleListPositionDsp(int index) {
        return this.mGridArticleListPositions.get(index, -1);
    }

    /**
     * A stored value of -1 reads the same as a missing one, because -1 is also the default passed
     * to get.
     */
    public boolean isAlreadyIncludeDspInList(int dspLoc) {
        return this.mGridArticleListPositions.get(dspLoc, -1) != -1;
    }

    public boolean isExistPicDsp(int position) {
        return (this.pic_ad_position != null && this.pic_ad_position.contains(Integer.valueOf(position))) || (this.pic_ad_position_integration != null && this.pic_ad_position_integration.contains(Integer.valueOf(position)));
    }

    /**
     * Falls back only when ad_position is null, not when it is empty. After unparceling, both
     * lists are non-null, so ad_position is always returned.
     */
    public List<Integer> getAdPositions() {
        if (this.ad_position != null) {
            return this.ad_position;
        }
        return this.ad_position_integration;
    }

    public List<Integer> getAdPicPositions() {
        if (this.pic_ad_position != null) {
            return this.pic_ad_position;
        }
        return this.pic_ad_position_integration;
    }

    // Hands out a text ad only the first time the position is requested; later calls get null.
    public ArticleModel getDspModel(int index) {
        if (!isExistTextDsp(index)) {
            return null;
        }
        // The map is shared with picture ads, so a picture ad stored at this position also makes
        // this method return null.
        ArticleModel mAppResultArticle = this.mHasExposedAds.get(index);
        // An empty or null ad_list returns null without recording anything, so a later call for
        // the same position can still get an ad after setAdList.
        if (mAppResultArticle == null && this.ad_list != null && !this.ad_list.isEmpty()) {
            // remove(0) changes the list object passed to setAdList or built by Gson, so each ad
            // is handed out at most once.
            mAppResultArticle = this.ad_list.remove(0);
            this.mHasExposedAds.put(index, mAppResultArticle);
            return mAppResultArticle;
        }
        return null;
    }

    /**
     * If index is a text slot, returns the next ad from ad_list, or the ad stored at exposedIndex
     * when the list is empty; it never records anything. For example, with ad_list [A, B], a text
     * slot returns A and leaves [B]. If index is not a text slot, returns the ad stored at
     * exposedIndex, which may be null.
     */
    public ArticleModel getDspModelNoExpose(int index, int exposedIndex) {
        ArticleModel AppResultArticle;
        if (isExistTextDsp(index)) {
            AppResultArticle = this.mHasExposedAds.get(exposedIndex);
            if (this.ad_list != null && !this.ad_list.isEmpty()) {
                AppResultArticle = this.ad_list.remove(0);
            }
        } else {
            AppResultArticle = this.mHasExposedAds.get(exposedIndex);
        }
        return AppResultArticle;
    }

    /**
     * Unlike getDspModel, a repeat call for the same position returns the stored ad instead of
     * null. When pic_ad_list is empty it returns whatever is stored, possibly null.
     */
    public ArticleModel getPicDspModel(int index) {
        if (!isExistPicDsp(index)) {
            return null;
        }
        ArticleModel mAppResultArticle = this.mHasExposedAds.get(index);
        if (mAppResultArticle == null && this.pic_ad_list != null && !this.pic_ad_list.isEmpty()) {
            mAppResultArticle = this.pic_ad_list.remove(0);
            this.mHasExposedAds.put(index, mAppResultArticle);
        }
        return mAppResultArticle;
    }

    /**
     * Works like getDspModelNoExpose, but checks picture slots and takes ads from pic_ad_list.
     */
    public ArticleModel getPicDspModelNoExpose(int index, int exposedIndex) {
        ArticleModel AppResultArticle;
        if (isExistPicDsp(index)) {
            AppResultArticle = this.mHasExposedAds.get(exposedIndex);
            if (this.pic_ad_list != null && !this.pic_ad_list.isEmpty()) {
                AppResultArticle = this.pic_ad_list.remove(0);
            }
        } else {
            AppResultArticle = this.mHasExposedAds.get(exposedIndex);
        }
        return AppResultArticle;
    }

    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the full type so Gson can deserialize into this
        // class.
        return new TypeToken<AppDSPArticleResult>() {
        }.getType();
    }

    private SparseArray<ArticleModel> getHasExposedAds() {
        return this.mHasExposedAds;
    }

    public String getNext_url() {
        // Returns null when the response had no info block.
        return this.info == null ? null : this.info.getNext_url();
    }

    /**
     * Any parse failure gives 0, including a null or non-numeric interval. For example, "5" gives
     * 5 and "abc" gives 0.
     */
    public int getAdPositionIntervalInt() {
        int num = 0;
        try {
            return Integer.parseInt(this.ad_position_interval);
        } catch (Exception e) {
            return num;
        }
    }

    public SparseIntArray getGridArticleListPositions() {
        return this.mGridArticleListPositions;
    }

    public void setInterval(String ad_position_interval) {
        this.ad_position_interval = ad_position_interval;
    }

    public List<ArticleModel> getPic_ad_list() {
        return this.pic_ad_list;
    }

    public List<ArticleModel> getAd_list() {
        return this.ad_list;
    }

    public String getAd_position_interval() {
        return this.ad_position_interval;
    }

    public ThirdPartyAdModel getPartnerAdModel() {
        return this.partnerAdModel;
    }

    public void setPartnerAdModel(ThirdPartyAdModel partnerAdModel) {
        this.partnerAdModel = partnerAdModel;
    }

    public void setAdList(List<ArticleModel> ad_list) {
        this.ad_list = ad_list;
    }

    public void setPic_ad_list(List<ArticleModel> pic_ad_list) {
        this.pic_ad_list = pic_ad_list;
    }

    public void setAdPositions(List<Integer> ad_position) {
        this.ad_position = ad_position;
    }

    public void setAdPicPositions(List<Integer> pic_ad_position) {
        this.pic_ad_position = pic_ad_position;
    }

    public ThirdPartyAdModel getTextPartnerAdModel() {
        return this.textPartnerAdModel;
    }

    public void setTextPartnerAdModel(ThirdPartyAdModel textPartnerAdModel) {
        this.textPartnerAdModel = textPartnerAdModel;
    }

    public ThirdPartyAdModel getIntegratedChannelPartnerAd() {
        return this.integratedChannelPartnerAd;
    }

    public void setIntegratedChannelPartnerAd(ThirdPartyAdModel id) {
        this.integratedChannelPartnerAd = id;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back exactly, so both
     * must change together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.ad_list);
        dest.writeList(this.ad_position);
        dest.writeList(this.ad_position_integration);
        dest.writeString(this.ad_position_interval);
        dest.writeTypedList(this.pic_ad_list);
        dest.writeList(this.pic_ad_position);
        dest.writeList(this.pic_ad_position_integration);
        dest.writeParcelable(this.partnerAdModel, flags);
        dest.writeParcelable(this.info, flags);
        dest.writeParcelable(this.textPartnerAdModel, flags);
        dest.writeParcelable(this.integratedChannelPartnerAd, flags);
    }

    protected AppDSPArticleResult(Parcel in) {
        super(in);
        // writeTypedList writes a null list as a marker, and createTypedArrayList turns that
        // marker back into null, so null ad lists survive the round trip.
        this.ad_list = in.createTypedArrayList(ArticleModel.CREATOR);
        // The position lists are created before readList fills them. A list written as null
        // therefore comes back as an empty list, not null.
        this.ad_position = new ArrayList();
        in.readList(this.ad_position, Integer.class.getClassLoader());
        this.ad_position_integration = new ArrayList();
        in.readList(this.ad_position_integration, Integer.class.getClassLoader());
        this.ad_position_interval = in.readString();
        this.pic_ad_list = in.createTypedArrayList(ArticleModel.CREATOR);
        this.pic_ad_position = new ArrayList();
        in.readList(this.pic_ad_position, Integer.class.getClassLoader());
        this.pic_ad_position_integration = new ArrayList();
        in.readList(this.pic_ad_position_integration, Integer.class.getClassLoader());
        this.partnerAdModel = (ThirdPartyAdModel) in.readParcelable(ThirdPartyAdModel.class.getClassLoader());
        this.info = (ChannelUrlModel) in.readParcelable(ChannelUrlModel.class.getClassLoader());
        this.textPartnerAdModel = (ThirdPartyAdModel) in.readParcelable(ThirdPartyAdModel.class.getClassLoader());
        this.integratedChannelPartnerAd = (ThirdPartyAdModel) in.readParcelable(ThirdPartyAdModel.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }
}
