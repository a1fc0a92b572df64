/*
 * Describes a browser page's share menu: whether it is shown, its icon URLs, whether a button
 * needs rendering, and a nested statistics model, all mapped by Gson from the server's JSON keys.
 * It is passed between components as a Parcelable. isNeedRenderButton and isShareEnable turn the
 * string flags into booleans, ignoring case.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BrowserShareMenuModel extends BasicProObject {

    @SerializedName("show_share_menu")
    private String mShowShareMenu;

    @SerializedName("share_icon")
    private String mShareIconUrl;

    @SerializedName("share_immersion_icon")
    private String mShareImmersionIcon;

    @SerializedName("need_render")
    private String mNeedRender;

    @SerializedName("baidu_stat")
    private BrowserShareBaiduStatModel mBaiduStatModel;

    public BrowserShareMenuModel() {
    }

    /**
     * The nested stat model is written last with writeParcelable, so a null model comes back as
     * null in the Parcel constructor, which follows this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mShowShareMenu);
        dest.writeString(this.mShareIconUrl);
        dest.writeString(this.mShareImmersionIcon);
        dest.writeString(this.mNeedRender);
        dest.writeParcelable(this.mBaiduStatModel, flags);
    }

    protected BrowserShareMenuModel(Parcel in) {
        super(in);
        this.mShowShareMenu = in.readString();
        this.mShareIconUrl = in.readString();
        this.mShareImmersionIcon = in.readString();
        this.mNeedRender = in.readString();
        this.mBaiduStatModel = in.readParcelable(BrowserShareBaiduStatModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<BrowserShareMenuModel> CREATOR = new Parcelable.Creator<BrowserShareMenuModel>() {
        @Override
        public BrowserShareMenuModel createFromParcel(Parcel source) {
            return new BrowserShareMenuModel(source);
        }

        @Override
        public BrowserShareMenuModel[] newArray(int size) {
            return new BrowserShareMenuModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<BrowserShareMenuModel>() {
        }.getType();
    }

    public String getShowShareMenu() {
        return mShowShareMenu;
    }


    public String getShareIconUrl() {
        return mShareIconUrl;
    }

    public String getShareImmersionIcon() {
        return mShareImmersionIcon;
    }

    public BrowserShareBaiduStatModel getBaiduStatModel() {
        return mBaiduStatModel;
    }

    public void setShowShareMenu(String mShowShareMenu) {
        this.mShowShareMenu = mShowShareMenu;
    }

    public void setShareIconUrl(String mShareIconUrl) {
        this.mShareIconUrl = mShareIconUrl;
    }

    public void setShareImmersionIcon(String mShareImmersionIcon) {
        this.mShareImmersionIcon = mShareImmersionIcon;
    }

    public String getNeedRender() {
        return mNeedRender;
    }

    public void setNeedRender(String mNeedRender) {
        this.mNeedRender = mNeedRender;
    }

    public void setBaiduStatModel(BrowserShareBaiduStatModel mBaiduStatModel) {
        this.mBaiduStatModel = mBaiduStatModel;
    }

    /**
     * An empty or missing need_render means the button is rendered. Otherwise need_render must be
     * "y" in either case and show_share_menu only has to be non-empty: need_render "Y" with
     * show_share_menu "N" still gives true, while need_render "N" gives false whatever the menu
     * flag is.
     */
    public boolean isNeedRenderButton() {
        if (TextUtils.isEmpty(mNeedRender)) {
            return true;
        }

        return !TextUtils.isEmpty(mShowShareMenu) && "y".equals(mNeedRender.toLowerCase());
    }

    /**
     * True only when show_share_menu is "y" or "Y"; a null or empty value returns false before
     * toLowerCase is reached.
     */
    public boolean isShareEnable(){
        return !TextUtils.isEmpty(mShowShareMenu) && "y".equals(mShowShareMenu.toLowerCase());
    }
}
