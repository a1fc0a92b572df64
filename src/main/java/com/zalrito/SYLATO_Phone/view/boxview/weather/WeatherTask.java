/*
 * Runs one weather or city-list load off the UI thread and picks its work from the TaskType given
 * to the constructor. The two city-list types deliver their list through publishProgress, so
 * CityListCallback.onCityListLoaded runs on the UI thread, and onPostExecute does nothing for
 * them. The two weather types return a result that onPostExecute hands to WeatherResultCallback.
 * Each normal weather fetch stores the current time under one settings key, which isWeatherStale
 * reads to choose between cache and network. Callers set the callbacks, and for weather types
 * setCityCode, before execute.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.content.Context;
import android.os.AsyncTask;

import app.channel2.WeatherLoader;
import app.config.AppSettings;
import app.util.NetworkUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherListCityResult;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherResult;

public class WeatherTask extends AsyncTask<Void, Object, Object> {
     private Context context;
     private String cityCode;
     /**
      * Selects the branch in doInBackground, onProgressUpdate and onPostExecute; it is fixed at
      * construction.
      */
     private TaskType adapter;
     private WeatherResultCallback resultCallback;
     private CityListCallback cityListCallback;
    public WeatherTask(TaskType adapter , Context context) {
        super();
        this.adapter = adapter;
        this.context = context;

    }

    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Object doInBackground(Void... params) {
        WeatherLoader weatherLoader = new WeatherLoader(context);
        // A normal cached list is shown at once. When online, the list is then fetched again, but
        // that fetched result is not published, so the callback sees only the cached list in this
        // run.
        if (this.adapter == TaskType.FIND_CITY_INFO_TASK) {
            WeatherListCityResult cachedResult =
                    (WeatherListCityResult) extractNormalResult(weatherLoader);
            if (cachedResult != null && cachedResult.isNormal()) {
                this.publishProgress(cachedResult);
                if (NetworkUtils.isNetworkConnected(this.context)) {
                    weatherLoader.fetchWeatherCityList();
                }
            }else {
                if (NetworkUtils.isNetworkConnected(this.context)) {
                    this.publishProgress(weatherLoader.fetchWeatherCityList());
                }else{
                    this.publishProgress(cachedResult);
                }
            }
        } else if (this.adapter == TaskType.FIND_WEATHER_TASK) {
                // If the last stored fetch is a day or more old, the task goes straight to the
                // network and skips the cache.
                if (this.isWeatherStale()) {
                        AppGetBasicResult result =
                                weatherLoader.fetchCityWeather(cityCode);
                        if (result.isNormal()) {
                            AppSettings app = AppSettings.getInstance(context);
                            app.setLongValue(
                                    context.getString(R.string.weather_get_weather_interval_key),
                                    System.currentTimeMillis());
                        }
                        return result;
                }

                AppGetBasicResult weatherres =
                        weatherLoader.loadCachedWeather();
                // The stored time is recent but the cache is not normal, so the task falls back to
                // the network. The timestamp is still written only when that fetch comes back
                // normal.
                if (!weatherres.isNormal()) {
                    weatherres =
                            weatherLoader.fetchCityWeather(cityCode);

                    if (weatherres.isNormal()) {
                        AppSettings app = AppSettings.getInstance(context);
                        app.setLongValue(context.getString(R.string.weather_get_weather_interval_key), System.currentTimeMillis());
                    }
                    return weatherres;
                } else {
                    return weatherres;
                }
        } else if (TaskType.FIND_NEW_WEATHER_TASK == this.adapter) {
            // Always fetches from the network whatever the stored time, and refreshes the
            // timestamp on a normal result like the other fetches.
            AppGetBasicResult result =
                    weatherLoader.fetchCityWeather(cityCode);
            if (result.isNormal()) {
                AppSettings app = AppSettings.getInstance(context);
                app.setLongValue(
                        context.getString(R.string.weather_get_weather_interval_key),
                        System.currentTimeMillis());
            }
            return result;
        } else if (TaskType.FIND_LOCATION_CITY_INFO_TASK == this.adapter) {
            if (NetworkUtils.isNetworkConnected(this.context)) {
                this.publishProgress(weatherLoader.fetchWeatherCityList());
            }else{
                // The cast makes the varargs call wrap the null in a one-element array.
                // onProgressUpdate then sees values[0] == null and reports a null list through its
                // first branch, not the empty-array one.
                this.publishProgress((WeatherResult)null);
            }
        }
        return null;
    }

    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (this.adapter == TaskType.FIND_WEATHER_TASK) {

            if(this.resultCallback != null) {
                this.resultCallback.onWeatherLoaded((WeatherResult) result, this.cityCode);
            }
        } else if (this.adapter == TaskType.FIND_CITY_INFO_TASK) {
        } else if (this.adapter == TaskType.FIND_NEW_WEATHER_TASK) {// 新城市天气加载

            if (this.resultCallback != null) {
                this.resultCallback.onNewWeatherLoaded((WeatherResult) result, this.cityCode);

            }
        }
    }

    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (this.adapter == TaskType.FIND_CITY_INFO_TASK
                || this.adapter == TaskType.FIND_LOCATION_CITY_INFO_TASK) {
            // Only the first value is used, and a missing or empty array also reports null.
            if (values != null && values.length > 0) {
                if(this.cityListCallback != null) {
                    this.cityListCallback.onCityListLoaded((WeatherListCityResult)values[0]);
                }
            }else {
                if(this.cityListCallback != null) {
                    this.cityListCallback.onCityListLoaded(null);
                }


            }
        }
    }
    private boolean isWeatherStale(){
        AppSettings app = AppSettings.getInstance(context);
        Long curWeatherTime = app.getLongValue(context.getString(R.string.weather_get_weather_interval_key));
        long current = System.currentTimeMillis();
        // 24*3600*1000 is 86,400,000 ms, one day, and fits in an int. For example, a last normal
        // fetch at 1,000 ms and a current time of 86,401,000 ms differ by exactly one day, so the
        // weather counts as stale.
        return ((current - curWeatherTime) >= 24*3600*1000) ? true : false;
    }

    /**
     * Returns the cached city list only when the loader gave one and it is normal, so the caller
     * needs just one null check.
     */
    private Object extractNormalResult(WeatherLoader weatherLoader) {
            AppGetBasicResult appGetBasicResult =
                    weatherLoader.loadCachedCityList();
            if (appGetBasicResult != null && appGetBasicResult.isNormal()) {
                return appGetBasicResult;
            }else {
                return null;
            }
    }

    public void  setResultCallback( WeatherResultCallback resultCallback){
        this.resultCallback = resultCallback;
    }
    public void  setCityListCallback (CityListCallback  cityListCallback ){
        this.cityListCallback = cityListCallback;
    }
    public void  setCityCode(String cityCode){
        this.cityCode = cityCode;
    }
    public enum TaskType{
        FIND_CITY_INFO_TASK,
        FIND_WEATHER_TASK,
        FIND_NEW_WEATHER_TASK,
        FIND_LOCATION_CITY_INFO_TASK

    }

    public interface WeatherResultCallback {
        void onNewWeatherLoaded(WeatherResult result, String mCityCode);
        void onWeatherLoaded(WeatherResult weatherResult, String cityCode);
    }
    public interface CityListCallback{
        void onCityListLoaded(WeatherListCityResult mWeatherListCityResult);
    }
}
