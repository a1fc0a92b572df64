/*
 * Keeps one process-wide copy of the emoticon result in memory and mirrors it as JSON in its own
 * preferences file, next to two small integers used by the input panel. Callers reach it through
 * getInstance. getEmotionData returns the memory copy first and otherwise parses the stored JSON,
 * while setEmotionData updates memory and preferences together.
 */
package app.emoticon;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.model.appresult.AppEmoticonResult;

import app.device.PrefsCache;

/**
 * Maintenance the Emoticon data cached to memory
 * and preferences cache.
 */
public class EmoticonCache {
    /**
     * volatile so that the double-checked lock in getInstance does not publish a half-built
     * instance to another thread.
     */
    private static volatile EmoticonCache instance;
    private final @NonNull SharedPreferences preferences;
    /**
     * Memory copy; null means not loaded yet or cleared, so the next getEmotionData rereads
     * preferences.
     */
    private AppEmoticonResult emotionData;

    private EmoticonCache(Context context) {
        preferences = PrefsCache.getPreferences(context, "EmotionDataSourcesPreferences");
    }

    @NonNull
    public static EmoticonCache getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (EmoticonCache.class) {
                if (instance == null) {
                    // Only the first caller's context is used; later contexts are ignored once the
                    // instance exists.
                    instance = new EmoticonCache(context);
                }
            }
        }
        return instance;
    }

    public void clear() {
        emotionData = null;
        // Clearing the whole file also drops the saved position and soft input height, because
        // they live in the same file.
        preferences.edit().clear().apply();
    }

    public AppEmoticonResult getEmotionData() {
        if (emotionData != null)
            return emotionData;
        String dataJson = preferences.getString("emotion_key", "");

        if (TextUtils.isEmpty(dataJson))
            return null;
        Gson gson = new GsonBuilder().create();
        AppEmoticonResult result = new AppEmoticonResult();

        // The parsed result is kept, so later calls skip JSON parsing.
        emotionData = gson.fromJson(dataJson, result.getGsonType());
        return emotionData;
    }

    /**
     * Rewrites the stored JSON from the memory copy after the object returned by getEmotionData
     * has been changed; does nothing before data is loaded.
     */
    public void save() {
        if (emotionData != null) {
            preferences.edit().putString("emotion_key", emotionData.toJson()).apply();
        }
    }

    public void setEmotionData(AppEmoticonResult emotionData) {
        // A null argument is ignored, so clear() is the way to drop the data.
        if (emotionData != null) {
            this.emotionData = emotionData;
            preferences.edit().putString("emotion_key", emotionData.toJson()).apply();
        }
    }

    public int getCurrentPosition() {
        return preferences.getInt("CURRENT_POSITION_FLAG", 0);
    }

    public int getSoftInputHeight() {
        // 787 is returned until setSoftInputHeight has stored a value.
        return preferences.getInt("soft_input_height", 787);
    }

    public void setCurrentPosition(int postion) {
        preferences.edit().putInt("CURRENT_POSITION_FLAG", postion).apply();
    }

    public void setSoftInputHeight(int height) {
        preferences.edit().putInt("soft_input_height", height).apply();
    }
}
