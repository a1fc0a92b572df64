/*
 * Stores the app's user settings and small state flags in one SharedPreferences file, opened once
 * through PrefsCache and reached through a lazily created process-wide singleton. Most methods are
 * thin typed getters and setters over fixed keys, and each setter commits at once; a few generic
 * methods take the key from the caller. Login state spans two stores: saveLoginInfo and
 * clearLoginInfo keep the uid and token in SettingsStore in step with this file, and isLoggedIn,
 * getPlainLoginEmail and isAutoSync read what those two leave behind. Timestamp helpers record
 * System.currentTimeMillis or DateUtils values for throttling checks such as isUpdatePushDue.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.DeviceParams;
import app.device.PrefsCache;
import app.util.DateUtils;

import com.zalrito.SYLATO_Phone.view.components.ArticleComponentManager;

public class AppSettings {

    /**
     * Volatile so that, under the double-checked locking in getInstance, a thread that sees a
     * non-null instance also sees its fully constructed fields.
     */
    private static volatile AppSettings instance = null;

    /**
     * One preferences file shared by every accessor; it is assigned in the private constructor,
     * which getInstance runs at most once.
     */
    private static SharedPreferences prefs = null;

    /**
     * Application context, used to reach SettingsStore and ArticleComponentManager while saving
     * and clearing login data.
     */
    private Context context;

    /**
     * 私有化构造方法
     */
    private AppSettings(Context context) {
        prefs = PrefsCache.getPreferences(context, "MyBoxShareDB");
        this.context = context;
    }

    public static AppSettings getInstance(Context context) {
        // 双重检查锁定（DCL）
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    // Passes the application context so the process-long singleton never holds an
                    // Activity; the context from the first call is the one kept, and later
                    // arguments are ignored.
                    instance = new AppSettings(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 记录当前时间为参数更新时间
     */
    public boolean updateUsbParamsTime() {
        long usbTime = System.currentTimeMillis();
        // commit writes synchronously and returns true only when the change reached storage, so
        // every setter in this class blocks its caller until the disk write ends.
        return prefs.edit().putLong("usb_params_time_key", usbTime).commit();

    }

    public long getUsbParamsTime() {
        // Returns 0 until a time has been stored under this key.
        return prefs.getLong("usb_params_time_key", 0L);
    }

    public boolean updateUsbSubmitTime() {
        long usbTime = System.currentTimeMillis();
        return prefs.edit().putLong("usb_submit_time_key", usbTime).commit();
    }

    public long getUsbSubmitTime() {
        return prefs.getLong("usb_submit_time_key", 0L);
    }

    /**
     * 判断推送属性是否需要更新（距上次记录超过3小时，或系统时间早于记录时间）
     *
     * @return true，需要更新；false不需要更新。
     */
    public boolean isUpdatePushDue() {
        String key = "UpdatePushAttribute";
        long createTime = prefs.getLong(key, 0L);
        long curTime = System.currentTimeMillis();
        // 10800000 ms is three hours. With a stored time T, a check at T plus two hours gives
        // false, and one at T plus three hours and one millisecond gives true; when nothing is
        // stored T is 0, so any current clock reading makes it due.
        boolean flag = curTime - 10800000L > createTime;
        boolean timeError = curTime < createTime;
        return flag || timeError;
    }

    public boolean setUpdatePushTime() {
        String key = "UpdatePushAttribute";
        long time = System.currentTimeMillis();
        return prefs.edit().putLong(key, time).commit();
    }

    public String getUserCredit() {
        String key = "user_credit";
        // Falls back to the string "0" when no credit has been saved.
        return prefs.getString(key, "0");
    }

    public boolean isLocalPvCache() {
        String key = "local_pv_cache";
        return prefs.getBoolean(key, false);
    }

    public void setLocalPvCache(boolean isLocalCache) {
        String key = "local_pv_cache";
        prefs.edit().putBoolean(key, isLocalCache).commit();
    }

    public boolean setUserCredit(String credit) {
        String key = "user_credit";
        return prefs.edit().putString(key, credit).commit();
    }

    public String getPlainLoginEmail() {
        // 只能是未绑定的
        if (isLoggedIn()) {
            String email = getLoginEmail();
            if (email != null) {
                boolean bind = !email.trim().endsWith("weibo.zk");
                bind = bind && !email.trim().endsWith("qq.zk");
                bind = bind && !email.trim().endsWith("wechat.zk");
                return bind ? email : null;
            }
        }
        return null;
    }

    public int getPostListSortType() {
        final String key = "postlistsorttype";
        DeviceParams params = DeviceParams.getInstance();
        // A stored sort type always wins; only the default used when nothing is stored depends on
        // DeviceParams, giving 1 when its postListSortType is 1 and 2 for any other value.
        if (params.postListSortType == 1) {
            return prefs.getInt(key, 1);
        } else {
            return prefs.getInt(key, 2);
        }
    }

    public boolean isAutoSync() {
        final String key = "dlosedid_autosync_key";
        // Defaults to true, and clearLoginInfo removes this key, so after logout the setting reads
        // true again.
        return prefs.getBoolean(key, true);
    }

    public boolean setPostListSortType(int sortType) {
        final String key = "postlistsorttype";
        return prefs.edit().putInt(key, sortType).commit();
    }

    public void setSylatoClubSubText(String text) {
        final String key = "sylatoClubSubText";
        prefs.edit().putString(key, text).commit();
    }

    public boolean isDonotKeepActivitiesTip() {
        final String key = "DonotKeepActivitiesTip";
        return prefs.getBoolean(key, true);
    }

    public boolean setDonotKeepActivitiesTip(boolean isTip) {
        final String key = "DonotKeepActivitiesTip";
        return prefs.edit().putBoolean(key, isTip).commit();
    }

    public boolean isInitOriginalIcon() {
        String key = "initOriginalIcon";
        return prefs.getBoolean(key, false);
    }

    public void markOriginalIconInitialized() {
        String key = "initOriginalIcon";
        prefs.edit().putBoolean(key, true).commit();
    }

    public boolean isLoggedIn() {
        // Only the key's presence counts, not its value. Android treats putString with null as a
        // removal, so saveLoginInfo with a null uid leaves this false.
        return prefs.contains("dlosedid_current_uid_key");
    }

    public String getStringPref(String key) {
        // Null when the key is absent; like the other typed reads, this throws ClassCastException
        // if the key holds a value of another type.
        return prefs.getString(key, null);
    }

    public boolean getBooleanPref(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean hasPlainLoginEmail() {
        return (getPlainLoginEmail() != null);
    }

    public boolean isNeedSyncFromReload() {
        return prefs.getBoolean("dlosedid_needsync_fromreload_key", false);
    }

    /**
     * 保存登录信息
     *
     * @param uid
     * @param token
     * @param email
     */
    public boolean saveLoginInfo(String uid, String password, String token, String email) {
        // The uid and token go to SettingsStore as well as to this file, and clearLoginInfo
        // removes them from both, so a change to these keys must touch both places. The email is
        // kept only here.
        SettingsStore.putString(context, "dlosedid_current_uid_key", uid);
        SettingsStore.putString(context, "dlosedid_current_token_key", token);
        // The three puts share one editor and land in a single commit, so they are written
        // together.
        return prefs.edit().putString("dlosedid_current_uid_key", uid).putString("dlosedid_current_token_key", token).putString("dlosedid_current_email_key", email)
                .commit();
    }

    /**
     * 保存上次尝试同步的时间戳
     */
    public boolean saveLastTrySyncTime() {
        // Long.valueOf parses the returned string as a decimal number and throws
        // NumberFormatException if it is not one; the result is stored as a long.
        Long time = Long.valueOf(DateUtils.getCurrentTimeSecondsString());
        return prefs.edit().putLong("dlosedid_last_try_sync_time_key", time).commit();
    }
    //保存用户中心数据刷新时段
    public void saveLastUpdateUserInfoTime() {
        String time = DateUtils.getCurrentDate();
        prefs.edit().putString("lastUpdateUserInfoTime", time).commit();
    }
    public boolean isFeatureDisabled() {
        return false;
    }

    /**
     * 检测版本更新
     */
    public boolean isNewVersionChecking() {
        return prefs.getBoolean("newversion_isstartcheck", false);
    }

    /**
     * 设置检测版本更新
     */
    public boolean setNewVersionStartCheck(boolean isStartCheck) {
        return prefs.edit().putBoolean("newversion_isstartcheck", isStartCheck).commit();
    }

    public boolean setBooleanValue(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean setBooleanPref(String key, boolean value) {
        // Writes exactly as setBooleanValue does, and getBooleanPref and getBooleanValue read with
        // the same false default, so the names are interchangeable.
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean getBooleanValue(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean value) {
        // Unlike getBooleanValue, the caller chooses the value returned when the key is absent.
        return prefs.getBoolean(key, value);
    }

    public boolean setIntegerValue(String key, Integer value) {
        // The Integer is unboxed for putInt, so a null value throws NullPointerException and
        // nothing is committed; setLongValue behaves the same for a null Long.
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean setLongValue(String key, Long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean setStringValue(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean containsKey(String key) {
        // True whenever any value is stored under the key, whatever its type.
        return prefs.contains(key);
    }

    public boolean removePref(String key) {
        return prefs.edit().remove(key).commit();
    }

    public long getLastSyncServerTime() {
        return prefs.getLong("dlosedid_last_sync_server_time_key", 0);
    }

    public void setLastSyncServerTime(long lastSyncServerTime) {
        prefs.edit().putLong("dlosedid_last_sync_server_time_key", lastSyncServerTime).commit();
    }

    public long getLastSyncSuccessTime() {
        return prefs.getLong("dlosedid_last_sync_success_time_key", 0);
    }

    public void setLastSyncSuccessTime(long lastSyncSuccessTime) {
        prefs.edit().putLong("dlosedid_last_sync_success_time_key", lastSyncSuccessTime).commit();
    }

    public long getNewVersionLastCheckTime() {
        return prefs.getLong("newversion_lastchecktime", 0L);
    }

    public boolean setNewVersionLastCheckTime(long lastCheckTime) {
        return prefs.edit().putLong("newversion_lastchecktime", lastCheckTime).commit();
    }

    public String getNewVersionLastVersion() {
        return prefs.getString("newversion_lastversion", null);
    }

    public boolean setNewVersionLastVersion(String version) {
        return prefs.edit().putString("newversion_lastversion", version).commit();
    }

    /**
     * 是否有新版本
     */
    public boolean setNewVersionHasNew(boolean hasNewVersion) {
        return prefs.edit().putBoolean("newversion_hasnewversion", hasNewVersion).commit();
    }

    /**
     * 获取最新一次上次修改时间
     */
    public String getLastUpdateUserInfoTime() {
        // Returns an empty string rather than null when saveLastUpdateUserInfoTime has never run.
        return prefs.getString("lastUpdateUserInfoTime","");
    }

    public String getLoginUid() {
        return prefs.getString("dlosedid_current_uid_key", null);
    }

    public String getLoginToken() {
        return prefs.getString("dlosedid_current_token_key", null);
    }

    public String getLoginEmail() {
        return prefs.getString("dlosedid_current_email_key", null);
    }

    public boolean clearLoginInfo() {
        // 清除标志位
        ArticleComponentManager.getInstance(context).clearCache();
        SettingsStore.remove(context, "dlosedid_current_uid_key");
        // After this commit isLoggedIn is false, so getPlainLoginEmail returns null even though
        // the email key is left in place; isAutoSync returns to its default of true because its
        // key is removed too.
        SettingsStore.remove(context, "dlosedid_current_token_key");
        // 清除SharePreference
        return prefs.edit().remove("dlosedid_current_uid_key")
                .remove("dlosedid_current_password_key")
                .remove("dlosedid_current_token_key")
                .remove("dlosedid_needsync_fromreload_key")
                .remove("dlosedid_autosync_key").commit();
    }

    public boolean setFirstLike(boolean isLike) {
        return prefs.edit().putBoolean("isfirstlike", isLike).commit();
    }

    public boolean setWeixinClick(boolean isClick) {
        return prefs.edit().putBoolean("isWeixinClick", isClick).commit();
    }

    public boolean setQQClick(boolean isClick) {
        return prefs.edit().putBoolean("isQQClick", isClick).commit();
    }

    public boolean setQQZoneClick(boolean isClick) {
        return prefs.edit().putBoolean("isQQZoneClick", isClick).commit();
    }

    public boolean setNeedSyncFromReloadKey(boolean flag) {
        // Same key as setNeedSyncFromReload, read back by isNeedSyncFromReload.
        return prefs.edit().putBoolean("dlosedid_needsync_fromreload_key", flag).commit();
    }

    public boolean setMorethanonceSync(boolean flag) {
        return prefs.edit().putBoolean("dlosedid_morethanonce_sync_key", flag).commit();
    }

    public boolean setNeedMessagePull(boolean flag) {
        String key = "isneed_message_pull";
        return prefs.edit().putBoolean(key, flag).commit();
    }

    public boolean setDlosedidChangeAddedBlock(boolean flag) {
        return prefs.edit().putBoolean("dlosedid_change_addedblock_key", flag).commit();
    }

    public boolean isDlosedidChangeAddedBlock() {
        return prefs.getBoolean("dlosedid_change_addedblock_key", false);
    }

    public boolean setAppNewPosition(int position) {
        return prefs.edit().putInt("AppNewPosition", position).commit();
    }

    public boolean setBlockNewPosition(int position) {
        return prefs.edit().putInt("BlockNewPosition", position).commit();
    }

    public boolean setDownPicTipNoShow(boolean isShow) {
        return prefs.edit().putBoolean("isDownPicTipNoShow", isShow).commit();
    }

    public boolean setDownRawPic(boolean isDownRaw) {
        return prefs.edit().putBoolean("isDownRawPic", isDownRaw).commit();
    }

    public boolean setLaunchNeedSort(boolean isNeedSort) {
        return prefs.edit().putBoolean("launchNeedSort", isNeedSort).commit();
    }

    public boolean isLaunchNeedSort() {
        return prefs.getBoolean("launchNeedSort", false);
    }

    public boolean setHadForceAddTodayNews(boolean isForceAdd) {
        return prefs.edit().putBoolean("HadForceAddTodayNews", isForceAdd).commit();
    }

    public boolean isHadForceAddTodayNews() {
        return prefs.getBoolean("HadForceAddTodayNews", false);
    }

    public void setSylatoClubExpiredTime(String expiredTime) {
        prefs.edit().putString("zakerclub_expired_time", expiredTime).commit();
    }

    public String getSylatoClubExpiredTime() {
        return prefs.getString("zakerclub_expired_time", "");
    }

    public void setMallExpiredTime(String expiredTime) {
        prefs.edit().putString("mallexpired_time", expiredTime).commit();
    }

    public String getMallExpiredTime() {
        return prefs.getString("mallexpired_time", "");
    }

    public void setCreditMallSubText(String text) {
        prefs.edit().putString("creditMallSubText", text).commit();
    }

    public void setChannelSubscriptionLoginRemind(boolean isRemind) {
        prefs.edit().putBoolean("channel_subscription_login_remind", isRemind).commit();
    }

    public boolean setNeedSyncFromReload(boolean flag) {
        return prefs.edit().putBoolean("dlosedid_needsync_fromreload_key", flag).commit();
    }

    public Long getLongValue(String key) {
        // The primitive read is boxed into a Long; a missing key gives 0, never null.
        return prefs.getLong(key, 0);
    }

    public int getIntValue(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public SharedPreferences getPrefs() {
        // Hands out the shared instance itself, so callers can read or edit any key of this file
        // directly; their edits are written only when they commit or apply them.
        return prefs;
    }

    public void setAutoCleanCacheInterval(long time) {
        prefs.edit().putLong("auto_clean_cache_interval", time).commit();
    }

    public long getAutoCleanCacheInterval(long defValue) {
        // The caller's defValue is returned until an interval has been stored.
        return prefs.getLong("auto_clean_cache_interval", defValue);
    }

    public boolean isChannelSubscriptionLoginRemind() {
        return prefs.getBoolean("channel_subscription_login_remind", false);
    }

    public boolean clearSnsCheckNewMsgTime() {
        // After removal, reads of this key return whatever default the reader passes.
        return prefs.edit().remove("setSnsCheckNewMsgTime").commit();

    }

    public boolean setLoginSylatoType(String loginType) {
        return prefs.edit().putString("loginSYLATOTypeKey", loginType).commit();
    }
}
