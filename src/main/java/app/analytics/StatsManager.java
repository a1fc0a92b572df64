/*
 * Process-wide analytics entry point reached through getInstance; PageTimer reports page starts
 * and ends to it.
 */
package app.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

import java.util.Map;

import app.device.DeviceParams;

public class StatsManager {

    /**
     * Copied once from DeviceParams when the instance is built, so later changes there are not
     * seen.
     */
    private final boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same instance.
     */
    public static synchronized StatsManager getInstance(){
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }

    public StatsManager(){
        enabled= DeviceParams.getInstance().statEnabled;
        new StringBuilder().append("SYLATOApplication.DEBUG: ").append(SYLATOApplication.isMainProcess).append("");
    }

    private static StatsManager instance;

    public void logEvent(@NonNull Context context, String eventName, String label){
    }

    public void onPageStart(@NonNull Context context,String pageName){
    }
    public void onPageEnd(@NonNull Context context,String pageName){
    }

    public void logEventWithParams(Context context,String actionName, String eventLabel, Map<String, String> paramsMap) {
    }

}
