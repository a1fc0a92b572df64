/*
 * Collects display density, subscriber id, the DeviceParams sdkInt, the system build time and the
 * connected Wi-Fi SSID into a string map. On Vivo devices it also adds the app store version and
 * the ROM name. Values come from the application singleton's resources and from DeviceParams. The
 * SSID lookup yields an empty string when it is blocked or fails.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 设备信息
 */
public final class DeviceInfo {

    /**
     * 获取设备信息
     * @return Map<String,String>
     */
    public static Map<String,String> getDeviceInfo(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("_dpi", String.valueOf(getDensityDpi()));
        hashMap.put("_imsi", DeviceParams.getInstance().subscriberId);
        hashMap.put("_rom_version", String.valueOf(getRomVersion()));
        hashMap.put("_sys_cpmpiling_time", getBuildTime());
        hashMap.put("_ssid", getWifiSsid());
        if(app.rom.RomUtils.isVivo()){
            hashMap.put("_asver", String.valueOf(app.touch2.UrlMacroReplacer.getAppStoreVersion(SYLATOApplication.getInstance().getApplicationContext())));
            hashMap.put("_sysver", app.rom.RomUtils.getRomName());
        }
        return hashMap;
    }

    /**
     * 获取当前连接的WIFI SSID
     * @return String
     */
    private static String getWifiSsid(){

        Context context = SYLATOApplication.getInstance();

        // When LaunchPreferences reports isMerelyBrowsing, no Wi-Fi lookup is made and the SSID is
        // empty.
        if (LaunchPreferences.getInstance(context).isMerelyBrowsing()) {
            return "";
        }

        String ssid = "";

        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // The two version branches are exclusive. Below API 26 the SSID is read without
            // checks. From API 26 on it is read only when both coarse and fine location are
            // granted, and otherwise stays empty.
            if(sdkInt < Build.VERSION_CODES.O){
                // 8.0以下
                Object wifiManageable = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);//获取WIFI系统服务
                if(wifiManageable instanceof WifiManager){
                    WifiInfo info = ((WifiManager) wifiManageable).getConnectionInfo();
                    if(info!=null){
                        // WifiInfo.getSSID usually returns the name wrapped in double quotes, and
                        // it is stored here exactly as returned.
                        ssid = info.getSSID();
                    }
                }
            }
            if(sdkInt >= Build.VERSION_CODES.O){
                boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (hasPermission) {
                    // 8.0及以上
                    Object wifiManageable = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);//获取WIFI系统服务
                    if(wifiManageable instanceof WifiManager){
                        WifiInfo info = ((WifiManager) wifiManageable).getConnectionInfo();
                        if(info!=null){
                            ssid = info.getSSID();
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any exception is logged, and the method returns whatever ssid held at that point,
            // normally the empty string.
            e.printStackTrace();
        }
        return ssid;
    }

    /**
     * 设备显示dpi
     * @return int
     */
    private static int getDensityDpi(){
        return SYLATOApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 系统编译时间
     * @return String
     */
    private static String getBuildTime(){
        Date date = new Date(Build.TIME);
        // Formats the build timestamp in the device's default time zone as four colon-separated
        // numbers, from year down to hour.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH", Locale.CHINESE);
        return sdf.format(date);
    }

    /**
     * ROM rom版本
     * @return int
     */
    private static int getRomVersion(){
        return DeviceParams.getInstance().sdkInt;
    }
}
