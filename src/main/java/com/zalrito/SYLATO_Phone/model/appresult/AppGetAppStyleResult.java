/*
 * Holds app-wide style and switch settings from one reply: subscription and short video info, a
 * local tab, push channel flags, ad blocking, article feedback options, theme, skin, a DSP list
 * and a share flag. Gson binds each field to its JSON key, and the class also travels through
 * Android Parcels after the parent's data. Flag fields stay raw strings, and the boolean getters
 * turn them into true or false by testing for "Y".
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ADBlockedModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecificDSPModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SubscriptionInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeConfigModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 风格相关获取
 */
public class AppGetAppStyleResult extends AppBasicProResult {

    private static final long serialVersionUID = -3590568128030446697L;

    /**
     * 公众号订阅信息
     */
    @SerializedName("subscription")
    private SubscriptionInfoModel subscription;
    /**
     * 短视频信息
     */
    @SerializedName("short_video")
    private SubscriptionInfoModel shortVideo;
    /**
     * 本地tab模块
     */
    @SerializedName("local_tab")
    private RecommendItemModel localTab;

    /**
     * 是否使用http dns
     */
    @SerializedName("use_httpdns")
    private String useHttpDns;


    /**
     * 华为推送通道是否可用
     */
    @SerializedName("huawei_push_available")
    private String huaweiPushAvailable;

    /**
     * 小米推送通道是否可用
     */
    @SerializedName("xiaomi_push_available")
    private String xiaomiPushAvailable;

    /**
     * OPPO推送是否可用
     */
    @SerializedName("oppo_push_available")
    private String mOPPOPushAvailable;

    /**
     * 魅族推送通道是否可用
     */
    @SerializedName("meizu_push_available")
    private String mMeizuPushAvailable;

    /**
     * 广告屏蔽信息
     */
    private ADBlockedModel adblock;

    /**
     * 文章反馈列表信息
     */
    @SerializedName("article_feedback")
    private KeyValueListModel mArticleFeedback;

    /**
     * app主题配置信息
     */
    @SerializedName("theme_config")
    private ThemeConfigModel themeConfig;

    /**
     * skinModel信息
     */
    @SerializedName("skin")
    private SkinModel skinModel;

    /**
     * 指定的DSPModel
     */
    @SerializedName("specific_dsp")
    private List<SpecificDSPModel> mSpecificDSP;
    /**
     * Y：分享带分享者uid，N：不带
     */
    @SerializedName("share_uid_available")
    private String mShareUidAvailable;

    /**
     * Leaves every field null until Gson or the setters fill it.
     */
    public AppGetAppStyleResult() {
        super();
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps this exact class as the returned Type, so parsing
        // with it builds this subclass.
        return new TypeToken<AppGetAppStyleResult>() {
        }.getType();
    }

    /**
     * 获取公众号订阅信息
     */
    public SubscriptionInfoModel getSubscription() {
        return subscription;
    }

    /**
     * @param subscriptionInfoModel 公众号订阅信息
     */
    public void setSubscription(SubscriptionInfoModel subscriptionInfoModel) {
        this.subscription = subscriptionInfoModel;
    }


    /**
     * Reads fourteen values after the parent's data, in the same order writeToParcel writes them.
     * Moving, adding or removing one on only one side shifts every later read.
     */
    protected AppGetAppStyleResult(Parcel in) {
        super(in);
        // readParcelable reads the stored class name and loads that class with the given loader. A
        // null written by writeParcelable comes back as null.
        subscription = in.readParcelable(SubscriptionInfoModel.class.getClassLoader());
        shortVideo = in.readParcelable(SubscriptionInfoModel.class.getClassLoader());
        localTab = in.readParcelable(RecommendItemModel.class.getClassLoader());
        useHttpDns = in.readString();
        huaweiPushAvailable = in.readString();
        xiaomiPushAvailable = in.readString();
        mOPPOPushAvailable = in.readString();
        mMeizuPushAvailable = in.readString();
        adblock = in.readParcelable(ADBlockedModel.class.getClassLoader());
        mArticleFeedback = in.readParcelable(KeyValueListModel.class.getClassLoader());
        themeConfig = in.readParcelable(ThemeConfigModel.class.getClassLoader());
        skinModel = in.readParcelable(SkinModel.class.getClassLoader());
        // createTypedArrayList gives null when the list was written as null.
        mSpecificDSP = in.createTypedArrayList(SpecificDSPModel.CREATOR);
        mShareUidAvailable = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Nested models go through writeParcelable, which records their class name so the
        // constructor can rebuild them. A null value is allowed.
        dest.writeParcelable(subscription, flags);
        dest.writeParcelable(shortVideo, flags);
        dest.writeParcelable(localTab, flags);
        dest.writeString(useHttpDns);
        dest.writeString(huaweiPushAvailable);
        dest.writeString(xiaomiPushAvailable);
        dest.writeString(mOPPOPushAvailable);
        dest.writeString(mMeizuPushAvailable);
        dest.writeParcelable(adblock, flags);
        dest.writeParcelable(mArticleFeedback, flags);
        dest.writeParcelable(themeConfig, flags);
        dest.writeParcelable(skinModel, flags);
        // writeTypedList writes only the items' contents, so the constructor must read them back
        // with SpecificDSPModel.CREATOR.
        dest.writeTypedList(mSpecificDSP);
        dest.writeString(mShareUidAvailable);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel declares no special contents such as file descriptors.
        return 0;
    }


