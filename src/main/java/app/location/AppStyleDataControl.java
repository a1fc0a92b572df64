/*
 * Stores and reads the app-style settings for the local channel tab. The channel pk, API URL,
 * need-userinfo flag, local tab name, toolbar title and toolbar subtitle fields are all kept as
 * strings in SettingsStore2, while the target city key and the new-city tip flag are kept in
 * AppSettings. saveLocalTab and saveToolbarTitle write the keys that buildChannelModel,
 * buildSubscriptionInfo, getLocalTabName and getLocalToolbarTitle read back, so key names must
 * stay in step between writers and readers. isChannelConfigured allows the channel only when the
 * stored pk and URL are set and LocationRectificationHelper's state permits it. Every method is
 * static and takes a Context only to reach the settings singletons.
 */
package app.location;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppSettings;
import app.config.SettingsStore2;

import app.event.FlagHolder;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SubscriptionInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TitleInfoModel;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherCityStorage;

import permission.PermissionHelper;

import de.greenrobot.event.EventBus;

/**
 * 特色配置相关 工具类
 *
 */
public class AppStyleDataControl {

    /**
     * 获取频道配置信息
     *
     * @param context 上下文
     * @return 频道配置信息
     */
    public static ChannelModel buildChannelModel(Context context) {
        // Each field is copied straight from the keys that saveLocalTab writes. A key that was
        // never saved, or was removed by clearChannelConfig, leaves its field null instead of
        // failing.
        ChannelModel channelConf = new ChannelModel();
        channelConf.setPk(SettingsStore2.getInstance(context).getStringOrNull("appstyle_channel_pk"));
        channelConf.setApi_url(SettingsStore2.getInstance(context).getStringOrNull("appstyle_channel_url"));
        channelConf.setNeed_userinfo(SettingsStore2.getInstance(context).getStringOrNull("appstyle_channel_needuserinfo"));
        return channelConf;
    }

    /**
     * 获取 subscription info 保存
     *
     * @param context 上下文
     * @return subscription info Bean
     */
    public static SubscriptionInfoModel buildSubscriptionInfo(Context context) {
        SubscriptionInfoModel subscriptionInfo = new SubscriptionInfoModel();
        // The four title fields come from the keys that saveToolbarTitle writes. Only title_info
        // is filled in on the returned model.
        TitleInfoModel localTitleInfo = new TitleInfoModel();
        localTitleInfo.setHidden(SettingsStore2.getInstance(context).getStringOrNull("appstyle_toolbarsubtitle_show"));
        localTitleInfo.setShow_icon(SettingsStore2.getInstance(context).getStringOrNull("appstyle_toolbariconshow"));
        localTitleInfo.setTitle(SettingsStore2.getInstance(context).getStringOrNull("appstyle_toolbarsubtitle"));
        localTitleInfo.setIcon_url(SettingsStore2.getInstance(context).getStringOrNull("appstyle_toolbarsubiconurl"));
        subscriptionInfo.setTitle_info(localTitleInfo);
        return subscriptionInfo;
    }

    public static boolean isChannelConfigured(Context context) {
        // 1: 仅浏览或已拒绝权限
        if (LocationRectificationHelper.getRectificationState() == 1) {
            return false;
        }
        String localPk = SettingsStore2.getInstance(context).getStringOrNull("appstyle_channel_pk");
        String localUrl = SettingsStore2.getInstance(context).getStringOrNull("appstyle_channel_url");
        // Both values are required: an empty or missing pk or URL gives false.
        return !TextUtils.isEmpty(localPk) && !TextUtils.isEmpty(localUrl);
    }

    /**
     * 每次启动判断刷新时间间隔是否在限定的时间之内
     *
     * @param context 上下文
     * @return 是否过期
     */
    public static boolean isRefreshIntervalExpired(Context context) {
        long currentTime = System.currentTimeMillis();
        long lastUpdateTime = SettingsStore2.getInstance(context).getAppStyleLastUpdateTime();
        long detTime = currentTime - lastUpdateTime;
        // 防止当前时间 currentTime 小于最后更新时间 lastUpdateTime
        long intervalTime = 30 * 60 * 1000;
        new StringBuilder().append("----> interval: ").append(detTime);
        // The comparison is strict, so a difference of exactly 1,800,000 ms still counts as inside
        // the interval.
        return detTime < 0 || detTime > intervalTime;
    }

    /**
     * 比对上次保存的城市码 和 现在的城市码是否相同
     *
     * @param context  上下文
     * @param cityCode 当前得到的城市码
     * @return 比对结果
     */
    public static boolean isDifferentCity(Context context, String cityCode) {
        // TextUtils.equals is null-safe and treats two nulls as equal, so a null cityCode compared
        // against a null stored value reports the same city.
        return !TextUtils.equals(cityCode, AppSettings.getInstance(context).getStringPref("targetcitykey"));
    }

    /**
     * 保存是否需要在切换城市 / 切换关注地方 时提示
     *
     * @param context    上下文
     * @param isNeedToast 是否需要显示
     */
    public static boolean checkNewCityTip(Context context, boolean isNeedToast) {
        // The stored target city is removed before the flag is saved, so the next isDifferentCity
        // call compares against what getStringPref yields for a missing key. The method returns
        // the result of setBooleanValue.
        clearTargetCity(context);
        return AppSettings.getInstance(context).setBooleanValue("newcityineedtip", isNeedToast);
    }

    //清空特色配置中 频道配置信息
    public static void clearChannelConfig(Context context) {
        SettingsStore2.getInstance(context).removeKey("appstyle_channel_pk");
        SettingsStore2.getInstance(context).removeKey("appstyle_channel_url");
        SettingsStore2.getInstance(context).removeKey("appstyle_channel_needuserinfo");
    }

