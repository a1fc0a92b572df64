/*
 * Reads and writes a chosen city's name, assist city and province in SettingsStore2, under
 * separate "life_" and "global_" keys selected by CityInfoType. The getters share one rule: a
 * non-empty global value overrides the requested life value, and an empty result falls back to a
 * value from LocationInfoManager. saveCityInfo writes all three keys of one type in a single call,
 * and the private key helpers pick the key name for each field.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.content.Context;
import android.text.TextUtils;

import app.config.SettingsStore2;
import location.LocationInfoManager;

//保存城市信息时区分生活和客户端
public class WeatherCityStorage {
    public enum CityInfoType{
        isLife(1, "life"), isGlobal(2, "global");
        CityInfoType(int code, String key){
            this.code = code;
            this.key = key;
        }
        public int code;
        public String key;

        /**
         * Linear search over the constants; any code other than 1 or 2 returns isGlobal, so
         * fromCode(0) gives isGlobal.
         */
        public static CityInfoType fromCode(int code){
           for(int i = 0;  i < values().length; i++){
               if(values()[i].code == code){
                  return values()[i];
               }
           }
           return isGlobal;
        }
    }

    private Context context;
    public WeatherCityStorage(Context context) {
        this.context = context;
    }

    private String readCityName(CityInfoType cityType) {
        String key = getCityNameKey(cityType);
        return SettingsStore2.getInstance(context).getPreferenceText(key);
    }

    private  String readProvince(CityInfoType cityType){
        String key = getProvinceKey(cityType);
        return SettingsStore2.getInstance(context).getStringByKey(key);
    }
    /**
     * Works on the assist-city key, not the display name. With life "X" and global empty, isLife
     * gives "X"; with global "Y" it gives "Y"; isGlobal reads only the global key.
     */
    public String getCityName(CityInfoType cityType){
        String cityName = readCity(cityType);
        CityInfoType globalType = CityInfoType.isGlobal;
        if(cityType != globalType){
            String global =  readCity(globalType);
            if(!TextUtils.isEmpty(global)){
                cityName = global;
            }
        }
        if(TextUtils.isEmpty(cityName)){
            cityName = LocationInfoManager.getInstance(context).getDefaultCityName();
        }
        return cityName;
    }
    public String readCity(CityInfoType cityType){
        String key = getCityKey(cityType);
        return SettingsStore2.getInstance(context).getPreferenceString(key);
    }
    /**
     * Applies the same override and fallback as getCityName to the display-name key, which
     * WeatherActivity shows as the current city.
     */
    public String getSavedCityName(CityInfoType cityType) {
        String cityName = readCityName(cityType);
        CityInfoType globalType = CityInfoType.isGlobal;
        if (cityType != globalType) {
            String global = readCityName(globalType);
            if (!TextUtils.isEmpty(global)) {
                cityName = global;
            }
        }
        if (TextUtils.isEmpty(cityName)) {
            cityName = LocationInfoManager.getInstance(context).getDefaultCityName();
        }
        return cityName;
    }
    public  String getProvinceOrDefault(CityInfoType cityType){
        String  provinceName = readProvince(cityType);
        CityInfoType globalType = CityInfoType.isGlobal;
        if (cityType != globalType) {
            String global = readProvince(globalType);
            if (!TextUtils.isEmpty(global)) {
                provinceName = global;
            }
        }
        if (TextUtils.isEmpty(provinceName)) {
            // Province falls back to the located province rather than to a default.
            provinceName = LocationInfoManager.getInstance(context).getProvince();
        }
        return provinceName;
    }
    public void saveCityInfo(CityInfoType cityType, String cityName,   String assistCity, String province){
        String cityNameKey = getCityNameKey(cityType);
        String cityKey = getCityKey(cityType);
        String proviceKey = getProvinceKey(cityType);
        // The three pairs are passed together as alternating keys and values.
        SettingsStore2.getInstance(context).saveKeyValuePairs(cityNameKey, cityName, cityKey, assistCity,proviceKey, province);
    }
    private String getCityKey(CityInfoType cityType){
        // Starting from the life key means an unmatched case still yields a life key; a null
        // cityType throws NullPointerException at the switch.
        String key = "life_city";
        switch (cityType){
            case isLife:
                key = "life_city";
                break;
            case isGlobal:
                key = "global_city";
                break;
            default:

                break;
        }
        return key;
    }
    private String getCityNameKey(CityInfoType cityType){
        String key = "life_cityname";
        switch (cityType){
            case isLife:
                key ="life_cityname";
                break;
            case isGlobal:
                key = "global_cityname";
                break;
            default:
                break;
        }
        return key;
    }
    private String getProvinceKey(CityInfoType cityType){
        String key = "life_province";
        switch (cityType){
            case isLife:
                key ="life_province";
                break;
            case isGlobal:
                key = "global_province";
                break;
            default:
                break;
        }
        return key;
    }
}
