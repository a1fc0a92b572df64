/*
 * Sends one named event at once to a fixed stat endpoint through StatisticsScheduler, with the
 * event id as the only request-specific parameter.
 */
package app.stat;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * @Description: use to record an event
 */
public class EventStatHelper {

    public static void reportEvent(@NonNull Context context, @NonNull String eventId){
        // Empty or null ids send nothing.
        if(TextUtils.isEmpty(eventId)){
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("event_id",eventId);
        String url = "http://stat.newsapp.example/stat_event.php";
        // Only event_id is passed here. StatisticsUploadTask merges the common base params in when
        // the task runs.
        StatisticsScheduler.getInstance(context).scheduleImmediateWithParams(url,params);
    }
}
