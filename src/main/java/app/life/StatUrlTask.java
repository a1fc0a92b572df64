/*
 * Fetches common app info in the background, then schedules a statistics batch using the URL it
 * returns together with the params given at construction. Only the application context is kept, so
 * the task holds no reference to the caller's Activity or other context.
 */
package app.life;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.stat.StatisticsScheduler;

public class StatUrlTask extends AsyncTask<Void, Void, AppCommonApiModel> {

    private Context context;
    private HashMap<String, String> params;

    public StatUrlTask(Context context, HashMap<String, String> params) {
        this.params = params;
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    protected AppCommonApiModel doInBackground(Void... params) {
        if (context == null) {
            return null;
        }

        return SnsApi.getInstance()
                .getCommonApi()
                .getInfo();
    }

    @Override
    protected void onPostExecute(AppCommonApiModel appCommonApiModel) {
        Context context = this.context;
        // Nothing is scheduled if no context was given or the fetch returned null.
        if (context != null && appCommonApiModel != null) {
            StatisticsScheduler.getInstance(context).scheduleWithParams(appCommonApiModel.getWl_stat_load_next_batch_url(), this.params);
        }
    }
}