    public SubscriptionInfoModel getShortVideo() {
        return shortVideo;
    }

    public void setShortVideo(SubscriptionInfoModel shortVideo) {
        this.shortVideo = shortVideo;
    }

    public ThemeConfigModel getThemeConfig() {
        return themeConfig;
    }

    public void setThemeConfig(ThemeConfigModel themeConfig) {
        this.themeConfig = themeConfig;
    }

    public List<SpecificDSPModel> getSpecificDSP() {
        return mSpecificDSP;
    }

    public void setSpecificDSP(List<SpecificDSPModel> specificDSP) {
        mSpecificDSP = specificDSP;
    }

    public ADBlockedModel getAdblock() {
        return adblock;
    }

    public SkinModel getSkinModel() {
        return skinModel;
    }

    public void setSkinModel(SkinModel skinModel) {
        this.skinModel = skinModel;
    }

    public KeyValueListModel getArticleFeedback() {
        return mArticleFeedback;
    }

    public void setArticleFeedback(KeyValueListModel articleFeedback) {
        mArticleFeedback = articleFeedback;
    }

    /**
     * useHttpDns is returned as the raw string, unlike the push flags, so callers must make their
     * own test.
     */
    public String getUseHttpDns() {
        return useHttpDns;
    }

    public void setUseHttpDns(String useHttpDns) {
        this.useHttpDns = useHttpDns;
    }

    /**
     * 是否可以使用华为推送通道
     * @return true：可以，false：不可以
     */
    public boolean isHuaweiPushAvailable() {
        // Compares case-insensitively with "Y", so "y" also counts, while null, "N" or any other
        // text gives false.
        return ("Y").equalsIgnoreCase(huaweiPushAvailable);
    }

    /**
     * 是否可以使用小米推送通道
     * @return true：可以，false：不可以
     */
    public boolean isXiaomiPushAvailable() {
        return ("Y").equalsIgnoreCase(xiaomiPushAvailable);
    }

    /**
     * OPPO 推送是否可用
     *
     * @return true：可以，false：不可以
     */
    public boolean isOPPOPushAvailable() {
        return ("Y").equalsIgnoreCase(mOPPOPushAvailable);
    }

    /**
     * 魅族推送是否可用
     * @return true：可以，false：不可以
     */
    public boolean isMeizuPushAvailable() {
        return ("Y").equalsIgnoreCase(mMeizuPushAvailable);
    }

    public static final Parcelable.Creator<AppGetAppStyleResult> CREATOR = new Parcelable.Creator<AppGetAppStyleResult>() {
        // Rebuilds the result through the protected Parcel constructor, which reads the parent's
        // data first.
        @Override
        public AppGetAppStyleResult createFromParcel(Parcel source) {
            return new AppGetAppStyleResult(source);
        }

        @Override
        public AppGetAppStyleResult[] newArray(int size) {
            // Gives an array of nulls of the requested size, for Parcel to fill when reading
            // arrays.
            return new AppGetAppStyleResult[size];
        }
    };

    public RecommendItemModel getLocalTab() {
        return localTab;
    }

    public void setLocalTab(RecommendItemModel localTab) {
        this.localTab = localTab;
    }

    /**
     * Uses the same "Y" test as the push flags. A missing "share_uid_available" key leaves the
     * field null, which reads as false.
     */
    public boolean isShareUidAvailable() {
        return "Y".equalsIgnoreCase(mShareUidAvailable);
    }
}
