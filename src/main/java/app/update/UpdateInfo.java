/*
 * Plain holder of one update offer: readFromBundle copies each field from its extra, and the
 * getters hand the values out, with packageName and apkPath the only fields that can be changed
 * afterwards. A null bundle leaves every field as it was; a missing string extra becomes null and
 * a missing boolean false. Each call replaces all the fields, so reading a second bundle also
 * overwrites values set through the setters.
 */
package app.update;

import android.os.Bundle;

/**
 * One offered app update, read from the extras of the update check (the keys that
 * UpdateDialogActivity reads as well).
 */
public class UpdateInfo {

    private String downloadUrl;
    private String contentDes;
    private String version;
    private String buttonTitle;
    private String marketUri;
    private String packageName;
    private String webUrl;
    private String titleText;
    private String marketDownloadUrl;
    private String title;
    private String message;
    private String marketYesText;
    private String marketNoText;
    private boolean specialMarket;
    private boolean forceUpdate;
    private boolean wifiDownloadEnabled;
    private String channel;
    private String fileMd5;
    private String apkPath;

    public void readFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        downloadUrl = bundle.getString("DOWNLOAD_URL");
        contentDes = bundle.getString("CONTENT_DES");
        version = bundle.getString("VERSION");
        buttonTitle = bundle.getString("BUTTONTITLE");
        marketUri = bundle.getString("MARKETURI");
        // The package name comes from the COMPONENTNAME extra; there is no key of its own for it.
        packageName = bundle.getString("COMPONENTNAME");
        webUrl = bundle.getString("WEBURL");
        // titleText is the update dialog's TITLE extra, while title below is the market download
        // dialog's title from a different extra.
        titleText = bundle.getString("TITLE");
        marketDownloadUrl = bundle.getString("MARKETDOWNLOAD_URL");
        title = bundle.getString("MarketDownloadDialog_title");
        message = bundle.getString("MarketDownloadDialog_message");
        marketYesText = bundle.getString("MarketDownloadDialog_yes");
        marketNoText = bundle.getString("MarketDownloadDialog_no");
        // Read as a string under this exact key, not as a boolean; equals is case-sensitive, so
        // "Y" and also "n" make it true, and only a missing extra or "N" makes it false.
        String isSM = bundle.getString("UPDATE_IS_SPECAIL_MARTKET");
        // Any value other than null or "N" counts, as in UpdateDialogActivity.
        specialMarket = !(isSM == null || isSM.equals("N"));
        // Bundle.getBoolean also falls back to false when the extra was put with a non-boolean
        // type.
        forceUpdate = bundle.getBoolean("FORCE_UPDATE", false);
        wifiDownloadEnabled = bundle.getBoolean("WIFI_DOWNLOAD", false);
        channel = bundle.getString("CHANNEL");
        // The key comes from UpdatePrefs, so this reader and the retry path use the same extra.
        fileMd5 = bundle.getString(UpdatePrefs.FILE_MD5_KEY);
        // The APK path comes from the APKNAME extra; setApkPath can replace it later.
        apkPath = bundle.getString("APKNAME");
    }

    public String getDownloadUrl() { return downloadUrl; }
    public String getContentDes() { return contentDes; }
    public String getVersion() { return version; }
    public String getButtonTitle() { return buttonTitle; }
    public String getMarketUri() { return marketUri; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getWebUrl() { return webUrl; }
    public String getTitleText() { return titleText; }
    public String getMarketDownloadUrl() { return marketDownloadUrl; }
    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getMarketYesText() { return marketYesText; }
    public String getMarketNoText() { return marketNoText; }
    public boolean isSpecialMarket() { return specialMarket; }
    public boolean isForceUpdate() { return forceUpdate; }
    public boolean isWifiDownloadEnabled() { return wifiDownloadEnabled; }
    public String getChannel() { return channel; }
    public String getFileMd5() { return fileMd5; }
    public String getApkPath() { return apkPath; }
    public void setApkPath(String apkPath) { this.apkPath = apkPath; }
}
