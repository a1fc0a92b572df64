/*
 * Holds the theme settings that Gson maps from a JSON object and carries them across Android
 * Parcels. Each JSON key has its own field, set by its @SerializedName. The banner keys use
 * TabThemeModel, the "tab" text keys use FontColorModel, "search_bar" uses ThemeSearchBarModel and
 * every other key uses ThemeButtonModel. The getters and setters hand out and store the
 * sub-objects by reference, so a caller that edits a returned object edits this model.
 * writeToParcel and the Parcel constructor move all 32 fields in one fixed order after the
 * parent's own data, and CREATOR rebuilds the object from that stream.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * No field has an initialiser, so any key missing from the JSON stays null. Every getter can
 * therefore return null, and callers need their own fallback.
 */
public class ThemeConfigModel extends BasicProObject {

    /**
     * 顶部导航条
     */
    @SerializedName("top_banner")
    private TabThemeModel mTopThemeModel;
    /**
     * 顶部文字颜色
     */
    @SerializedName("top_tab")
    private FontColorModel mTopFontModel;
    /**
     * 顶部文字选中颜色
     */
    @SerializedName("top_tab_selected")
    private FontColorModel mTopFontSelectedModel;
    /**
     * 顶部搜索按钮
     */
    @SerializedName("search_btn")
    private ThemeButtonModel mSearchModel;
    /**
     * 顶部返回按钮
     */
    @SerializedName("back_btn")
    private ThemeButtonModel mBackModel;
    /**
     * 顶部更多图标
     */
    @SerializedName("more_btn")
    private ThemeButtonModel mMoreModel;
    /**
     * 频道添加按钮
     */
    @SerializedName("add_btn")
    private ThemeButtonModel mAddModel;
    /**
     * 综合快速切换图标
     */
    @SerializedName("menu_state_button")
    private ThemeButtonModel mMenuStateModel;
    /**
     * 关闭按钮
     */
    @SerializedName("close_btn")
    private ThemeButtonModel mCloseModel;
    /**
     * 添加好友按钮
     */
    @SerializedName("add_friend_btn")
    private ThemeButtonModel mAddFriendModel;
    /**
     * 设置按钮
     */
    @SerializedName("setting_btn")
    private ThemeButtonModel mSettingModel;
    /**
     * 刷新按钮
     */
    @SerializedName("refresh_btn")
    private ThemeButtonModel mRefreshModel;
    /**
     * 分享按钮
     */
    @SerializedName("share_btn")
    private ThemeButtonModel mShareModel;
    /**
     * 底部导航条
     */
    @SerializedName("bottom_banner")
    private TabThemeModel mBottomThemeModel;
    /**
     * 底部导航文字颜色
     */
    @SerializedName("bottom_tab")
    private FontColorModel mBottomFontModel;
    /**
     * 底部导航文字选中颜色
     */
    @SerializedName("bottom_tab_selected")
    private FontColorModel mBottomFontSelectedModel;
    /**
     * 浮动导航条文字颜色
     */
    @SerializedName("block_tab")
    private FontColorModel mBlockFontModel;
    /**
     * 浮动导航条文字选中颜色
     */
    @SerializedName("block_tab_selected")
    private FontColorModel mBlockFontSelectedModel;
    /**
     * 首页icon
     */
    @SerializedName("information_tab_btn")
    private ThemeButtonModel mInfo;
    /**
     * 视频icon
     */
    @SerializedName("video_tab_btn")
    private ThemeButtonModel mVideo;
    /**
     * 本地信息流icon
     */
    @SerializedName("local_tab_btn")
    private ThemeButtonModel mLocal;
    /**
     * 话题
     */
    @SerializedName("discussion_tab_btn")
    private ThemeButtonModel mDiscuss;
    /**
     * 我的icon
     */
    @SerializedName("my_tab_btn")
    private ThemeButtonModel mSetting;
    /**
     * 信息
     */
    @SerializedName("message_icon")
    private ThemeButtonModel mMessageModel;
    /**
     * 收藏
     */
    @SerializedName("fav_icon")
    private ThemeButtonModel mFavModel;
    /**
     * 脱机
     */
    @SerializedName("offline_icon")
    private ThemeButtonModel mOfflineModel;
    /**
     * 夜间
     */
    @SerializedName("night_icon")
    private ThemeButtonModel mNightModel;
    /**
     * 顶部大图模式
     */
    @SerializedName("top_large_banner")
    private TabThemeModel mLargeBannerModel;
    /**
     * 定位icon
     */
    @SerializedName("local_btn")
    private ThemeButtonModel mLocalIconModel;
    /**
     * 扫一扫
     */
    @SerializedName("search_scan_btn")
    private ThemeButtonModel mScanIconModel;
    /**
     * 搜索框
     */
    @SerializedName("search_bar")
    private ThemeSearchBarModel mSearchBarModel;
    /**
     * 发现
     */
    @SerializedName("discover_tab_btn")
    private ThemeButtonModel mDiscover;

