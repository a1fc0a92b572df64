/*
 * Process-wide singleton over one SharedPreferences file. It stores per-key read timestamps, the
 * last rolling data and a rolling position. saveRollingData stores the model's JSON text itself
 * under the ROLLING_DATA_MD5 key. Before that, it resets the position to 0 whenever the new text
 * differs from the stored text.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;

import app.device.PrefsCache;

public class RecommendRollingStore {

    private final static String ROLLING_DATA_MD5= "rolling_data_md5";
    private final static String ROLLING_POSITION= "rolling_position";
    private static volatile RecommendRollingStore instance;
    @NonNull
    private final SharedPreferences prefs;

    private RecommendRollingStore(Context context) {
        // Only the context from the first getInstance call is used.
        prefs = PrefsCache.getPreferences(context, "red_point_sp_name");
    }

    /**
     * 静态单例模式
     */
    public static @NonNull RecommendRollingStore getInstance(@NonNull Context context) {
        // Double-checked locking; the volatile field lets other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (RecommendRollingStore.class) {
                if (instance == null) {
                    instance = new RecommendRollingStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取strPK对应的最后阅读时间lastReadTime
     */
    public long getReadTime(String strPK) {
        // Returns -1 for a key never marked read. Read keys share the file with the two fixed
        // keys.
        long lastReadTimestamp = prefs.getLong(strPK, -1);
        new StringBuilder().append(strPK).append(" lastReadTime ").append(lastReadTimestamp);
        return lastReadTimestamp;
    }

    public void saveRollingData(@Nullable  RecommendModel model){
        if (model == null){
            return;
        }
        String rollingData = model.toJson();

        if (TextUtils.isEmpty(rollingData)){
            return;
        }
        // 数据有变化时重置rollingPosition的值
        String rollingMd5 = getRollingMd5();
        // The comparison is on the full JSON strings, so any change in the model resets the
        // position.
        if (!rollingData.equals(rollingMd5)){
           setRollingPosition(0);
        }
        prefs.edit().putString(ROLLING_DATA_MD5, rollingData).apply();
    }

    public String getRollingMd5(){
        return prefs.getString(ROLLING_DATA_MD5, "");
    }

    public int getRollingPosition(){
        return prefs.getInt(ROLLING_POSITION, 0);
    }

    /**
     * 为strPK设置最后阅读点的点击时间
     */
    boolean markRead(String strPK) {
        // Uses commit, which writes synchronously and reports success; the other writes use apply,
        // which returns at once.
        return prefs.edit().putLong(strPK, System.currentTimeMillis()).commit();
    }

    public void setRollingPosition(int position) {
        prefs.edit().putInt(ROLLING_POSITION, position).apply();
    }
}
