/*
 * Stores the OAID, VAID and AAID values and the SDK's init and support flags in a private
 * SharedPreferences file. Reads are public and default to an empty string or false, and the
 * package-private setters are called from OaidHelper.OnSupport. Each getInstance call builds a new
 * wrapper, but PrefsCache gives every one the same SharedPreferences object, so all of them see
 * the same data.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * 移动安全OAID，VAID，AAID SharedPreferences本地保存
 */
public final class MiitIdStore {

    // SharedPreferences
    private static final String PREFS_FILE_NAME = "miit_sp_name";

    private static final String KEY_OAID = "miit_oaid_sp_key";
    private static final String KEY_VAID = "miit_vaid_sp_key";
    private static final String KEY_AAID = "miit_aaid_sp_key";
    private static final String KEY_INITED = "miit_inited_sp_key";
    private static final String KEY_SUPPORTED = "miit_support_sp_key";

    @NonNull
    private final SharedPreferences prefs;

    private MiitIdStore(@NonNull Context context){
        prefs = PrefsCache.getPreferences(context,PREFS_FILE_NAME);
    }

    /**
     * 获取对象实例
     * @param context Context
     * @return MiitIdStore
     */
    @NonNull
    public static MiitIdStore getInstance(@NonNull Context context){
        return new MiitIdStore(context);
    }

    /**
     * 应用匿名标识符
     */
    public String getAaid() {
        return prefs.getString(KEY_AAID,"");
    }

    /**
     * 获取OAID
     */
    public String getOaid() {
        return prefs.getString(KEY_OAID,"");
    }

    /**
     * 是否已经初始化
     */
    public boolean isInited() {
        return prefs.getBoolean(KEY_INITED,false);
    }

    /**
     * 是否支持OAID
     */
    public boolean isSupported() {
        return prefs.getBoolean(KEY_SUPPORTED,false);
    }

    /**
     * 保存AAID
     * @param aaid String
     */
    void setAaid(@NonNull String aaid) {
        // apply writes to disk asynchronously, but reads through the same SharedPreferences see
        // the new value at once.
        prefs.edit().putString(KEY_AAID, aaid).apply();
    }

    /**
     * 保存是否初始化
     */
    void setInited(boolean inited) {
        // Once this is true, OaidHelper no longer starts the SDK in later processes.
        prefs.edit().putBoolean(KEY_INITED, inited).apply();
    }

    /**
     * 保存OAID
     */
    void setOaid(@NonNull String oaid) {
        prefs.edit().putString(KEY_OAID, oaid).apply();
    }

    /**
     * 保存是否支持
     * @param supported boolean
     */
    void setSupported(boolean supported) {
        prefs.edit().putBoolean(KEY_SUPPORTED, supported).apply();
    }

    /**
     * 保存VAID
     * @param vaid String
     */
    void setVaid(@NonNull String vaid) {
        prefs.edit().putString(KEY_VAID, vaid).apply();
    }
}