    /**
     * Reads "top_banner". The large variant under "top_large_banner" is a separate TabThemeModel
     * returned by getLargeBannerModel, so setting one leaves the other unchanged.
     */
    public TabThemeModel getTopBanner() {
        return mTopThemeModel;
    }

    public void setTopBanner(TabThemeModel mTopThemeModel) {
        this.mTopThemeModel = mTopThemeModel;
    }

    /**
     * Pairs with getTopTabSelected. The normal colours come from "top_tab" and the selected ones
     * from a separate "top_tab_selected" object, so either one can be null while the other is set.
     */
    public FontColorModel getTopTab() {
        return mTopFontModel;
    }

    public void setTopTab(FontColorModel mTopFontModel) {
        this.mTopFontModel = mTopFontModel;
    }

    public FontColorModel getTopTabSelected() {
        return mTopFontSelectedModel;
    }

    public void setTopTabSelected(FontColorModel mTopFontSelectedModel) {
        this.mTopFontSelectedModel = mTopFontSelectedModel;
    }

    /**
     * Reads "search_btn". Do not confuse it with getSearchBarModel ("search_bar", a
     * ThemeSearchBarModel) or getScanIconModel ("search_scan_btn"); these are three independent
     * fields.
     */
    public ThemeButtonModel getSearchModel() {
        return mSearchModel;
    }

    public void setSearchModel(ThemeButtonModel mSearchModel) {
        this.mSearchModel = mSearchModel;
    }

    public ThemeButtonModel getBackModel() {
        return mBackModel;
    }

    public void setBackModel(ThemeButtonModel mBackModel) {
        this.mBackModel = mBackModel;
    }

    public ThemeButtonModel getMoreModel() {
        return mMoreModel;
    }

    public void setMoreModel(ThemeButtonModel mMoreModel) {
        this.mMoreModel = mMoreModel;
    }

    public ThemeButtonModel getAddModel() {
        return mAddModel;
    }

    public void setAddModel(ThemeButtonModel mAddModel) {
        this.mAddModel = mAddModel;
    }

    /**
     * The JSON key is "menu_state_button", not the "_btn" suffix the other button keys use, so a
     * renamed key has to keep this exact spelling.
     */
    public ThemeButtonModel getMenuStateModel() {
        return mMenuStateModel;
    }

    public void setMenuStateModel(ThemeButtonModel mMenuStateModel) {
        this.mMenuStateModel = mMenuStateModel;
    }

    public ThemeButtonModel getCloseModel() {
        return mCloseModel;
    }

    public void setCloseModel(ThemeButtonModel mCloseModel) {
        this.mCloseModel = mCloseModel;
    }

    public ThemeButtonModel getAddFriendModel() {
        return mAddFriendModel;
    }

    public void setAddFriendModel(ThemeButtonModel mAddFriendModel) {
        this.mAddFriendModel = mAddFriendModel;
    }

    /**
     * Reads "setting_btn". getSetting is a different field read from "my_tab_btn", so despite the
     * similar names the two getters never share a value.
     */
    public ThemeButtonModel getSettingModel() {
        return mSettingModel;
    }

    public void setSettingModel(ThemeButtonModel mSettingModel) {
        this.mSettingModel = mSettingModel;
    }

    public ThemeButtonModel getRefreshModel() {
        return mRefreshModel;
    }

    public void setRefreshModel(ThemeButtonModel mRefreshModel) {
        this.mRefreshModel = mRefreshModel;
    }

    public ThemeButtonModel getShareModel() {
        return mShareModel;
    }

    public void setShareModel(ThemeButtonModel mShareModel) {
        this.mShareModel = mShareModel;
    }

    /**
     * The bottom group mirrors the top group: "bottom_banner", "bottom_tab" and
     * "bottom_tab_selected" each fill their own field.
     */
    public TabThemeModel getBottomBanner() {
        return mBottomThemeModel;
    }

    public void setBottomBanner(TabThemeModel mBottomThemeModel) {
        this.mBottomThemeModel = mBottomThemeModel;
    }

    public FontColorModel getBottomTab() {
        return mBottomFontModel;
    }

    public void setBottomTab(FontColorModel mBottomFontModel) {
        this.mBottomFontModel = mBottomFontModel;
    }

    public FontColorModel getBottomTabSelected() {
        return mBottomFontSelectedModel;
    }

    public void setBottomTabSelected(FontColorModel mBottomFontSelectedModel) {
        this.mBottomFontSelectedModel = mBottomFontSelectedModel;
    }

