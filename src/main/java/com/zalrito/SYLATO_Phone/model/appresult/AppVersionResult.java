/*
 * Holds an app version response made entirely of strings: version, download and market URLs,
 * dialog and notice texts, force flags and a file checksum. Gson fills it through getGsonType
 * using the SerializedName keys, and it travels as a Parcelable. writeToParcel writes the
 * superclass state and then 22 strings in one fixed order, and the Parcel constructor reads them
 * back in that same order. Any field added, removed or moved must therefore change both methods
 * together. The two force flags are kept as strings and become booleans only in getIsForceNotice
 * and isForceUpdate.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppVersionResult extends AppBasicProResult {

    private static final long serialVersionUID = 2245428128879596743L;
    //skey
    @SerializedName("skey")
    private String skey = "0";
    // 版本
    @SerializedName("version")
    private String version;
    // 下载地址
    @SerializedName("url")
    private String url;
    // 更新内容
    @SerializedName("description")
    private String description;
    // 标题
    @SerializedName("title")
    private String title;
    /**
     * The response spells these keys noticationTitle, noticationSubTitle and noticationTip. The
     * key strings must stay as they are even if the fields are renamed.
     */
    @SerializedName("noticationTitle")
    private String noticationTitle;
    @SerializedName("noticationSubTitle")
    private String noticationSubTitle;
    @SerializedName("noticationTip")
    private String noticationTip;
    /**
     * Gson matches key strings exactly, case included, so MarketUri, ComponentName and WebUrl must
     * keep their capital letters.
     */
    @SerializedName("MarketUri")
    private String marketUri;
    @SerializedName("ComponentName")
    private String componentName;
    @SerializedName("WebUrl")
    private String webUrl;

    /**
     * The key dowload_text is spelled differently from the field name, and this annotation bridges
     * the two.
     */
    @SerializedName("dowload_text")
    private String downloadText;

    @SerializedName("MarketDownloadUrl")
    private String marketDownloadUrl;

    /**
     * These four keys share the MarketDownloadDialog_ prefix. The one ending in message maps onto
     * marketDownloadDialogContent.
     */
    @SerializedName("MarketDownloadDialog_title")
    private String marketDownloadDialogTitle;

    @SerializedName("MarketDownloadDialog_message")
    private String marketDownloadDialogContent;

    @SerializedName("MarketDownloadDialog_yes")
    private String marketDownloadDialogYes;

    @SerializedName("MarketDownloadDialog_no")
    private String marketDownloadDialogNo;

    /**
     * Kept as the raw string from the response, and no getter here turns it into a boolean.
     */
    @SerializedName("isMarketSpecial")
    private String isMarketSpecial;

    /** "N"或者"Y",强制更新时提示下载的notice是否必现 */
    @SerializedName("force_notice")
    private String isForceNotice;

    /** 强制更新时提示下载的notice的key */
    @SerializedName("notice_key")
    private String noticeKey;

    /** "N"或者"Y" ,是否强制更新 */
    @SerializedName("force_update")
    private String isForceUpdate;

    /**
     * Carried as the string from the response, and nothing in this class checks it against a file.
     */
    @SerializedName("file_md5")
    private String fileMd5;

    public AppVersionResult() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppVersionResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This order is the wire layout: skey first and fileMd5 last, right after the superclass
        // data.
        dest.writeString(this.skey);
        dest.writeString(this.version);
        dest.writeString(this.url);
        dest.writeString(this.description);
        dest.writeString(this.title);
        dest.writeString(this.noticationTitle);
        dest.writeString(this.noticationSubTitle);
        dest.writeString(this.noticationTip);
        dest.writeString(this.marketUri);
        dest.writeString(this.componentName);
        dest.writeString(this.webUrl);
        dest.writeString(this.downloadText);
        dest.writeString(this.marketDownloadUrl);
        dest.writeString(this.marketDownloadDialogTitle);
        dest.writeString(this.marketDownloadDialogContent);
        dest.writeString(this.marketDownloadDialogYes);
        dest.writeString(this.marketDownloadDialogNo);
        dest.writeString(this.isMarketSpecial);
        dest.writeString(this.isForceNotice);
        dest.writeString(this.noticeKey);
        dest.writeString(this.isForceUpdate);
        dest.writeString(this.fileMd5);
    }

    protected AppVersionResult(Parcel in) {
        super(in);
        // Each readString takes the next string in the parcel, so this list must match
        // writeToParcel line for line. A null written there reads back as null.
        this.skey = in.readString();
        this.version = in.readString();
        this.url = in.readString();
        this.description = in.readString();
        this.title = in.readString();
        this.noticationTitle = in.readString();
        this.noticationSubTitle = in.readString();
        this.noticationTip = in.readString();
        this.marketUri = in.readString();
        this.componentName = in.readString();
        this.webUrl = in.readString();
        this.downloadText = in.readString();
        this.marketDownloadUrl = in.readString();
        this.marketDownloadDialogTitle = in.readString();
        this.marketDownloadDialogContent = in.readString();
        this.marketDownloadDialogYes = in.readString();
        this.marketDownloadDialogNo = in.readString();
        this.isMarketSpecial = in.readString();
        this.isForceNotice = in.readString();
        this.noticeKey = in.readString();
        this.isForceUpdate = in.readString();
        this.fileMd5 = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild instances from a parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<AppVersionResult> CREATOR = new Parcelable.Creator<AppVersionResult>() {
        @Override
        public AppVersionResult createFromParcel(Parcel source) {
            return new AppVersionResult(source);
        }

        @Override
        public AppVersionResult[] newArray(int size) {
            return new AppVersionResult[size];
        }
    };

    /**
     * Returns 0, the value for a parcel that holds no file descriptors. This class itself writes
     * only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadText() {
        return downloadText;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    /**
     * True only for the exact string "Y". "N", "y" and null all give false, and a null field does
     * not throw, because the literal is the receiver of equals.
     */
    public boolean getIsForceNotice() {
        return ("Y").equals(isForceNotice);
    }

    public String getIsMarketSpecial() {
        return isMarketSpecial;
    }

    public String getMarketDownloadDialogContent() {
        return marketDownloadDialogContent;
    }

    public String getMarketDownloadDialogNo() {
        return marketDownloadDialogNo;
    }

    public String getMarketDownloadDialogTitle() {
        return marketDownloadDialogTitle;
    }

    public String getMarketDownloadDialogYes() {
        return marketDownloadDialogYes;
    }

    public String getMarketDownloadUrl() {
        return marketDownloadUrl;
    }

    public String getMarketUri() {
        return marketUri;
    }

    public String getNoticationSubTitle() {
        return noticationSubTitle;
    }

    public String getNoticationTip() {
        return noticationTip;
    }

    public String getNoticationTitle() {
        return noticationTitle;
    }

    public String getNoticeKey() {
        return noticeKey;
    }

    public String getSkey() {
        return skey;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * Follows the same rule as getIsForceNotice: only "Y" gives true, and a missing force_update
     * key, left null, gives false.
     */
    public boolean isForceUpdate() {
        return ("Y").equals(isForceUpdate);
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setIsMarketSpecial(String isMarketSpecial) {
        this.isMarketSpecial = isMarketSpecial;
    }

    public void setMarketDownloadDialogContent(String marketDownloadDialogContent) {
        this.marketDownloadDialogContent = marketDownloadDialogContent;
    }

    public void setMarketDownloadDialogNo(String marketDownloadDialogNo) {
        this.marketDownloadDialogNo = marketDownloadDialogNo;
    }

    public void setMarketDownloadDialogTitle(String marketDownloadDialogTitle) {
        this.marketDownloadDialogTitle = marketDownloadDialogTitle;
    }

    public void setMarketDownloadDialogYes(String marketDownloadDialogYes) {
        this.marketDownloadDialogYes = marketDownloadDialogYes;
    }

    public void setMarketDownloadUrl(String marketDownloadUrl) {
        this.marketDownloadUrl = marketDownloadUrl;
    }

    public void setMarketUri(String marketUri) {
        this.marketUri = marketUri;
    }

    public void setNoticationSubTitle(String noticationSubTitle) {
        this.noticationSubTitle = noticationSubTitle;
    }

    public void setNoticationTip(String noticationTip) {
        this.noticationTip = noticationTip;
    }

    public void setNoticationTitle(String noticationTitle) {
        this.noticationTitle = noticationTitle;
    }

    /**
     * Accepts null, which replaces the "0" default.
     */
    public void setSkey(String skey) {
        this.skey = skey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
