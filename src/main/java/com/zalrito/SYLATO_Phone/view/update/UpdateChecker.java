/*
 * Checks for a newer app version in the background and decides whether to show the update screen.
 * doInBackground loads cached version info. It queries the server when the check came from
 * settings, two hours have passed or a ready APK exists, and falls back to the cache when no
 * normal result comes back. With no new version the cached files are cleared. Otherwise
 * shouldShowDialog decides, and it may start a silent Wi-Fi download through DownloadService2.
 * onPostExecute reports resultCode to the listener and starts UpdateActivity with the result's
 * fields as extras. The application context is held weakly.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.config.AppSettings;
import app.device.StoragePaths;
import download.DownloadService2;
import app.update.UpdateFeature;
import app.update.UpdatePrefs;
import app.util.FileStorage;
import app.util.Md5Utils;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppVersionResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppSocialAccountResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class UpdateChecker extends AsyncTask<String, String, AppVersionResult> {
    private final String tag = UpdateChecker.class.getSimpleName();
    private WeakReference<Context> contextRef = null;
    private boolean dismissed = false;
    private boolean settingUpdate = false;
    /**
     * 1 means no new version, doInBackground sets 0 when one exists, and onPostExecute sets 2
     * while the version-check flag in AppSettings is set.
     */
    private int resultCode = 1;

    private UpdateCheckListener listener = null;

    public UpdateChecker(Context context) {
        this.setup(context, false);
    }

    public UpdateChecker(Context context, boolean isSettingUpdate) {
        this.setup(context, isSettingUpdate);
    }

    public void setListener(UpdateCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Downloads only on Wi-Fi and only when UpdateFeature.enabled, with notifications off. The
     * file name comes from buildApkName, so isApkReady can find it later.
     */
    private void startDownload(String versionStr, String noticsStr, String httpUrl, Context context) {
        if (NetworkUtils.isWifiConnected(context)) {
            if (UpdateFeature.enabled){
                boolean showNotification = false;
                DownloadService2.startDownload(context, httpUrl, buildApkName(versionStr,noticsStr), true, 3, showNotification);
            }
        }
    }


    public void dismiss() {
        this.dismissed = true;
    }


    @WorkerThread
    private void clearCache(@NonNull Context context, String version, String noticsStr) {
        // destroy json data cache
        File jsonCachedFile = FileStorage.getInstance().findFileInFilesDir(StoragePaths.DATA_STR_DIR, "app_version", context);
        if (jsonCachedFile != null && jsonCachedFile.isFile()) {
            boolean isDeleteSuccess = jsonCachedFile.delete();
            String method = "[destroy cache]";
            new StringBuilder().append(method).append("destroy api data result：").append(isDeleteSuccess);
        }
        //destroy the cached apk file
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(noticsStr)) {
            String apkPath = getApkPath(version, noticsStr);
            File apkFile = new File(apkPath);
            if (apkFile.isFile() && apkFile.exists()) {
                boolean isDeleteSuccess = apkFile.delete();
                String method = "[destroy cache]";
                new StringBuilder().append(method).append("delete apk file result：").append(isDeleteSuccess);
            }
            File tmpApkFile = new File(apkPath + ".temp");
            if (tmpApkFile.isFile() && tmpApkFile.exists()) {
                boolean isDeleteSuccess = tmpApkFile.delete();
                String method = "[destroy cache]";
                new StringBuilder().append(method).append("delete tmp apk file result：").append(isDeleteSuccess);
            }
        }
    }

    /**
     * Returns "" when the context is gone; a File for "" is not a file, so isApkReady then reports
     * false.
     */
    private String getApkPath(String version, String nodeInfoPk){
        if(contextRef == null || contextRef.get() == null){
            return "";
        }
        String dirPath = FileStorage.getInstance().getFilesDirPath(StoragePaths.APK_DIR, contextRef.get());
        String fileName = buildApkName(version, nodeInfoPk);
        return dirPath + File.separator + fileName;
    }

    /**
     * For example, version "5.2.1" and key "gp" give "SYLATO_v5.2.1_gp.apk"; either value empty
     * gives "".
     */
    static String buildApkName(String versionStr ,String nodeInfoPck){
        if(TextUtils.isEmpty(versionStr) || TextUtils.isEmpty(nodeInfoPck)){
            return "";
        }
        return "SYLATO_v" + versionStr + "_" + nodeInfoPck + ".apk";
    }

    /**
     * A forced update takes precedence over a forced notice: 2 for a forced update, 1 for a forced
     * notice, 0 otherwise.
     */
    private int getUpdateType(@NonNull AppVersionResult appVersionResult) {
        if (appVersionResult.isForceUpdate()) {
            return 2;
        } else if (appVersionResult.getIsForceNotice()) {
            return 1;
        } else {
            return 0;
        }
    }

    private void setup(Context context, boolean isSettingUpdate) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.settingUpdate = isSettingUpdate;
    }

    /*
     * check whether the downloaded apk is ready for install
     */

    private boolean isApkReady(String versionStr, String nodeInfoPk,String fileMd5) {
        String apkPath = getApkPath(versionStr, nodeInfoPk);
        File apkFile = new File(apkPath);
        if (apkFile.isFile() && !TextUtils.isEmpty(fileMd5)) {
            return fileMd5.equals(Md5Utils.fileMd5(apkFile));
        }
        return apkFile.isFile();
    }


    /*
     * determine whether the update dialog should be shown
     */
    private boolean shouldShowDialog(Context context, @NonNull AppVersionResult appVersionResult) {
        if (this.settingUpdate) {
            return true;
        }
        boolean isVersionCheckChecking = AppSettings.getInstance(context).isNewVersionChecking();

        if (isVersionCheckChecking) {
            return false;
        }
        int update_type = this.getUpdateType(appVersionResult);

        boolean showUpdate = false;
        switch (update_type) {
            case 2: //force update
                return true;
            case 1: //force notice
                showUpdate = true;
                break;
            case 0: //optional update
                // An optional update shows when no last version is stored or the server version is
                // higher, for example a stored "5.2.0" against "5.2.1".
                String last_version = AppSettings.getInstance(context).getNewVersionLastVersion();
                boolean isVersionEmpty = TextUtils.isEmpty(last_version);
                new StringBuilder().append("[check show Dialog]last notice update version：").append(last_version);
                boolean isVersionHigher = VersionUtils.isVersionHigher(last_version, appVersionResult.getVersion());
                new StringBuilder().append("[check show Dialog]is version higher than last：").append(isVersionHigher);
                showUpdate = isVersionEmpty || isVersionHigher;
                break;
        }

        String httpUrl = appVersionResult.getUrl();
        String versionStr = appVersionResult.getVersion();
        String nodeInfoPk = appVersionResult.getNoticeKey();
        String md5Str     = appVersionResult.getFileMd5();
        // An empty URL suppresses the dialog for forced-notice and optional updates.
        if(TextUtils.isEmpty(httpUrl)){
            showUpdate = false;
        }

        boolean isApkFileReady = this.isApkReady(versionStr,nodeInfoPk,md5Str);
        new StringBuilder().append("[check show Dialog]apk is ready：").append(isApkFileReady);
        // An update that should show but has no ready APK starts a background download. With
        // UpdateFeature enabled, the dialog appears only on a later check, once that APK is ready.
        if (showUpdate && !isApkFileReady) {
            this.startDownload(versionStr, nodeInfoPk, httpUrl, context);
        }
        if(UpdateFeature.enabled){
            return showUpdate && isApkFileReady;
        }else{
            return showUpdate;
        }
    }

    /*
     * refresh the social account info
     */
    private void refreshSocialAccount(Context context) {
        // only when the last version check is over 30 minutes ago
        long disTimeLine = 30 * 60 * 1000;
        // doInBackground stores the current time as the last check time after a normal server
        // result, so the refresh runs only when this run did not store a new time and the stored
        // one is more than 30 minutes old.
        boolean isOverCheckUpdateTime = System.currentTimeMillis() - AppSettings.getInstance(context).getNewVersionLastCheckTime() > disTimeLine;
        if (!isOverCheckUpdateTime) {
            return;
        }

        AppSocialAccountResult appSocialAccount = SocialAccountUtils.getEnableSocialAccount(context);
        String skey = appSocialAccount.getSkey();
        AppService.getInstance().getSocialAccountInfo_OL(skey);
    }

    @Override
    @Nullable
    protected AppVersionResult doInBackground(String... params) {
        // The weakly held context may already have been collected.
        Context context = this.contextRef.get();
        if (context == null) {
            return null;
        }
        //load the version info from cache
        AppVersionResult cachedVersionResult = AppVersionLoader.loadCachedVersion(context);

        String versionStr = cachedVersionResult.getVersion();
        String noticesStr = cachedVersionResult.getNoticeKey();
        String md5Str     = cachedVersionResult.getFileMd5();
        boolean isApkFileReady = this.isApkReady(versionStr,noticesStr,md5Str);
        new StringBuilder().append("check apk is ready:").append(isApkFileReady);

        //check whether the version info needs to be fetched from the server
        long currentTimeMillis = System.currentTimeMillis();
        // 2 hours is 7,200,000 ms.
        long timeLineMS = 2 * 60 * 60 * 1000;// 2 hours
        long disTime = currentTimeMillis - AppSettings.getInstance(context).getNewVersionLastCheckTime();
        boolean isOverTime = disTime >= timeLineMS;
        boolean needDoHttpRequest = this.settingUpdate || isOverTime || isApkFileReady;
        new StringBuilder().append("is need get data from network：").append(needDoHttpRequest).append("(isSettingUpdate:")
                .append(this.settingUpdate).append(")(isOverCheckUpdateTime:").append(isOverTime).append(")(isApkFileReady:")
                .append(isApkFileReady).append(")");
        AppVersionResult appVersionResult = null;
        if (needDoHttpRequest) {
            appVersionResult = AppVersionLoader.fetchVersionFromServer(context);
        }
        // Only a normal server result moves the last-check time; a failed or skipped request falls
        // back to the cached result.
        if (AppBasicProResult.isNormal(appVersionResult)) {
            AppSettings.getInstance(context).setNewVersionLastCheckTime(currentTimeMillis);
        } else {
            appVersionResult = cachedVersionResult;
        }

        boolean hasNewVersion = VersionUtils.hasNewVersion(appVersionResult);
        new StringBuilder().append("has new version：").append(hasNewVersion);
        //according to if has new version to determine status
        if (!hasNewVersion) {
            // Clears files named from the cached version and key, not from the server result.
            this.clearCache(context, versionStr, noticesStr);
        } else {
            this.resultCode = 0;
        }
        AppSettings.getInstance(context).setNewVersionHasNew(hasNewVersion);
        //only when not triggered from the settings
        if (!this.settingUpdate) {
            this.refreshSocialAccount(context);
        }
        // The early return for no new version comes after the flag and social-account steps so
        // that both still run.
        if(!hasNewVersion){
            return null;
        }

        boolean shouldShowDialog = this.shouldShowDialog(context, appVersionResult);
        new StringBuilder().append("[check show dialog result]：").append(shouldShowDialog);
        if (shouldShowDialog) {
            return appVersionResult;
        }
        return null;
    }

    @Override
    protected void onPostExecute(AppVersionResult result) {
        super.onPostExecute(result);
        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        if (this.listener != null) {
            // A set version-check flag overrides the code with 2, telling the listener the
            // download has not finished.
            boolean isVersionCheckChecking = AppSettings.getInstance(context).isNewVersionChecking();
            if(isVersionCheckChecking){
                this.resultCode = 2;//apk has not download finished,need wait
            }
            this.listener.onCheckResult(this.resultCode);
        }
        // UpdateActivity is not started while the version-check flag is set, even with a result.
        if(result!=null && !AppSettings.getInstance(context).isNewVersionChecking()){
            // the result's fields as the extras UpdateDialogFragment reads (UpdateInfo)
            AppSettings.getInstance(context).setBooleanPref(UpdatePrefs.KEY_UPDATE, true);
            Intent intent = new Intent(context, UpdateActivity.class);
            intent.putExtra("DOWNLOAD_URL", result.getUrl());
            intent.putExtra("CONTENT_DES", result.getDescription());
            intent.putExtra("VERSION", result.getVersion());
            intent.putExtra("BUTTONTITLE", result.getDownloadText());
            intent.putExtra("MARKETURI", result.getMarketUri());
            intent.putExtra("COMPONENTNAME", result.getComponentName());
            intent.putExtra("WEBURL", result.getWebUrl());
            intent.putExtra("TITLE", result.getTitle());
            intent.putExtra("MARKETDOWNLOAD_URL", result.getMarketDownloadUrl());
            intent.putExtra("MarketDownloadDialog_title", result.getMarketDownloadDialogTitle());
            intent.putExtra("MarketDownloadDialog_message", result.getMarketDownloadDialogContent());
            intent.putExtra("MarketDownloadDialog_yes", result.getMarketDownloadDialogYes());
            intent.putExtra("MarketDownloadDialog_no", result.getMarketDownloadDialogNo());
            intent.putExtra("UPDATE_IS_SPECAIL_MARTKET", result.getIsMarketSpecial());
            intent.putExtra("FORCE_UPDATE", result.isForceUpdate());
            intent.putExtra("CHANNEL", result.getNoticeKey());
            intent.putExtra(UpdatePrefs.FILE_MD5_KEY, result.getFileMd5());
            // FLAG_ACTIVITY_NEW_TASK is needed because the context is the application context, not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.listener != null) {
            this.listener.onCheckStart();
        }
        new StringBuilder().append("start check update:").append(this.settingUpdate ? "user Click" : "auto background");
    }

    /**
     * callback when update
     */
    public interface UpdateCheckListener {
        void onCheckStart();

        void onCheckResult(int resultCode);
    }
}