    /**
     * Reads "block_tab". Its selected counterpart comes from "block_tab_selected" through
     * getBlockFontSelectedModel.
     */
    public FontColorModel getBlockFontModel() {
        return mBlockFontModel;
    }

    public void setBlockFontModel(FontColorModel mBlockFontModel) {
        this.mBlockFontModel = mBlockFontModel;
    }

    public FontColorModel getBlockFontSelectedModel() {
        return mBlockFontSelectedModel;
    }

    public void setBlockFontSelectedModel(FontColorModel mBlockFontSelectedModel) {
        this.mBlockFontSelectedModel = mBlockFontSelectedModel;
    }

    /**
     * Reads "information_tab_btn". This getter and the next four cover the "_tab_btn" keys for
     * information, video, local, discussion and my; getDiscover reads "discover_tab_btn" as well.
     */
    public ThemeButtonModel getInfo() {
        return mInfo;
    }

    public void setInfo(ThemeButtonModel mInfo) {
        this.mInfo = mInfo;
    }

    public ThemeButtonModel getVideo() {
        return mVideo;
    }

    public void setVideo(ThemeButtonModel mVideo) {
        this.mVideo = mVideo;
    }

    /**
     * Reads "local_tab_btn". getLocalIconModel reads the separate "local_btn" key, so the two
     * local icons are configured independently.
     */
    public ThemeButtonModel getLocal() {
        return mLocal;
    }

    public void setLocal(ThemeButtonModel mLocal) {
        this.mLocal = mLocal;
    }

    public ThemeButtonModel getDiscuss() {
        return mDiscuss;
    }

    public void setDiscuss(ThemeButtonModel mDiscuss) {
        this.mDiscuss = mDiscuss;
    }

    public ThemeButtonModel getSetting() {
        return mSetting;
    }

    public void setSetting(ThemeButtonModel mSetting) {
        this.mSetting = mSetting;
    }

    /**
     * "message_icon", "fav_icon", "offline_icon" and "night_icon" end in "_icon" rather than
     * "_btn", yet they still deserialize into ThemeButtonModel like the buttons.
     */
    public ThemeButtonModel getMessageModel() {
        return mMessageModel;
    }

    public void setMessageModel(ThemeButtonModel mMessageModel) {
        this.mMessageModel = mMessageModel;
    }

    public ThemeButtonModel getFavModel() {
        return mFavModel;
    }

    public void setFavModel(ThemeButtonModel mFavModel) {
        this.mFavModel = mFavModel;
    }

    public ThemeButtonModel getOfflineModel() {
        return mOfflineModel;
    }

    public void setOfflineModel(ThemeButtonModel mOfflineModel) {
        this.mOfflineModel = mOfflineModel;
    }

    public ThemeButtonModel getNightModel() {
        return mNightModel;
    }

    public void setNightModel(ThemeButtonModel mNightModel) {
        this.mNightModel = mNightModel;
    }

    /**
     * Reads "top_large_banner" and is stored apart from getTopBanner's "top_banner" object.
     */
    public TabThemeModel getLargeBannerModel() {
        return mLargeBannerModel;
    }

    public void setLargeBannerModel(TabThemeModel mLargeBannerModel) {
        this.mLargeBannerModel = mLargeBannerModel;
    }

    public ThemeButtonModel getLocalIconModel() {
        return mLocalIconModel;
    }

    public void setLocalIconModel(ThemeButtonModel mLocalIconModel) {
        this.mLocalIconModel = mLocalIconModel;
    }

    public ThemeButtonModel getScanIconModel() {
        return mScanIconModel;
    }

    public void setScanIconModel(ThemeButtonModel mScanIconModel) {
        this.mScanIconModel = mScanIconModel;
    }

    /**
     * This is the only field of its type. Its colour and alpha values stay raw strings inside
     * ThemeSearchBarModel.
     */
    public ThemeSearchBarModel getSearchBarModel() {
        return mSearchBarModel;
    }

    public void setSearchBarModel(ThemeSearchBarModel mSearchBarModel) {
        this.mSearchBarModel = mSearchBarModel;
    }

