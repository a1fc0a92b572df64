/*
 * Wraps two SharedPreferences files behind one process-wide instance. Most flags, counters,
 * timestamps and strings live in the root file. Per-channel offline flags, the non-Wi-Fi image
 * flag and the next-entry refresh flag live in the sub file. getInstance must run before anything
 * else, because it creates the instance and sets the static root handle that every other method
 * reads. Each getter supplies its own default, so a missing key returns that default instead of
 * failing. A few values carry the current app version name, so they stop matching after an
 * upgrade; offline channel selection combines sub-file flags with block data from AppService.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.zalrito.future.R;

import app.device.DeviceParams;
import app.device.PrefsCache;
import app.elders.ElderViewStyler;
import app.util.DateUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentStyleUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeColor;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsStore2 {
    /**
     * Set once, by the first getInstance call; every later call returns this same object.
     */
    private static SettingsStore2 instance;
    /**
     * Static but assigned in the constructor, so it is null until getInstance has run once; any
     * method that reads it before then fails.
     */
    private static SharedPreferences rootSettings;
    /**
     * Second preference file; only the offline flags, the non-Wi-Fi image flag and the next-entry
     * refresh flag use it.
     */
    SharedPreferences subSettings = null;
    private Context context;
    /**
     * Key for the sub-file flag read and written by setNextTimeEnterNeedRefresh and
     * isNextTimeEnterNeedRefresh.
     */
    private final String nextTimeRefreshKey = "NEXT_TIME_ENTER_NEED_REFRESH";
    private final String offlinePrefix = "offline_";
    final int modelVersion = 1;

    /**
     * Private, so the only way to get an instance is getInstance; both files are opened through
     * PrefsCache under fixed names.
     */
    private SettingsStore2(Context context) {
        rootSettings = PrefsCache.getPreferences(context, "ROOT_SETTING");
        this.subSettings = PrefsCache.getPreferences(context, "SUB_SETTING");
        this.context = context;
    }

    /**
     * The method is static synchronized and the inner block locks the same class object, so two
     * threads can never build two instances; the Context argument is used only on the very first
     * call.
     */
    public static synchronized SettingsStore2 getInstance(Context context) {
        SettingsStore2 settingsStore;
        synchronized (SettingsStore2.class) {
            if (instance == null) {
                // Keeps the application context instead of the caller's, so the long-lived
                // instance does not hold on to an Activity.
                instance = new SettingsStore2(context.getApplicationContext());
            }
            settingsStore = instance;
        }
        return settingsStore;
    }

    public boolean containsKey(String key) {
        return rootSettings.contains(key);
    }

    public String getStringByKey(String key) {
        return rootSettings.getString(key, "");
    }

    public boolean saveStringByKey(String key, String value) {
        return rootSettings.edit().putString(key, value).commit();
    }

    public boolean saveBooleanByKey(String key, Boolean value) {
        return rootSettings.edit().putBoolean(key, value.booleanValue()).commit();
    }

    public boolean removeKey(String key) {
        return rootSettings.edit().remove(key).commit();
    }

    public void saveSendPushAuthDate(String date) {
        rootSettings.edit().putString("SendPushAuthDate", date).apply();
    }

    public String getSendPushAuthDate() {
        return rootSettings.getString("SendPushAuthDate", "");
    }

    /**
     * Flags are stored in the sub file as "offline_" plus the channel pk, so pk "42" is stored
     * under "offline_42"; an unknown pk reads as false.
     */
    public boolean isOfflineChecked(String channelPk) {
        return this.subSettings.getBoolean("offline_" + channelPk, false);
    }

    public boolean saveOfflineChecked(String channelPk, boolean isChecked) {
        return this.subSettings.edit().putBoolean("offline_" + channelPk, isChecked).commit();
    }

    public boolean setNoneWifiDownloadImage(boolean isDownLoadImage) {
        return this.subSettings.edit().putBoolean("is_none_wifi_download_image", isDownLoadImage).commit();
    }

    public boolean isNoneWifiDownloadImage() {
        return this.subSettings.getBoolean("is_none_wifi_download_image", false);
    }

    /**
     * Walks the added block results in order and keeps each channel that isChannelOfflineChecked
     * accepts; the result is a new list that the caller owns.
     */
    public List<ChannelModel> getUserCheckedOfflineChannels() {
        ArrayList<ChannelModel> offlineContentChannels = new ArrayList<ChannelModel>();
        List<AppGetBlockResult> blockInfoList = this.getAddedBlockResults();
        // A null or empty block list skips the loop, so the method returns an empty list, never
        // null.
        if (blockInfoList != null && !blockInfoList.isEmpty()) {
            for (int i = 0; i < blockInfoList.size(); ++i) {
                ChannelModel ch = blockInfoList.get(i).getmChannel();
                // Every block result must carry a channel, because the check reads its pk straight
                // away.
                if (!this.isChannelOfflineChecked(ch)) continue;
                offlineContentChannels.add(ch);
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("SylatoShareDB_II's getUserCheckOfflineChannel size: ");
            stringBuilder.append(blockInfoList.size());
        }
        return offlineContentChannels;
    }

    public void setNightModel(boolean nightModel) {
        rootSettings.edit().putBoolean(this.context.getString(R.string.setting_night_model), nightModel).apply();
    }

    /**
     * The separate night flag is read once and then removed, so it only counts on the first call
     * after setNightModel; after that only a black personal theme makes this true.
     */
    public boolean isNightModel() {
        boolean uiNightModel = rootSettings.getBoolean(this.context.getString(R.string.setting_night_model), false);
        // apply removes the key from memory immediately and writes to disk later, so a second call
        // made right away already reads false from this key.
        rootSettings.edit().remove(this.context.getString(R.string.setting_night_model)).apply();
        return PersonalThemeColor.ofIndex(this.getPersonalTheme()).isBlackTheme() || uiNightModel;
    }

    public boolean isSoundEnabled() {
        boolean isSoundOn = rootSettings.getBoolean(this.context.getString(R.string.setting_sound_key), true);
        // The value returned comes from SettingsStore's getBoolean with the same key and a default
        // of true, not from the root file read just above.
        return SettingsStore.getBoolean(this.context, this.context.getString(R.string.setting_sound_key), true);
    }

    public boolean isCompressEnabled() {
        return rootSettings.getBoolean(this.context.getString(R.string.setting_compress_key), true);
    }

    public boolean isAutoSortEnabled() {
        return rootSettings.getBoolean(this.context.getString(R.string.setting_auto_sort_key), false);
    }

    public boolean saveAutoSortEnabled(boolean isEnabled) {
        return rootSettings.edit().putBoolean(this.context.getString(R.string.setting_auto_sort_key), isEnabled).commit();
    }

    public int getTimeToBoxview() {
        return rootSettings.getInt(this.context.getString(R.string.time_to_boxview), 0);
    }

    public boolean saveTimeToBoxview(int timeToBoxview) {
        return rootSettings.edit().putInt(this.context.getString(R.string.time_to_boxview), timeToBoxview).commit();
    }

    public boolean isQuitReadEnabled() {
        return rootSettings.getBoolean(this.context.getString(R.string.setting_quit_read_key), false);
    }

    public boolean isEldersModeEnabled() {
        return rootSettings.getBoolean("elders_mode_enable", false);
    }

    public void setEldersModeEnabled(boolean isEnabled) {
        rootSettings.edit().putBoolean("elders_mode_enable", isEnabled).apply();
    }

    public void saveEldersGuideLastShowTime(long timestamp) {
        rootSettings.edit().putLong("elders_guide_last_show_time", timestamp).apply();
    }

    public boolean saveQuitReadEnabled(boolean isEnabled) {
        return rootSettings.edit().putBoolean(this.context.getString(R.string.setting_quit_read_key), isEnabled).commit();
    }

    /**
     * Maps the stored traffic string to 0, 1 or 2 by comparing it with the resource array
     * traffic_pattern_value; an absent value gives 0.
     */
    public int getTrafficPattern() {
        int n = 0;
        String traffic = rootSettings.getString(this.context.getString(R.string.setting_traffic_key_2), null);
        if (traffic != null) {
            String[] trafficStatus = this.context.getResources().getStringArray(R.array.traffic_pattern_value);
            // A match on the first entry leaves n at 0; a match on the second gives 1. Any other
            // stored text reaches the else branch, which reads index 2, so the array needs at
            // least three entries there.
            if (!traffic.equals(trafficStatus[0])) {
                if (traffic.equals(trafficStatus[1])) {
                    n = 1;
                } else {
                    // any value other than the first two maps to the third pattern
                    traffic.equals(trafficStatus[2]);
                    n = 2;
                }
            }
        }
        return n;
    }

    public int getBrightness() {
        // Brightness defaults to 73 when nothing has been saved.
        return rootSettings.getInt(this.context.getString(R.string.setting_brightnesss_key), 73);
    }

    public boolean saveBrightness(int brightness) {
        return rootSettings.edit().putInt(this.context.getString(R.string.setting_brightnesss_key), brightness).commit();
    }

    /**
     * The stored size defaults to 17, but in elder mode 22 is used no matter what is stored;
     * either value then goes through clampFontSize.
     */
    public int getArticleFontSize() {
        int fontSize = rootSettings.getInt(this.context.getString(R.string.setting_article_size_key), 17);
        return ArticleContentStyleUtils.clampFontSize(ElderViewStyler.isElderMode() ? 22 : fontSize);
    }

    public boolean isDebugInterface() {
        return rootSettings.getBoolean(this.context.getString(R.string.setting_debug_interface_key), true);
    }

    /**
     * Returns an empty set created here when no tags are stored; saveArticleTags writes the whole
     * set back under the same key.
     */
    public HashSet<String> getArticleTags() {
        HashSet<String> defaultSet = new HashSet<String>();
        return (HashSet) rootSettings.getStringSet("articleTags", defaultSet);
    }

    public boolean isFirstInArticleTag() {
        return rootSettings.getBoolean("firstInArticleTag", true);
    }

    public boolean saveFirstInArticleTag(boolean flag) {
        return rootSettings.edit().putBoolean("firstInArticleTag", flag).commit();
    }

    public boolean saveArticleTags(HashSet<String> tags) {
        return rootSettings.edit().putStringSet("articleTags", tags).commit();
    }

    public void saveArticleFontSize(int fontSize) {
        // Clamps before storing, so a value read later is already in range even before
        // getArticleFontSize clamps it again.
        rootSettings.edit().putInt(this.context.getString(R.string.setting_article_size_key), ArticleContentStyleUtils.clampFontSize(fontSize)).apply();
    }

    /**
     * Stores the count as "count@version". A value saved under another version is thrown away, so
     * the count resets to 0 after an upgrade.
     */
    public int getArticleListCount() {
        // The default is built with the current version, so an absent key gives "0@current", which
        // matches and returns 0 without removing anything.
        String defaultValue = this.appendVersion("0");
        String versionKey = rootSettings.getString("article_lisecount_key", defaultValue);
        String[] split = versionKey.split("@");
        String currentVersion = DeviceParams.getInstance().versionName;
        if (split != null && split.length > 1) {
            String savedVersion = split[1];
            if (TextUtils.equals(currentVersion, savedVersion)) {
                String countStr = split[0];
                // Only saveArticleListCount writes this key, and it stores String.valueOf of an
                // int, so the part before '@' parses.
                return Integer.parseInt(countStr);
            }
        }
        // A stale or malformed entry is deleted so the next read takes the default path.
        rootSettings.edit().remove("article_lisecount_key").apply();
        return 0;
    }

    public void saveArticleListCount(int count) {
        String countStr = String.valueOf(count);
        String value = this.appendVersion(countStr);
        rootSettings.edit().putString("article_lisecount_key", value).apply();
    }

    // Tags a value with the current app version as "value@version".
    private String appendVersion(String text) {
        String versionName = DeviceParams.getInstance().versionName;
        return text + "@" + versionName;
    }

    public String getNewFont() {
        // The default is whatever FontManager.screenLevel holds when this runs, not a fixed
        // string.
        String fontName = FontManager.screenLevel;
        return rootSettings.getString(this.context.getString(R.string.setting_new_font_key), fontName);
    }

    /**
     * An unset key reads as the current time in seconds, so every call before the first save
     * returns a different, current value.
     */
    public long getDlosedidAutoSortChangeTime() {
        long currentTimeSeconds = DateUtils.getCurrentTimeSeconds();
        return rootSettings.getLong("dlosedid_auto_sort_change_time_key", currentTimeSeconds);
    }

    public boolean saveAutoSortChangeTime(long time) {
        return rootSettings.edit().putLong("dlosedid_auto_sort_change_time_key", time).commit();
    }

    public long getDlosedidManualSortTime() {
        // Manual sort time defaults to 0, unlike the auto-sort change time above, which defaults
        // to now.
        return rootSettings.getLong("dlosedid_manual_sort_time_key", 0L);
    }

    public boolean saveDlosedidManualSortTime(long time) {
        return rootSettings.edit().putLong("dlosedid_manual_sort_time_key", time).commit();
    }

    public boolean setAutoSortToggleChanged(boolean isChanged) {
        return rootSettings.edit().putBoolean(this.context.getString(R.string.setting_auto_sort_toggle_change_key), isChanged).commit();
    }

    public boolean isAutoSortToggleChange() {
        return rootSettings.getBoolean(this.context.getString(R.string.setting_auto_sort_toggle_change_key), false);
    }

    public boolean setRefreshForceChannelList(boolean isForce) {
        return rootSettings.edit().putBoolean("refresh_force_channel_list", isForce).commit();
    }

    public boolean isRefreshForceChannelList() {
        return rootSettings.getBoolean("refresh_force_channel_list", true);
    }

    public Long getChannelListLastDownTime() {
        return rootSettings.getLong(this.context.getString(R.string.channellist_last_dowm_time_key), 0L);
    }

    public boolean saveChannelListDownTime(Long time) {
        return rootSettings.edit().putLong(this.context.getString(R.string.channellist_last_dowm_time_key), time).commit();
    }

    public boolean getBooleanByKey(String key) {
        return rootSettings.getBoolean(key, false);
    }

    public long getLongByKey(String key) {
        // A null or empty key returns 0 without touching the preferences.
        return TextUtils.isEmpty(key) ? 0L : rootSettings.getLong(key, 0L);
    }

    public boolean saveLocalChannelListUpdateTime(String times) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("putLocalChannellistDataUpdateTimeKey==");
        stringBuilder.append(times);
        return rootSettings.edit().putString(this.context.getString(R.string.channellist_localdata_updatetime_key), times).commit();
    }

    public String getPreferenceText(String key) {
        return rootSettings.getString(key, "");
    }

    public String getStringOrNull(String key) {
        return rootSettings.getString(key, null);
    }

    public long getPushAccessTime() {
        return rootSettings.getLong("PushAccessTime", 0L);
    }

    /**
     * Parses the stored JSON object into a map from key to int; nothing is written back here.
     */
    public HashMap<String, Integer> getHotAdShowTimes() {
        String rawString = rootSettings.getString("HotAdShowTimes", "");
        HashMap<String, Integer> result = new HashMap<String, Integer>();
        JSONObject json;
        try {
            // The default is an empty string, which JSONObject rejects; the catch below then
            // returns the empty map.
            json = new JSONObject(rawString);
            Iterator<String> keys = json.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                // getInt throws on a value that is not a number, so the map keeps only the entries
                // read before that key.
                result.put(key, json.getInt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean saveHotAdShowTimes(String value) {
        return rootSettings.edit().putString("HotAdShowTimes", value).commit();
    }

    public String getPartnerInfo() {
        return rootSettings.getString("PartnerInfo", "");
    }

    public void savePartnerInfo(String partnerInfo) {
        rootSettings.edit().putString("PartnerInfo", partnerInfo).apply();
    }

    public boolean saveHuaweiSwitch(boolean isSwitchOn) {
        return rootSettings.edit().putBoolean("huaweiSwitch", isSwitchOn).commit();
    }

    public boolean isHuaweiSwitch() {
        return rootSettings.getBoolean("huaweiSwitch", true);
    }

    public boolean isFeatureDisabled() {
        return false;
    }

    public void setNewUser(boolean isFirstLaunch) {
        rootSettings.edit().putBoolean("isNewUser", isFirstLaunch).commit();
    }

    public boolean isNewUser() {
        return rootSettings.getBoolean("isNewUser", true);
    }

    public void setOpenHttpDns(boolean isOpen) {
        rootSettings.edit().putBoolean("openHttpDns", isOpen).apply();
    }

    /**
     * Precedence is: an explicit local openHttpDns value first, then the server-provided value,
     * then true when neither has been set.
     */
    public boolean isOpenHttpDns() {
        boolean isOpenHttpDnsFromServer = this.isOpenHttpDnsFromServer();
        return rootSettings.getBoolean("openHttpDns", isOpenHttpDnsFromServer);
    }

    public void setOpenHttpDnsFromServer(boolean isOpen) {
        rootSettings.edit().putBoolean("openHttpDnsFromServer", isOpen).apply();
    }

    public boolean isOpenHttpDnsFromServer() {
        return rootSettings.getBoolean("openHttpDnsFromServer", true);
    }

    public void setOpenHttpDnsDebugSetting(boolean isOpen) {
        rootSettings.edit().putBoolean("openHttpDnsDebugSetting", isOpen).apply();
    }

    /**
     * Records the current version as shown, then sets the reset flag. Right after this call,
     * needsScoreDialogReset returns false, because the shown check matches first.
     */
    public void resetScoreDialog() {
        this.saveScoreDialogShown();
        this.setScoreDialogReset(true);
    }

    public void setScoreDialogReset(boolean hasReset) {
        rootSettings.edit().putBoolean("HasResetScoreDialog", hasReset).commit();
    }

    public boolean isHasResetScoreDialog() {
        return rootSettings.getBoolean("HasResetScoreDialog", false);
    }

    /**
     * True only when the stored version text equals the current version name, so an upgrade makes
     * it false again.
     */
    public boolean hasShownScoreDialog() {
        String shownVersion = rootSettings.getString("HaveShowScoreDialogStr", "");
        String currentVersionName = DeviceParams.getInstance().versionName;
        return TextUtils.equals(currentVersionName, shownVersion);
    }

    public void saveScoreDialogShown() {
        SharedPreferences.Editor editor = rootSettings.edit();
        DeviceParams deviceParams = DeviceParams.getInstance();
        String versionName = deviceParams.versionName;
        editor.putString("HaveShowScoreDialogStr", versionName).commit();
    }

    /**
     * Decides whether the score dialog may show. Shown for this version: false. Never reset: true.
     * Reset: true only for a non-empty version name with at most two dot-separated parts.
     */
    public boolean needsScoreDialogReset() {
        boolean hasShownScoreDialog = this.hasShownScoreDialog();
        boolean hasResetScoreDialog = false;
        if (hasShownScoreDialog) {
            return false;
        } else if (this.isHasResetScoreDialog()) {
            String currentVersion = DeviceParams.getInstance().versionName;
            boolean textEmpty = TextUtils.isEmpty(currentVersion);
            if (textEmpty) {
                return false;
            } else {
                // Example: "7.3" splits into 2 parts and gives true; "7.3.1" splits into 3 and
                // gives false.
                String[] items = currentVersion.split("\\.");
                int versionDepth = items.length;
                int maxDepth = 2;
                if (versionDepth <= maxDepth) {
                    hasResetScoreDialog = true;
                }
                return hasResetScoreDialog;
            }
        } else {
            return true;
        }
    }

    public boolean hasShownGifDialog() {
        // True once any non-empty string has been stored under this key; no method here writes it.
        return !TextUtils.isEmpty(rootSettings.getString("HaveShowGifDialogStr", ""));
    }

    public boolean saveLastUpdatePostListTime(long time) {
        return rootSettings.edit().putLong("lastUpdatePostListTime", time).commit();
    }

    public long getLastUpdatePostListTime() {
        return rootSettings.getLong("lastUpdatePostListTime", 0L);
    }

    public long getLastHuaweiTokenAddTime() {
        return rootSettings.getLong("LastHuaweiTokenAddTime", 0L);
    }

    public void saveLastHuaweiTokenAddTime() {
        SharedPreferences.Editor editor = rootSettings.edit();
        long currentTimeMillis = System.currentTimeMillis();
        editor.putLong("LastHuaweiTokenAddTime", currentTimeMillis).commit();
    }

    public void clearLastHuaweiTokenAddTime() {
        // Writing 0 makes the getter return the same value as a key that was never set.
        rootSettings.edit().putLong("LastHuaweiTokenAddTime", 0L).apply();
    }

    public void setWechatShareUidAvailable(boolean wechatShareUidAvailable) {
        rootSettings.edit().putBoolean("wechat_share_uid_available", wechatShareUidAvailable).apply();
    }

    public boolean isWechatShareUidAvailable() {
        return rootSettings.getBoolean("wechat_share_uid_available", false);
    }

    public boolean setWechatShare(boolean isWechatShare) {
        return rootSettings.edit().putBoolean("isWechatShare", isWechatShare).commit();
    }

    public boolean isMorePersonalizeMode() {
        return rootSettings.getBoolean(this.context.getString(R.string.setting_more_personalize_mode_pk), true);
    }

    public void saveMorePersonalizeMode(boolean isMore) {
        rootSettings.edit().putBoolean(this.context.getString(R.string.setting_more_personalize_mode_pk), isMore).apply();
    }

    public boolean isPushSound() {
        return rootSettings.getBoolean("push_sound", true);
    }

    public void setPushSound(boolean isSound) {
        rootSettings.edit().putBoolean("push_sound", isSound).commit();
    }

    public boolean isPullDown() {
        // The default is the inverse of isNewUser, so a new user, which is the default, reads
        // false until setPullDown stores a value.
        boolean isNewUser = !this.isNewUser();
        return rootSettings.getBoolean("pull_down", isNewUser);
    }

    public void setPullDown(boolean isPullDown) {
        rootSettings.edit().putBoolean("pull_down", isPullDown).commit();
    }

    /**
     * A black theme is refused: the method returns false and writes nothing.
     */
    public boolean saveRestorePersonalTheme(int theme) {
        PersonalThemeColor personalTheme = PersonalThemeColor.ofIndex(theme);
        boolean isBlackTheme = personalTheme.isBlackTheme();
        return isBlackTheme ? false : rootSettings.edit().putInt("RestorePersonalTheme", theme).commit();
    }

    /**
     * Returns the stored index only if it is the black theme's index; any other stored value, or
     * none (-1), gives the default theme's index.
     */
    public int getPersonalTheme() {
        int index = PersonalThemeColor.isBlack.getIndex();
        int value = rootSettings.getInt("PersonalTheme", -1);
        return value == index ? value : PersonalThemeRadioGroup.defaultTheme.getIndex();
    }

    public boolean savePersonalTheme(int index) {
        return rootSettings.edit().putInt("PersonalTheme", index).commit();
    }

    public int getDefaultPersonalTheme() {
        return PersonalThemeRadioGroup.defaultTheme.getIndex();
    }

    public boolean markPersonalAccessTime() {
        SharedPreferences.Editor putLongResult = rootSettings.edit().putLong("PersonalAccessTime", System.currentTimeMillis());
        return putLongResult.commit();
    }

    public long getPersonalAccessTime() {
        // -1 means never recorded and so differs from a real time; the discussion, local and
        // global access times use the same default.
        return rootSettings.getLong("PersonalAccessTime", -1L);
    }

    public boolean saveDiscussionAccessTime() {
        SharedPreferences.Editor putLongResult = rootSettings.edit().putLong("DiscussionAccessTime", System.currentTimeMillis());
        return putLongResult.commit();
    }

    public long getDiscussionAccessTime() {
        return rootSettings.getLong("DiscussionAccessTime", -1L);
    }

    public boolean saveLocalAccessTime() {
        SharedPreferences.Editor putLongResult = rootSettings.edit().putLong("LocalAccessTime", System.currentTimeMillis());
        return putLongResult.commit();
    }

    public long getLocalAccessTime() {
        return rootSettings.getLong("LocalAccessTime", -1L);
    }

    public boolean saveGlobalAccessTime() {
        SharedPreferences.Editor putLongResult = rootSettings.edit().putLong("GlobalAccessTime", System.currentTimeMillis());
        return putLongResult.commit();
    }

    public long getGlobalAccessTime() {
        return rootSettings.getLong("GlobalAccessTime", -1L);
    }

    public boolean saveAccessTime(String key) {
        // A null or empty key returns false without writing; otherwise the current time in
        // milliseconds is stored under that key.
        return TextUtils.isEmpty(key) ? false : rootSettings.edit().putLong(key, System.currentTimeMillis()).commit();
    }

    public String getNewestPushArticlePk() {
        return rootSettings.getString("NewestPushArticlePk", null);
    }

    public boolean saveNewestPushArticlePk(String pk) {
        return rootSettings.edit().putString("NewestPushArticlePk", pk).commit();
    }

    public boolean saveAppStyleLastUpdateTime(long updateTime) {
        return rootSettings.edit().putLong("appStyleLastUpdateTime", updateTime).commit();
    }

    public long getAppStyleLastUpdateTime() {
        // An unset key reads as Long.MAX_VALUE, which is later than any time a caller can compare
        // with.
        return rootSettings.getLong("appStyleLastUpdateTime", Long.MAX_VALUE);
    }

    public boolean saveNewSidebarAdFlag(boolean isNeedRequest) {
        return rootSettings.edit().putBoolean("NewSidebarAdFlag", isNeedRequest).commit();
    }

    public void markTrafficSaveModelShown() {
        rootSettings.edit().putBoolean("havaShowTrafficSaveModel", true).commit();
    }

    private boolean isTrafficSaveModelShown() {
        return rootSettings.getBoolean("havaShowTrafficSaveModel", false);
    }

    /**
     * After markTrafficSaveModelShown this setter does nothing, so the stored count flag stays
     * frozen at its last value.
     */
    public void setNeedCountArticleContent(boolean isNeedCount) {
        if (this.isTrafficSaveModelShown()) {
            return;
        }
        rootSettings.edit().putBoolean("isNeedCountArticleContent", isNeedCount).commit();
    }

    /**
     * Turning the mode off also resets the saved size to 0; turning it on keeps whatever total has
     * built up.
     */
    public void setSaveTrafficModel(boolean isSaveTraffic) {
        rootSettings.edit().putBoolean("SaveTrafficModel", isSaveTraffic).commit();
        if (!isSaveTraffic) {
            this.resetSaveTrafficSize();
        }
    }

    public boolean isSaveTrafficModel() {
        return rootSettings.getBoolean("SaveTrafficModel", false);
    }

    /**
     * Each call adds the fixed 39.662 to the stored total: 0 becomes 39.662, then 79.324.
     */
    public void addSaveTrafficSize() {
        Float aFloat = this.getSaveTrafficSize();
        Float cost = 39.662f;
        rootSettings.edit().putFloat("SaveTrafficSize", cost + aFloat.floatValue()).commit();
    }

    public float getSaveTrafficSize() {
        return rootSettings.getFloat("SaveTrafficSize", 0.0f);
    }

    public void resetSaveTrafficSize() {
        rootSettings.edit().putFloat("SaveTrafficSize", 0.0f).commit();
    }

    public void setPushSettingTipsNeeded(boolean isNeedPushSettingTips) {
        rootSettings.edit().putBoolean("isNeedPushSettingTips", isNeedPushSettingTips).commit();
    }

    public boolean isPushSettingTipsNeeded() {
        return rootSettings.getBoolean("isNeedPushSettingTips", true);
    }

    public String getCheckBlockPks() {
        return rootSettings.getString("check_block_pks", null);
    }

    public String getPreferenceString(String key) {
        return rootSettings.getString(key, "");
    }

    public boolean isNeverClickMoreSetting() {
        return rootSettings.getBoolean("NeverClickMoreSetting", true);
    }

    public boolean disableNeverClickMoreSetting() {
        return rootSettings.edit().putBoolean("NeverClickMoreSetting", false).commit();
    }

    /**
     * Accepts a channel when either the all-channels flag, stored as "offline_key", or the
     * channel's own flag is set, and the channel is not forbidden from offline download and is not
     * a read-history, list or web channel.
     */
    private boolean isChannelOfflineChecked(ChannelModel model) {
        boolean res;
        String pk = model.getPk();
        boolean keyValue = this.isOfflineChecked("key");
        StringBuilder b = new StringBuilder();
        b.append("isAllChecked-> ");
        b.append(keyValue);
        b.append(" | ");
        b.append(model.getTitle());
        b.append("|");
        b.append(pk);
        b.append(" |  ");
        b.append(this.isOfflineChecked(pk));
        b.append("  ");
        boolean forbidden = model.isForbidOfflineDownload();
        b.append(forbidden);
        b.append(" ");
        boolean weReaderProduct = model.isReadHistory();
        b.append(weReaderProduct);
        b.append(" ");
        boolean productChannel = model.isList();
        b.append(productChannel);
        b.append(" ");
        boolean singleArticleFlow = model.isWeb();
        b.append(singleArticleFlow);
        // The all-channels flag overrides a cleared per-channel flag, but the channel-type checks
        // below can still reject the channel.
        boolean isOfflineChecked = keyValue || this.isOfflineChecked(pk);
        if (isOfflineChecked) {
            boolean isForbidOfflineDownload = model.isForbidOfflineDownload();
            if (!isForbidOfflineDownload) {
                boolean isReadHistory = model.isReadHistory();
                if (!isReadHistory) {
                    boolean isList = model.isList();
                    if (!isList) {
                        boolean isWeb = model.isWeb();
                        if (isWeb) {
                            res = false;
                        } else {
                            res = true;
                        }
                    } else {
                        res = false;
                    }
                } else {
                    res = false;
                }
            } else {
                res = false;
            }
        } else {
            res = false;
        }
        return res;
    }

    private List<AppGetBlockResult> getAddedBlockResults() {
        // Always asks AppService for the current data; nothing is cached here.
        return AppService.getInstance().getAllAddedBlockInfo();
    }

    public boolean isAlveRixClickRefreshTipShow() {
        return rootSettings.getBoolean("ALVERIX_CLICK_REFRESH_TIP_SHOW", true);
    }

    public boolean disableAlveRixClickRefreshTip() {
        return rootSettings.edit().putBoolean("ALVERIX_CLICK_REFRESH_TIP_SHOW", false).commit();
    }

    public boolean saveAlveRixRefreshTime(int second) {
        return rootSettings.edit().putInt("ALVERIX_REFRESH_TIME", second).commit();
    }

    public int getAlveRixRefreshTime() {
        return rootSettings.getInt("ALVERIX_REFRESH_TIME", 0);
    }

    public boolean isLocationErrorNoticeNeeded() {
        return rootSettings.getBoolean("isNeedShowLocationErrorNotice", true);
    }

    public boolean setLocationErrorNoticeNeeded(boolean isNeed) {
        return rootSettings.edit().putBoolean("isNeedShowLocationErrorNotice", isNeed).commit();
    }

    public boolean markFontSelected() {
        return rootSettings.edit().putBoolean("SelectedFont", true).commit();
    }

    public boolean isSelectedFont() {
        return rootSettings.getBoolean("SelectedFont", false);
    }

    public void saveNotificationDialogVersion() {
        SharedPreferences.Editor editor = rootSettings.edit();
        DeviceParams deviceParams = DeviceParams.getInstance();
        String currentVersionName = deviceParams.versionName;
        editor.putString("HaveShowNotificationDialogStr", currentVersionName).apply();
    }

    public boolean hasShownNotificationDialog() {
        // A missing key reads as an empty string, so this is false until the first save, and false
        // again after the version name changes.
        String shownVersion = rootSettings.getString("HaveShowNotificationDialogStr", "");
        String currentVersionName = DeviceParams.getInstance().versionName;
        return shownVersion.equals(currentVersionName);
    }

    /**
     * Returns true once per version: the first call records the version and returns true, and
     * later calls return false. apply updates memory immediately, so a second call right away
     * already sees the record.
     */
    public boolean tryShowNotificationDialog() {
        boolean result = this.hasShownNotificationDialog();
        if (result) {
            return false;
        } else {
            this.saveNotificationDialogVersion();
            return true;
        }
    }

    /**
     * Returns the count as it was before this call. The stored count only grows when it is below 1
     * or reset is true.
     */
    public int countGlobalTryAccess(boolean reset) {
        int times = rootSettings.getInt("GlobalTryAccessTimes", 0);
        StringBuilder b = new StringBuilder();
        b.append("getGlobalTryAccessTimes times: ");
        b.append(times);
        // Example: a first call stores 1 and returns 0; a call with reset false then returns 1 and
        // stores nothing; a call with reset true returns 1 and stores 2.
        if (times < 1 || reset) {
            rootSettings.edit().putInt("GlobalTryAccessTimes", times + 1).commit();
        }
        return times;
    }

    /**
     * Same counting rule as countGlobalTryAccess, applied to a separate key.
     */
    public int countPersonalTryAccess(boolean reset) {
        int times = rootSettings.getInt("PersonalTryAccessTimes", 0);
        StringBuilder b = new StringBuilder();
        b.append("getPersonalTryAccessTimes times: ");
        b.append(times);
        if (times < 1 || reset) {
            rootSettings.edit().putInt("PersonalTryAccessTimes", times + 1).commit();
        }
        return times;
    }

    public long getPersonalCenterPromoteTime() {
        return rootSettings.getLong("PersonalCenterPromoteTime", 0L);
    }

    public boolean savePersonalCenterPromoteTime() {
        SharedPreferences.Editor putLongResult = rootSettings.edit().putLong("PersonalCenterPromoteTime", System.currentTimeMillis());
        return putLongResult.commit();
    }

    public void setXiaomiPushAvailable(boolean xiaomiPushAvailable) {
        StringBuilder b = new StringBuilder();
        b.append("isXiaomiPushAvailable:");
        b.append(xiaomiPushAvailable);
        rootSettings.edit().putBoolean("isXiaomiPushAvailable", xiaomiPushAvailable).apply();
    }

    public void setHuaweiPushAvailable(boolean huaweiPushAvailable) {
        StringBuilder b = new StringBuilder();
        b.append("setHuaweiPushAvailable:");
        b.append(huaweiPushAvailable);
        rootSettings.edit().putBoolean("huaweiPushAvailable", huaweiPushAvailable).apply();
    }

    public void setOPPOPushAvailable(boolean oppoPushAvailable) {
        rootSettings.edit().putBoolean("isOPPOPushAvailable", oppoPushAvailable).apply();
    }

    public void setMeizuPushAvailable(boolean meizuPushAvailable) {
        StringBuilder b = new StringBuilder();
        b.append("meizu_push_available:");
        b.append(meizuPushAvailable);
        rootSettings.edit().putBoolean("meizu_push_available", meizuPushAvailable).apply();
    }

    public boolean saveTopRefreshNum(String num) {
        return rootSettings.edit().putString(this.context.getString(R.string.ga_recommandation_top_refresh_num_key), num).commit();
    }

    public String getTopRefreshNum() {
        // The default has the form "count,date", with a count of 0 and today's date from
        // DateUtils, so a day with no saved value starts at zero; the tab and bottom counters
        // below use the same form.
        String numFormatString = "0," + DateUtils.getCurrentDate();
        return rootSettings.getString(this.context.getString(R.string.ga_recommandation_top_refresh_num_key), numFormatString);
    }

    public boolean saveTabRefreshNum(String num) {
        return rootSettings.edit().putString(this.context.getString(R.string.ga_recommandation_tab_refresh_num_key), num).commit();
    }

    public String getTabRefreshNum() {
        String numFormatString = "0," + DateUtils.getCurrentDate();
        return rootSettings.getString(this.context.getString(R.string.ga_recommandation_tab_refresh_num_key), numFormatString);
    }

    public boolean saveButtomRefreshNum(String num) {
        return rootSettings.edit().putString(this.context.getString(R.string.ga_recommandation_buttom_refresh_num_key), num).commit();
    }

    public String getButtomRefreshNum() {
        String numFormatString = "0," + DateUtils.getCurrentDate();
        return rootSettings.getString(this.context.getString(R.string.ga_recommandation_buttom_refresh_num_key), numFormatString);
    }

    /**
     * Each pair is committed on its own, so a failure part-way leaves the earlier pairs written;
     * the commit results are not returned.
     */
    public void saveKeyValuePairs(String key1, String value1, String key2, String value2, String key3, String value3) {
        rootSettings.edit().putString(key1, value1).commit();
        rootSettings.edit().putString(key2, value2).commit();
        rootSettings.edit().putString(key3, value3).commit();
        // The city-selected flag is set after the three strings, whatever those commits returned.
        this.saveCitySelect(true);
    }

    public void saveCitySelect(boolean isSelected) {
        rootSettings.edit().putBoolean("city_select", isSelected).commit();
    }

    public boolean isCitySelect() {
        return rootSettings.getBoolean("city_select", false);
    }

    /** The replacement server's base address (e.g. http://127.0.0.1:8080); empty: the app's own hosts. */
    public String getServerBaseUrl() {
        return rootSettings.getString("serverBaseUrl", "");
    }

    /** The HTTP-DNS resolver's base address (e.g. http://127.0.0.1:8080); empty: through the server setting, else the public resolver. */
    public String getHttpDnsServer() {
        return rootSettings.getString("httpDnsServer", "");
    }

    public String getNetworkTypeEntry() {
        return rootSettings.getString("networkTypeEntry", "http://203.0.113.58/");
    }

    public SharedPreferences getRootPreferences() {
        return rootSettings;
    }

    public int getThemeShadingIndex() {
        // The default text comes from a resource, so an unset key still gives a text to compare.
        String textShading = rootSettings.getString(this.context.getString(R.string.setting_theme_shading_key), this.context.getString(R.string.setting_theme_shading_default));
        // Trims the text and returns 1 only when it equals the one fixed literal; any other text
        // gives 0.
        return Integer.valueOf(textShading.trim().equals("\u7c73\u8272") ? "1" : "0");
    }

    public String getLastSubTabPosition() {
        // The default is the resource title string subtab_boxview_title, not a position number.
        return rootSettings.getString("LAST_SUB_TAB_POSITION", this.context.getResources().getString(R.string.subtab_boxview_title));
    }

    public boolean saveLastSubTabPosition(String position) {
        return rootSettings.edit().putString("LAST_SUB_TAB_POSITION", position).commit();
    }

    public int getBoxviewLastTabPosition() {
        // Defaults to tab 1 when nothing has been saved.
        return rootSettings.getInt("NEWBOXVIEW_LAST_TAB_POSITION", 1);
    }

    public boolean saveBoxviewLastTabPosition(int position) {
        return rootSettings.edit().putInt("NEWBOXVIEW_LAST_TAB_POSITION", position).commit();
    }

    /**
     * The default is an enum ordinal, so reordering BoxViewType changes what stored and default
     * positions mean.
     */
    public int getRedirectPushPosition() {
        return rootSettings.getInt("REDIRECT_PUSH_POSITION", BoxViewType.unknown.ordinal());
    }

    public boolean saveRedirectPushPosition(int position) {
        return rootSettings.edit().putInt("REDIRECT_PUSH_POSITION", position).commit();
    }

    public void saveLastPushSoundTime() {
        rootSettings.edit().putLong("LastPushSoundTime", System.currentTimeMillis()).commit();
    }

    public long getLastPushSoundTime() {
        return rootSettings.getLong("LastPushSoundTime", 0L);
    }

    public void saveLifeSelectedCategoryPk(String lifePk) {
        rootSettings.edit().putString("lifeSelectedCategoryPk", lifePk).commit();
    }

    public String getLifeSelectedCategoryPk() {
        String defaultPk = "columns";
        return rootSettings.getString("lifeSelectedCategoryPk", defaultPk);
    }

    public String getLeftEvroVanSkey() {
        String defaults = "";
        return rootSettings.getString("leftEvroVanSkey", defaults);
    }

    public boolean saveLeftEvroVanSkey(String leftKey) {
        SharedPreferences.Editor editor = rootSettings.edit().putString("leftEvroVanSkey", leftKey);
        return editor.commit();
    }

    public String getRightEvroVanSkey() {
        String defaults = "";
        return rootSettings.getString("rightEvroVanSkey", defaults);
    }

    public boolean saveRightEvroVanSkey(String rightKey) {
        SharedPreferences.Editor editor = rootSettings.edit().putString("rightEvroVanSkey", rightKey);
        return editor.commit();
    }

    public boolean setToastToUser(boolean toast) {
        return rootSettings.edit().putBoolean("toastToUser", toast).commit();
    }

    public boolean isToastToUser() {
        return rootSettings.getBoolean("toastToUser", false);
    }

    public boolean saveHotMovedTipShown(boolean isShown) {
        return rootSettings.edit().putBoolean("hasShowHotMovedTipPop", isShown).commit();
    }

    public boolean isHotMovedTipShown() {
        return rootSettings.getBoolean("hasShowHotMovedTipPop", false);
    }

    public boolean isPushEnabled() {
        return true;
    }

    public SharedPreferences getSubSettings() {
        return this.subSettings;
    }

    public void setNextTimeEnterNeedRefresh(boolean nextTimeShowTopData) {
        this.subSettings.edit().putBoolean(this.nextTimeRefreshKey, nextTimeShowTopData).commit();
    }

    public boolean isNextTimeEnterNeedRefresh() {
        return this.subSettings.getBoolean(this.nextTimeRefreshKey, false);
    }

    public void disableShowNightModelPopup() {
        rootSettings.edit().putBoolean("show_night_model_popup", false).apply();
    }

    public boolean isShowNightModelPopup() {
        return rootSettings.getBoolean("show_night_model_popup", true);
    }

    public void saveFirstLaunchTime() {
        // Stores seconds since the epoch, unlike the other timestamps here, which use
        // milliseconds.
        long firstLaunchTime = System.currentTimeMillis() / 1000L;
        rootSettings.edit().putLong("first_launch_time_key", firstLaunchTime).apply();
    }

    public long getFirstLaunchTime() {
        return rootSettings.getLong("first_launch_time_key", 0L);
    }

    public boolean saveAdIds(String adIds) {
        SharedPreferences.Editor editor = rootSettings.edit().putString("AdIds", adIds);
        return editor.commit();
    }

    public boolean isChannelAddAnimationShow() {
        return rootSettings.getBoolean("channel_add_animation_show", true);
    }

    public boolean saveChannelAddAnimationShow(boolean channelAddAnimationShow) {
        return rootSettings.edit().putBoolean("channel_add_animation_show", channelAddAnimationShow).commit();
    }

    public void markTrafficModelSetForOldUser() {
        rootSettings.edit().putBoolean("hasSetTrafficModelForOldUser", true).commit();
    }

    public boolean isTrafficModelSetForOldUser() {
        return rootSettings.getBoolean("hasSetTrafficModelForOldUser", false);
    }

    public boolean setShowTrafficTip(boolean isShowTrafficTip) {
        return rootSettings.edit().putBoolean("isShowTrafficTip", isShowTrafficTip).commit();
    }

    public void saveCircleTime(long circleTime) {
        rootSettings.edit().putLong("CircleTime", circleTime).commit();
    }

    public long getCircleTime() {
        return rootSettings.getLong("CircleTime", 0L);
    }

    /**
     * How often the list was pulled to refresh since the local tip was last reset.
     */
    public int getPushRefreshTimes() {
        return rootSettings.getInt("PushRefreshTimes", 0);
    }

    public boolean savePushRefreshTimes(int times) {
        return rootSettings.edit().putInt("PushRefreshTimes", times).commit();
    }

    public boolean setHomePressed(boolean pressed) {
        return rootSettings.edit().putBoolean("HomePressed", pressed).commit();
    }

    public boolean recordHomePressed() {
        // Stores the press time under its own key; setHomePressed keeps the boolean separately, so
        // the two can be set independently.
        return rootSettings.edit().putLong("HomePressedTime", System.currentTimeMillis()).commit();
    }

    /**
     * Every setter commits at once, so nothing is pending; this writes the files out again.
     */
    public boolean save() {
        // Commits an empty editor on each file. The && short-circuits, so the sub file is not
        // committed when the root commit returns false.
        return rootSettings.edit().commit() && this.subSettings.edit().commit();
    }
}