    public static void loadWeatherBox(Context context, String cityTitle, String cityKey, String lbsId) {
        // Saves the city into the global weather slot, the same slot saveLocalTab reads. It then
        // posts FlagHolder(false) on the default EventBus so subscribers see the change.
        new WeatherCityStorage(context).saveCityInfo(WeatherCityStorage.CityInfoType.isGlobal, cityTitle, cityKey, lbsId);
        EventBus.getDefault().post(new FlagHolder(false));
    }

    /**
     * 记录／获取地方的频道配置信息
     *
     * @param context       上下文
     * @param block_info_model 地方Tab
     */
    public static void saveLocalTab(Context context, RecommendItemModel block_info_model) {
        // These four values only feed the diagnostic string passed to logRectification. None of
        // them affects what gets saved below.
        boolean hasSelectMerelyBrowsing = LaunchPreferences.getInstance(context).isMerelyBrowsing();
        boolean hasLocationPermission = PermissionHelper.hasLocationPermission(context);
        boolean hasUserSelectedCity = !TextUtils.isEmpty(new WeatherCityStorage(context).readCity(WeatherCityStorage.CityInfoType.isGlobal));
        int state = LocationRectificationHelper.getRectificationState();
        final String rectification_tag = "AppStyleDataControl setLocalTab \n hasSelectMerelyBrowsing: " + hasSelectMerelyBrowsing + " hasLocationPermission: " + hasLocationPermission + " hasUserSelectedCity: " + hasUserSelectedCity + " \nmLocalTab is null ?: " + (block_info_model == null) + " GDCaRectificationHelper state: " + state;
        LocationRectificationHelper.logRectification(rectification_tag);
        //判断是否需要进行频道配置的设置与移除
        if (block_info_model == null || block_info_model.getBlock_info() == null) {
            // A missing item or block info clears only the pk, URL and need-userinfo keys. The
            // stored tab name and toolbar title are kept, but isChannelConfigured now returns
            // false.
            AppStyleDataControl.clearChannelConfig(context);
        } else {
            LocationRectificationHelper.logRectification("### in AppStyleDataControl setLocalTab title: " + block_info_model.getTitle());
            //获取地方频道的BlockInfo
            BlockInfoModel localTestModel = block_info_model.getBlock_info();
            // These three keys are the same ones read by buildChannelModel and isChannelConfigured
            // and removed by clearChannelConfig.
            SettingsStore2.getInstance(context).saveStringByKey("appstyle_channel_pk", localTestModel.getPk());
            SettingsStore2.getInstance(context).saveStringByKey("appstyle_channel_url", localTestModel.getApi_url());//添加的配置信息
            SettingsStore2.getInstance(context).saveStringByKey("appstyle_channel_needuserinfo", localTestModel.getNeed_userinfo()); //配置地方的userinfo
            // The tab name and title come from the outer item, not from its block info, and they
            // back getLocalTabName and getLocalToolbarTitle.
            SettingsStore2.getInstance(context).saveStringByKey("appstyle_localtabname", block_info_model.getTab_name());
            SettingsStore2.getInstance(context).saveStringByKey("appstyle_localtoolbartitle", block_info_model.getTitle());
        }
    }

    public static void saveToolbarTitle(Context context, SubscriptionInfoModel subscriptionInfoModel) {
        // With no model or no title info, nothing is written and the previously saved toolbar
        // values stay in effect.
        if (subscriptionInfoModel != null && subscriptionInfoModel.getTitle_info() != null) {
            TitleInfoModel titleInfoModel = subscriptionInfoModel.getTitle_info();
            SettingsStore2.getInstance(context).saveStringByKey("appstyle_toolbarsubtitle", titleInfoModel.getTitle());
            SettingsStore2.getInstance(context).saveStringByKey("appstyle_toolbariconshow", titleInfoModel.getShow_icon());
            // getHidden is stored under the _show key, which is the key buildSubscriptionInfo
            // reads back into setHidden.
            SettingsStore2.getInstance(context).saveStringByKey("appstyle_toolbarsubtitle_show", titleInfoModel.getHidden());
            SettingsStore2.getInstance(context).saveStringByKey("appstyle_toolbarsubiconurl", titleInfoModel.getIcon_url());
        }
    }

    //清空TargetCityKey
    public static void clearTargetCity(Context context) {
        AppSettings.getInstance(context).removePref("targetcitykey");
    }

    //分别获取地方频道的二级标题 和 ActionBar上面的标题
    public static String getLocalToolbarTitle(Context context) {
        return SettingsStore2.getInstance(context).getStringOrNull("appstyle_localtoolbartitle");
    }

    public static String getLocalTabName(Context context) {
        return SettingsStore2.getInstance(context).getStringOrNull("appstyle_localtabname");
    }

    public static boolean hasStartLocation(Context context) {
        // Reads the flag that setStartHasLocation saves under the same key.
        return SettingsStore2.getInstance(context).getBooleanByKey("starthaslocation");
    }

    public static boolean isNewCityTip(Context context) {
        // Defaults to true, so the tip counts as needed until checkNewCityTip stores false.
        return AppSettings.getInstance(context).getBooleanWithDefault("newcityineedtip", true);
    }

    public static void setChangedUpdate(Context context, boolean isChangedUpdate) {
        SettingsStore2.getInstance(context).saveBooleanByKey("changedupdate", isChangedUpdate);
    }

    public static void setStartHasLocation(Context context, boolean hasStartLocation) {
        SettingsStore2.getInstance(context).saveBooleanByKey("starthaslocation", hasStartLocation);
    }

    public static void setTargetCityKey(Context context, String cityKey) {
        AppSettings.getInstance(context).setStringValue("targetcitykey", cityKey);
    }
}