    /**
     * Within this class, only Gson reflection (key "discover_tab_btn") and the Parcel constructor
     * assign this field.
     */
    public ThemeButtonModel getDiscover() {
        return mDiscover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first. The Parcel constructor calls super(in) first so it reads
        // that data back from the same position.
        super.writeToParcel(dest, flags);
        // Each writeParcelable stores the object's class name and then the object, or a null
        // marker, so a null sub-object comes back as null. These writes must stay in exactly the
        // order of the reads in ThemeConfigModel(Parcel). For example, swapping mSearchModel and
        // mBackModel on one side only would silently exchange the search and back icons. Swapping
        // a ThemeButtonModel with a FontColorModel would fail with a ClassCastException on
        // assignment.
        dest.writeParcelable(this.mTopThemeModel, flags);
        dest.writeParcelable(this.mTopFontModel, flags);
        dest.writeParcelable(this.mTopFontSelectedModel, flags);
        dest.writeParcelable(this.mSearchModel, flags);
        dest.writeParcelable(this.mBackModel, flags);
        dest.writeParcelable(this.mMoreModel, flags);
        dest.writeParcelable(this.mAddModel, flags);
        dest.writeParcelable(this.mMenuStateModel, flags);
        dest.writeParcelable(this.mCloseModel, flags);
        dest.writeParcelable(this.mAddFriendModel, flags);
        dest.writeParcelable(this.mSettingModel, flags);
        dest.writeParcelable(this.mRefreshModel, flags);
        dest.writeParcelable(this.mShareModel, flags);
        dest.writeParcelable(this.mBottomThemeModel, flags);
        dest.writeParcelable(this.mBottomFontModel, flags);
        dest.writeParcelable(this.mBottomFontSelectedModel, flags);
        dest.writeParcelable(this.mBlockFontModel, flags);
        dest.writeParcelable(this.mBlockFontSelectedModel, flags);
        dest.writeParcelable(this.mInfo, flags);
        dest.writeParcelable(this.mVideo, flags);
        dest.writeParcelable(this.mLocal, flags);
        dest.writeParcelable(this.mDiscuss, flags);
        dest.writeParcelable(this.mSetting, flags);
        dest.writeParcelable(this.mMessageModel, flags);
        dest.writeParcelable(this.mFavModel, flags);
        dest.writeParcelable(this.mOfflineModel, flags);
        dest.writeParcelable(this.mNightModel, flags);
        dest.writeParcelable(this.mLargeBannerModel, flags);
        dest.writeParcelable(this.mLocalIconModel, flags);
        dest.writeParcelable(this.mScanIconModel, flags);
        dest.writeParcelable(this.mSearchBarModel, flags);
        // A new field has to be added here and in the Parcel constructor at the same position, or
        // every field after it is read into the wrong place.
        dest.writeParcelable(this.mDiscover, flags);
    }

    /**
     * This no-argument constructor leaves every field null. Gson can create an instance through it
     * and then fill the fields by reflection.
     */
    public ThemeConfigModel() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Each read passes the class loader of
     * the declared type so the stored class name can be resolved, and the result is cast to the
     * field's type when assigned.
     */
    protected ThemeConfigModel(Parcel in) {
        super(in);
        this.mTopThemeModel = in.readParcelable(TabThemeModel.class.getClassLoader());
        this.mTopFontModel = in.readParcelable(FontColorModel.class.getClassLoader());
        this.mTopFontSelectedModel = in.readParcelable(FontColorModel.class.getClassLoader());
        this.mSearchModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mBackModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mMoreModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mAddModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mMenuStateModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mCloseModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mAddFriendModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mSettingModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mRefreshModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mShareModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mBottomThemeModel = in.readParcelable(TabThemeModel.class.getClassLoader());
        this.mBottomFontModel = in.readParcelable(FontColorModel.class.getClassLoader());
        this.mBottomFontSelectedModel = in.readParcelable(FontColorModel.class.getClassLoader());
        this.mBlockFontModel = in.readParcelable(FontColorModel.class.getClassLoader());
        this.mBlockFontSelectedModel = in.readParcelable(FontColorModel.class.getClassLoader());
        this.mInfo = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mVideo = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mLocal = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mDiscuss = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mSetting = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mMessageModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mFavModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mOfflineModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mNightModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mLargeBannerModel = in.readParcelable(TabThemeModel.class.getClassLoader());
        this.mLocalIconModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mScanIconModel = in.readParcelable(ThemeButtonModel.class.getClassLoader());
        this.mSearchBarModel = in.readParcelable(ThemeSearchBarModel.class.getClassLoader());
        this.mDiscover = in.readParcelable(ThemeButtonModel.class.getClassLoader());
    }

    /**
     * Android requires this public static CREATOR to turn a Parcel back into a ThemeConfigModel,
     * for example when the object is read from a Bundle.
     */
    public static final Parcelable.Creator<ThemeConfigModel> CREATOR = new Parcelable.Creator<ThemeConfigModel>() {
        @Override
        public ThemeConfigModel createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which is why that constructor need
            // not be public.
            return new ThemeConfigModel(source);
        }

        @Override
        public ThemeConfigModel[] newArray(int size) {
            // Only allocates the array: every slot starts null for the caller to fill.
            return new ThemeConfigModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        // Builds a new anonymous TypeToken subclass on each call. Its getType() keeps
        // ThemeConfigModel as a runtime Type, and this override of the parent's method returns it.
        return new TypeToken<ThemeConfigModel>() {
        }.getType();
    }
}
