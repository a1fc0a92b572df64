/*
 * Fills EmoticonCache with emoticon data in the background, trying the cached copy, then a bundled
 * asset, then the network. A network fetch happens only when there is a connection and the caller
 * forced it, nothing could be loaded, or the data is more than six hours old. The fetched sets are
 * then taken whole or merged into the local ones. Each emoticon's resolved path is registered in
 * EmoticonPathCache and written into its model, and the result is saved back to the cache. start
 * is the entry point, and its intent only carries the force-refresh flag.
 */
package app.emoticon;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppEmoticonResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.device.BackgroundTask;
import app.util.FileStorage;
import app.util.NetworkUtils;
import app.channel2.EmoticonService;
import emoji.EmoticonPathCache;
import app.emoticon2.EmoticonUtils;

/**
 * Loads emoticon data from the cache, the bundled assets or the network
 * and stores the result back into {@link EmoticonCache}.
 */
public class EmoticonLoadTask extends BackgroundTask<Intent, Void> {
    public static final String TAG = "j4.d";
    private static final String ARGS_FORCE_REFRESH = "args_force_refresh";
    /**
     * Asset file with the bundled JSON used when nothing is cached yet.
     */
    private static final String INNER_PATH = "emotion_inner";

    /**
     * Creating a emoticon loading task.
     */
    public static void start(@NonNull Context context, boolean forceRefresh) {
        Intent intent = new Intent();
        intent.setClass(context, EmoticonLoadTask.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra(ARGS_FORCE_REFRESH, forceRefresh);
        new EmoticonLoadTask(context, intent).execute();
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] intents) {
        if (intents.length <= 0) {
            return null;
        }

        // Only the first intent is read.
        Intent intent = intents[0];
        boolean forceRefresh = intent.getBooleanExtra(ARGS_FORCE_REFRESH, false);

        EmoticonCache cache = EmoticonCache.getInstance(appContext);
        AppEmoticonResult emotionData = cache.getEmotionData();
        if (emotionData == null) {
            try {
                InputStream inputStream = appContext.getAssets().open(INNER_PATH);
                String jsonContent = FileStorage.getInstance().readStream(inputStream);
                emotionData = AppBasicProResult.convertFromJsonString(new AppEmoticonResult(), jsonContent);
                // Saved right away, so the bundled data is cached even when no network fetch
                // follows.
                cache.setEmotionData(emotionData);
            } catch (IOException e) {
                // A missing or unreadable asset leaves emotionData null, which forces the network
                // step below.
                e.printStackTrace();
            }
        }

        boolean shouldLoadFromNetwork = forceRefresh || emotionData == null;
        if (!shouldLoadFromNetwork) {
            // Reached only with non-null data, so isExpired never sees null here.
            shouldLoadFromNetwork = isExpired(emotionData);
        }

        if (shouldLoadFromNetwork && NetworkUtils.isNetworkConnected(appContext)) {

            EmoticonService service = new EmoticonService(appContext);
            AppEmoticonResult result = service.fetchEmoticons();
            // With no usable local sets the fetched result is taken whole; if that is null or
            // empty too, the method stops at the next check.
            if (isEmpty(emotionData)) {
                emotionData = result;
            } else {
                emotionData.setEmoticonSets(mergeEmoticonSets(emotionData.getEmoticonSets(), result.getEmoticonSets()));
                // Taking the server's time restarts the six-hour window checked by isExpired.
                emotionData.setObjectLastTime(result.getObjectLastTime());
            }
        }

        if (isEmpty(emotionData))
            return null;

        // Paths are resolved on every run, whichever source the data came from, before the whole
        // result is saved.
        for (EmoticonSetModel setModel : emotionData.getEmoticonSets()) {
            cacheEmoticons(setModel);
        }
        cache.setEmotionData(emotionData);
        return null;
    }

    /**
     * duration is now minus the stored time in milliseconds, and 6 * 3600 * 1000 is 21,600,000.
     * Example: a stored 1,000 with now at 21,601,001 gives 21,600,001, so the data is expired. A
     * stored time 2 ms or more ahead of now gives a duration below -1 and also counts as expired.
     */
    public boolean isExpired(AppEmoticonResult emotionData) {
        long objectLastTime = emotionData.getObjectLastTime();
        long currentTimeMillis = System.currentTimeMillis();
        long duration = currentTimeMillis - objectLastTime;

        new StringBuilder().append("objectLastTime == ").append(objectLastTime);
        new StringBuilder().append("currentTimeMillis == ").append(currentTimeMillis);
        new StringBuilder().append("interval == ").append(duration);

        // Refresh when older than 6 hours or when the clock went back
        if (duration > 6 * 3600 * 1000 || duration < -1)
            return true;
        else
            return false;
    }

    /**
     * Null data, null sets and an empty list all count as nothing to show.
     */
    private boolean isEmpty(AppEmoticonResult emotionData) {
        if (emotionData == null) {
            return true;
        }

        List<EmoticonSetModel> sets = emotionData.getEmoticonSets();
        if (sets == null || sets.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Cache emoticons.
     */
    private void cacheEmoticons(@NonNull EmoticonSetModel setModel) {
        // Null entries are skipped, and each remaining emoticon is keyed by its full code.
        for (EmoticonModel model : setModel.getEmoticonModels()) {
            if (model == null) {
                continue;
            }
            String key = model.getFullCode();
            String emoticonPath = EmoticonUtils.getEmoticonPath(setModel, model, appContext.getApplicationContext());
            // Skip emoticons without a path
            if (!TextUtils.isEmpty(emoticonPath)) {
                EmoticonPathCache.put(key, emoticonPath);
                model.setEmotionUrl(emoticonPath);
            }
        }
    }

    /**
     * When the fetch has sets, the result is the fetched list itself, rebuilt in place with one
     * entry per pk. A repeated pk keeps its first position but takes the later set, so pks A, B, A
     * give the second A followed by B. Null or empty fetched sets return oldSets unchanged.
     */
    private List<EmoticonSetModel> mergeEmoticonSets(@NonNull List<EmoticonSetModel> oldSets, @Nullable List<EmoticonSetModel> newSets) {
        if (newSets == null || newSets.isEmpty()) {
            return oldSets;
        }
        Map<String, EmoticonSetModel> setModelMap = new LinkedHashMap<>();
        for (EmoticonSetModel setModel : newSets) {
            setModelMap.put(setModel.getPk(), setModel);
        }
        newSets.clear();
        newSets.addAll(setModelMap.values());
        return newSets;
    }

    private EmoticonLoadTask(@NonNull Context context, @NonNull Intent... params) {
        super(context, params);
    }
}
