/*
 * Builds the maps of common request parameters sent with network calls. buildCommonParams gathers
 * login data, the stored weather city and province, elder-mode labels and device fields into one
 * map, and drops empty values. Almost every public getter reaches it through getBaseParams and
 * buildBaseParams, with login data included and the shared device parameters. Flag-based getters
 * keep only the keys chosen by a bitmask of the PARAM_ constants, matched through ParamFlag. Other
 * getters add extra keys, such as an auth token, an API version or a read marker, on top of the
 * base map. Each call builds a new map, so callers may change the result.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import app.device.DeviceParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherCityStorage;
import com.sylato.support.imerssive.CutoutUtils;

import app.elder.ElderModeManager;
import location.LocationInfoManager;
import app.config.AppSettings;
import app.config.ArticleScrollConfig;
import app.config.LoginSession;
import app.config.SettingsStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommonParams {


    // 定义统一的设备参数状态
    public final static int PARAM_APPID = 1; // "_appid"
    public final static int PARAM_BSIZE = 4; // "_bsize"
    public final static int PARAM_UDID = 8; // "_udid"
    public static final int PARAM_SDK_VERSION = 2; // "_version"
    public final static int PARAM_CLIENT_VERSION = 64; // "_v"
    public final static int PARAM_UID = 16;// "_uid"
    public final static int PARAM_UTOKEN = 32;// "_utoken"
    public final static int PARAM_CHANNEL_CODE = 128; // "_dev"
    public final static int PARAM_OS_NAME = 1024; // "_os_name"
    public static final int PARAM_NUDID = 512;// "_nudid"
    public static final int PARAM_MAC_ADDRESS = 256; // "_mac"
    public static final int PARAM_OS = 2048;// "os"
    public static final int PARAM_MODEL = 4096;// "_mcode"
    public final static int PARAM_CITY = 8192; // "_city"
    public final static int PARAM_PROVINCE = 16384; // "_province"
    public static final int PARAM_LBS_PROVINCE = 32768; // "_lbs_province"
    public static final int PARAM_LBS_CITY = 65536;// "_lbs_city"
    public static final int PARAM_LATITUDE = 131072;// "_lat"
    public static final int PARAM_LONGITUDE = 262144;// "_lng"
    public static final int PARAM_NETWORK_TYPE = 524288;// "_net"

    /**
     * Links each mask bit to the map key it selects; getParamsByFlags walks every constant, so a
     * new parameter needs an entry here to be selectable by mask.
     */
    public enum ParamFlag {
        uid("_uid",CommonParams.PARAM_UID),
        utoken("_utoken",CommonParams.PARAM_UTOKEN),
        osName("_os_name",CommonParams.PARAM_OS_NAME),
        nudid("_nudid",CommonParams.PARAM_NUDID),
        macAddress("_mac",CommonParams.PARAM_MAC_ADDRESS),
        os("os",CommonParams.PARAM_OS),
        mcode("_mcode",CommonParams.PARAM_MODEL),
        bsize("_bsize",CommonParams.PARAM_BSIZE),
        udid("_udid",CommonParams.PARAM_UDID),
        dev("_dev",CommonParams.PARAM_CHANNEL_CODE),
        serverVersion("_version",CommonParams.PARAM_SDK_VERSION),
        clientVersion("_v",CommonParams.PARAM_CLIENT_VERSION),
        appid("_appid",CommonParams.PARAM_APPID),
        city("_city",CommonParams.PARAM_CITY),
        province("_province",CommonParams.PARAM_PROVINCE),
        lbsProvince("_lbs_province",CommonParams.PARAM_LBS_PROVINCE),
        lbsCity("_lbs_city",CommonParams.PARAM_LBS_CITY),
        latitude("_lat",CommonParams.PARAM_LATITUDE),
        longitude("_lng",CommonParams.PARAM_LONGITUDE),
        networkType("_net",CommonParams.PARAM_NETWORK_TYPE);

        public final int flag;
        public final String key;
        ParamFlag(String key,int flag) {
            this.flag = flag;
            this.key = key;
        }
    }
    /***
     * 获取接口通用参数
     * @return HashMap
     */
    public final static HashMap<String, String> getCommonParams(Context context) {
        // Same result as getBaseParams: the full map with login data.
        return CommonParams.getBaseParams(context);
    }

    /***
     * 获取接口通用参数
     * @param isAutoLogin 是否带上登录用户数据
     * @param isEmulator 为 true 时重新创建设备参数
     */
    @SuppressLint("HardwareIds")
    @NonNull
    public static HashMap<String, String> buildCommonParams(@NonNull Context context, boolean isAutoLogin, boolean isEmulator) {
        // Starts from an empty map; with isAutoLogin false, uid and utoken stay null and the loop
        // below leaves them out.
        HashMap<String, String> commonMap = new HashMap<>();
        String uid = null;
        String utoken = null;
        // 登录用户数据
        if (isAutoLogin) {
            // The current store key is read first; when it holds nothing, the login uid kept in
            // AppSettings is used instead, and the token below follows the same order.
            uid = SettingsStore.getString(context, "dlosedid_current_uid_key", "");
            //uid为空使用旧的
            if (TextUtils.isEmpty(uid)) {
                uid = AppSettings.getInstance(context).getLoginUid();
            }

            utoken = SettingsStore.getString(context, "dlosedid_current_token_key", null);
            //token空，使用旧版
            if (TextUtils.isEmpty(utoken)) {
                utoken = AppSettings.getInstance(context).getLoginToken();
            }
        }
        // City and province are read from the weather city storage's global entry.
        WeatherCityStorage cityStorage = new WeatherCityStorage(context);
        String cityName = cityStorage.getCityName(WeatherCityStorage.CityInfoType.isGlobal);
        String provinceName = cityStorage.getProvinceOrDefault(WeatherCityStorage.CityInfoType.isGlobal);

        // 定位相关数据
        LocationInfoManager.getInstance(context).getLbsProvince();
        LocationInfoManager.getInstance(context).getLbsCity();
        LocationInfoManager.getInstance(context).getLatitude();
        LocationInfoManager.getInstance(context).getLongitude();
        // 适老化相關
        String modelName  = ElderModeManager.getInstance().getModeName();
        String modelLabel = ElderModeManager.getInstance().getElderlyTag();
        // paramKey and value are parallel arrays matched by index, so a key added here needs its
        // value at the same position below; the loop runs to paramKey.length and would throw if
        // value were shorter. For example, index 0 pairs "_uid" with uid, and index 14 pairs
        // "_city" with cityName.
        String[] paramKey = new String[]{
                "_uid",//LOGIN_USER_ID,
                "_utoken",//USER_TOKEN,
                "_os_name",//OS_NAME
                "_nudid",//NU_DEVICE_ID,
                "_mac",//MAC_ADDRESS,
                "_os",//OS,
                "_mcode",//DEVICE_MODEL,
                "_bsize",//BSIZE,
                "_udid",//UDID,
                "_dev",//CHANNEL_CODE,
                "_ct",//CONNECTION_TYPE,
                "_version",//SDK_VERSION,
                "_v",//SDK_VERSION_VALUE,
                "_appid",//APP_ID,
                "_city",//CITY,
                "_province",//PROVINCE,
                "_net",//NETWORK_TYPE,
                "_icode",//LANGUAGE,
                "_brand",//"_brand"
                "_android_id",//"_android_id"
                "_msa_oa_id",//"_msa_oa_id"
                "_only_read",
                "appType",
                "_app_model",
        };
        DeviceParams deviceParams;
        // With isEmulator true, a fresh DeviceParams is created for this call; otherwise the
        // shared instance is read.
        if (isEmulator) {
            deviceParams = DeviceParams.create(true, context);
        } else {
            deviceParams = DeviceParams.getInstance();
        }
        String[] value = new String[]{
                uid,
                utoken,
                deviceParams.model,
                deviceParams.reserved,
                deviceParams.macAddress,
                deviceParams.osModel,
                deviceParams.signature,
                deviceParams.screenSize,
                deviceParams.udid,
				deviceParams.dev,
                deviceParams.channel,
                deviceParams.sdkVersion,
                deviceParams.appVersion,
                deviceParams.platform,
                cityName,
                provinceName,
                deviceParams.wifiInfo,
                deviceParams.deviceId,
                deviceParams.brand,
                deviceParams.androidId,
                deviceParams.oaid,
                deviceParams.launchFlag,
                modelName,
                modelLabel
        };
        // Empty strings are skipped as well as nulls, so a missing value leaves the key absent
        // rather than present with an empty value.
        for(int i = 0; i < paramKey.length; i++){
            //null数据不持续传递给服务器
            if(!TextUtils.isEmpty(value[i])){
                commonMap.put(paramKey[i], value[i]);
            }
        }

        // 未开启个性化时标记 _personalize=N
        if (!TextUtils.isEmpty(deviceParams.udid) && !app.executor.AppSettings.isPersonalizeMode(context)) {
            // The marker is added only when the device has a udid.
            commonMap.put("_personalize", "N");
        }
        return commonMap;
    }


    /**
     * 获取通知开关的状态
     */
    public static String getNotificationStatus(Context context) {
        // Returns "1" when the app may show notifications and "0" when they are turned off.
        return !NotificationManagerCompat.from(context).areNotificationsEnabled()
                ? "0"
                : "1";
    }

    /**
     * getDefaultParams, getSessionParams, getLoginParams, getAnalyticsParams and getCacheParams
     * all return the base map unchanged.
     */
    public final static HashMap<String, String> getDefaultParams(Context context){
        HashMap<String, String> params = getBaseParams(context);

        return params;
    }

    public final static HashMap<String, String> getSessionParams(Context context){
        HashMap<String, String> params = getBaseParams(context);

        return params;
    }

    public final static HashMap<String, String> getLoginParams(Context context){
        HashMap<String, String> params = getBaseParams(context);

        return params;
    }

    public final static HashMap<String, String> createEmptyParams(){

        // Returns a new empty map, as createEmptyMap below does.
        return new HashMap<>();
    }

    public final static HashMap<String, String> getAnalyticsParams(Context context){
        HashMap<String, String> params = getBaseParams(context);

        return params;
    }

    public final static HashMap<String, String> getCacheParams(@NonNull Context context){
        HashMap<String, String> params = getBaseParams(context);

        return params;
    }

    public final static HashMap<String, String> createEmptyMap(){

        return new HashMap<>();
    }

    public final static HashMap<String, String> getLogParams(@NonNull Context context){
        // Keeps only _appid from the base map.
        return getParamsByFlags(CommonParams.PARAM_APPID,context);
    }

    public final static HashMap<String, String> getAdParams(@NonNull Context context){
        // Mask 1 | 2 = 3 selects _appid and _version.
        return getParamsByFlags(CommonParams.PARAM_APPID|CommonParams.PARAM_SDK_VERSION,context);
    }

    public final static HashMap<String, String> getFeedParams(@NonNull Context context){
        return getParamsByFlags(CommonParams.PARAM_APPID,context);
    }

    public final static HashMap<String, String> getShareParams(@NonNull Context context){
        return getParamsByFlags(CommonParams.PARAM_APPID,context);
    }

    public final static HashMap<String, String> getWeatherParams(@NonNull Context context){
        // Mask 1 | 2 | 64 = 67 selects _appid, _version and _v.
        return getParamsByFlags(CommonParams.PARAM_APPID|CommonParams.PARAM_SDK_VERSION|CommonParams.PARAM_CLIENT_VERSION,context);
    }

    public final static HashMap<String, String> getSettingsParams(@NonNull Context context){
        return getParamsByFlags(CommonParams.PARAM_APPID|CommonParams.PARAM_SDK_VERSION,context);
    }

    public final static HashMap<String, String> getFullParams(@NonNull Context context){
        // Adds _dev to the app id and both version keys.
        return getParamsByFlags(CommonParams.PARAM_APPID
                        |CommonParams.PARAM_SDK_VERSION
                        |CommonParams.PARAM_CLIENT_VERSION
                        |CommonParams.PARAM_CHANNEL_CODE
                ,context);
    }

    public final static HashMap<String, String> getPushParams(@NonNull Context context){
        // Mask 1 | 2 | 4 = 7 selects _appid, _version and _bsize; getParamsByLogin also uses this
        // subset for logged-out requests.
        return getParamsByFlags(CommonParams.PARAM_APPID|CommonParams.PARAM_SDK_VERSION|CommonParams.PARAM_BSIZE,context);
    }

    public final static HashMap<String, String> getStatsParams(@NonNull Context context){
        return getParamsByFlags(CommonParams.PARAM_APPID|CommonParams.PARAM_SDK_VERSION,context);
    }

    public final static HashMap<String, String> getParamsByFlags(int paramFlags,@NonNull Context context){
        //强制参数
        HashMap<String, String> paramsMap = getBaseParams(context);
        HashMap<String, String> returnParams = new HashMap<>();
        //定向参数
        for (ParamFlag paramFlag : ParamFlag.values()) {
            if((paramFlags & paramFlag.flag) == paramFlag.flag){
                returnParams.put(paramFlag.key,paramsMap.get(paramFlag.key));
            }
        }
        return returnParams;
    }

    /***
     * 根据登录状态获取通用参数
     */
    public final static HashMap<String, String> getParamsByLogin(boolean login,@NonNull Context context) {
        // Logged-out callers get the push subset; logged-in callers get the full base map.
        if (!login) {
            //未登录参数
            return getPushParams(context);
        } else {
            //登录参数
            return getBaseParams(context);
        }
    }

    /***
     * 设备维度接口通用参数
     */
    public final static HashMap<String, String> getDeviceParams(@NonNull Context context) {
        boolean isEmulator = ApkChannelReader.isTestEnv();
        // In the test environment _dev is added to _appid and _version.
        if (isEmulator) {
            return CommonParams.getParamsByFlags(ParamFlag.appid.flag | ParamFlag.serverVersion.flag | ParamFlag.dev.flag, context);
        }
        return CommonParams.getParamsByFlags(ParamFlag.appid.flag | ParamFlag.serverVersion.flag,context);
    }

    /***
     * 获取API通用参数
     */
    public static HashMap<String, String> getApiParams(@NonNull Context context) {
        HashMap<String, String> params = getBaseParams(context);
        // A fixed API version is always added; the cutout flag is added only on cutout screens and
        // is never sent as "N".
        params.put("api_version","4");
        if (CutoutUtils.isDisplayCutoutScreen(context)) {
            params.put("isDisplayCutoutScreen", "Y");
        }
        //增加sdk版本参数
        params.put("client_sdk_version",String.valueOf(DeviceParams.getInstance().sdkInt));
        return params;
    }

    public final static HashMap<String, String> getParamsWithUdid(@NonNull Context context) {
        HashMap<String, String> baseParams = getBaseParams(context);
        // Only in the main process, the _udid and _uid values from PushSimulator are put over the
        // base map's entries, replacing them whatever PushSimulator returns.
        if (SYLATOApplication.isMainProcess) {
            baseParams.put("_udid", PushSimulator.getUdid(context));
            baseParams.put("_uid", PushSimulator.getUid(context));
        }
        return baseParams;
    }


    public final static HashMap<String, String> getPayParams(@NonNull Context context){
        return getParamsByFlags(CommonParams.PARAM_APPID,context);
    }

    /***
     * 附带 readlast 的通用参数
     */
    public final static HashMap<String, String> getParamsWithReadLast(long readLast,@NonNull Context context){
        HashMap<String, String> params = getBaseParams(context);
        // The read marker is sent as its decimal string; for example, 1500 becomes "1500".
        params.put("readlast",String.valueOf(readLast));
        return params;
    }

    /**
     * 获得基本参数
     */
    public final static HashMap<String, String> getBaseParams(Context context){
        // Always includes login data and uses the shared device parameters.
        HashMap<String, String> baseParams = buildBaseParams(context, true);

        return baseParams;
    }

    /**
     * 获取公共参数
     * @param isAutoLogin 是否带上登录用户数据
     */
    @NonNull
    public static HashMap<String, String> buildBaseParams(@NonNull Context context, boolean isAutoLogin) {
        // isEmulator is fixed to false, so this path never recreates the device parameters.
        return  buildCommonParams(context,isAutoLogin,false);
    }

    public static HashMap<String, String> getDebugParams(@NonNull Context context) {

        HashMap<String, String> commonMap = buildBaseParams(context, true);
        // _dsptest is added only in the main process against the dev server, and only when the
        // configured value is positive.
        if (SYLATOApplication.isMainProcess && PushSimulator.isDevServer()) {
            int testValue = ArticleScrollConfig.getInstance(context).getDspTest();
            if (testValue > 0) {
                commonMap.put("_dsptest", String.valueOf(testValue));
            }
        }

        return commonMap;
    }

    public static String toJsonString(Context context) {
        HashMap<String, String> map = getBaseParams(context);
        String jsonStr = "";
        // Gson is tried first; the hand-built form below is used only when Gson throws or returns
        // an empty string.
        try {
            Gson gson = new GsonBuilder().create();
            jsonStr = gson.toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(jsonStr)) {
            return jsonStr;
        }
        // Each entry becomes "key":"value", with a comma after every entry but the last; index
        // counts from 1 to spot the last one. For example, a map holding a=1 and b=2 yields
        // {"a":"1","b":"2"} in the map's iteration order, and an empty map yields {}.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        StringBuilder sb= new StringBuilder();
        sb.append("{");
        int index=1;
        for (int i=0;i<map.size();i++){
            Map.Entry<String, String> entry = iterator.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            sb.append("\"").append(key).append("\":");
            sb.append("\"").append(value);
            if(index==map.size()){
                sb.append("\"");
            }else{
                sb.append("\",");
            }
            index++;
        }
        sb.append("}");
        return sb.toString();
    }


    /***
     * 附带 authtoken 的通用参数
     */
    public final static HashMap<String, String> getParamsWithAuthToken(Context context, boolean isAutoLogin) {
        HashMap<String, String> params = buildBaseParams(context, isAutoLogin);


        // The auth token is added only when one is present; whether login data is in the base map
        // follows isAutoLogin.
        String authToken = LoginSession.getInstance(context).getAuthToken();
        if(!TextUtils.isEmpty(authToken)){
            params.put("authtoken", authToken);
        }

        return params;
    }
}
