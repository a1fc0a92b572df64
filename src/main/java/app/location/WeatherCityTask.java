/*
 * Fetches the location-based weather city list in doInBackground and passes only its lbs_city
 * entry to the listener from onPostExecute.
 */
package app.location;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherListCityResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import app.channel2.WeatherLoader;

public class WeatherCityTask extends BaseAsyncTask<Void, Void, WeatherCityModel> {
    private Context context;

    private WeatherCityCallback listener;

    public interface WeatherCityCallback {
        void onWeatherLoaded(WeatherCityModel weatherCityModel);
    }

    public WeatherCityTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected WeatherCityModel doInBackground(Void... voids) {
        WeatherListCityResult weatherListCityResult = new WeatherLoader(context).fetchLbsCityList();
        // Any result that isNormalResult rejects becomes null, so the listener receives null on
        // failure and must handle it.
        if (AppGetBasicResult.isNormalResult(weatherListCityResult)) {
            return weatherListCityResult.getLbs_city();
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(WeatherCityModel weatherCityModel) {
        super.onPostExecute(weatherCityModel);
        // If no listener was set before the task completes, the result is dropped.
        if (listener != null) {
            listener.onWeatherLoaded(weatherCityModel);
        }
    }

    public void setListener(WeatherCityTask.WeatherCityCallback listener) {
        this.listener = listener;
    }
}
