/*
 * Keeps a single shared store for sign-in data, backed by preferences named "sign_in_sp_name" from
 * PrefsCache. Callers read and write the date of the last reminder update through package-private
 * accessors. The first caller's context builds the instance; later calls return that same instance
 * and ignore their context.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;

public class SignInPrefs {
    private Context context;
    private static volatile SignInPrefs instance;
    private SignInPrefs(Context context) {
        prefs = PrefsCache.getPreferences(context, "sign_in_sp_name");
        this.context =context;
    }

    /**
     * Double-checked locking on the volatile field means only the first caller creates the
     * instance, even when threads race.
     */
    public static SignInPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (SignInPrefs.class) {
                if (instance == null) {
                    instance = new SignInPrefs(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs;

    //=======用户资料更新
    //记录保存
    void saveLastUpdateTime(String lastUpdateTime){
        // Reads in getLastUpdateTime use the same key, so the two methods must change together.
        String time_key = "lastUpdateUserInfoTime";
        // apply() writes asynchronously, but the in-memory preferences already hold the new value
        // for the next read.
        prefs.edit().putString(time_key,lastUpdateTime).apply();
    }

    //上次的时间
    String getLastUpdateTime(){
        String time_key = "lastUpdateUserInfoTime";
        // Returns an empty string when nothing has been saved, so a comparison with any real date
        // fails.
        return prefs.getString(time_key,"");
    }
}
