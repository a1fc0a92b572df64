/*
 * Fetches weather data and the weather city list from the server and keeps local copies for
 * offline use. fetchWeatherCityList saves a normal result as JSON in the WEATHERPROVINCEINFONAME
 * file, which loadCachedCityList reads back. fetchCityWeather saves the raw response data to
 * weather.zk, which loadCachedWeather parses. Each fetch first copies the response status into its
 * result and parses the data JSON only when that status is normal; the LBS city list is fetched
 * without caching.
 */
package app.channel2;

import android.content.Context;
import android.text.TextUtils;

import cn.zalrito.future.R;

import app.device.StoragePaths;
import app.util.CommonParams;
import app.util.FileStorage;
import app.util.NetworkUtils;
import app.http.WebServiceResult;
import location.LocationInfoManager;

import com.zalrito.SYLATO_Phone.model.appresult.WeatherListCityResult;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherLoader extends BaseService {
    public WeatherLoader(Context context) {
        super(context);
    }

    public WeatherListCityResult fetchWeatherCityList() {
        WeatherListCityResult weatherListCityResult = new WeatherListCityResult();
        String wl_city_list_url = SnsApi.getInstance().getCommonApi().getInfo().getWl_city_list_url();
        HashMap<String, String> weatherParams = CommonParams.getWeatherParams(this.context);
        String latitude = LocationInfoManager.getInstance(this.context).getLatitude();
        String longitude = LocationInfoManager.getInstance(this.context).getLongitude();
        // Coordinates are sent only when both are known; otherwise the request goes out with the
        // weather parameters alone.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            weatherParams.put("lat", latitude);
            weatherParams.put("lng", longitude);
        }
        WebServiceResult webServiceResult = ArticleRequest.get(wl_city_list_url, weatherParams, true);
        if (webServiceResult != null) {
            weatherListCityResult.fillWithWebServiceResult(webServiceResult);
        }
        // Only a normal result is filled from the data JSON and written to the cache file,
        // replacing the previous copy.
        if (weatherListCityResult.isNormal()) {
            weatherListCityResult.fillWithJSONObject(webServiceResult.getDataJson());
            File orCreateFile = this.dataStore.getOrCreateFile(StoragePaths.DATA_STR_DIR, "WEATHERPROVINCEINFONAME", this.context);
            this.dataStore.writeText(GsonUtils.change2Json(weatherListCityResult), orCreateFile, false);
        }
        return weatherListCityResult;
    }

    public WeatherResult fetchCityWeather(String str) {
        StringBuilder startLog = new StringBuilder();
        startLog.append("findCityWeather start  city name = ");
        startLog.append(str);
        WeatherResult weatherResult = new WeatherResult();
        // With no connection the method returns at once with state -1 and the network error
        // message; it makes no request and leaves the cache untouched.
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            weatherResult.setState(-1);
            weatherResult.setMsg(this.context.getString(R.string.webservice_network_exception));
            return weatherResult;
        }
        String get_weather_url = SnsApi.getInstance().getCommonApi().getInfo().getGet_weather_url();
        // Starts from empty parameters, so the city name is the only parameter sent.
        HashMap<String, String> createEmptyParams = CommonParams.createEmptyParams();
        createEmptyParams.put("city", str);
        WebServiceResult webServiceResult = ArticleRequest.get(get_weather_url, createEmptyParams, true);
        if (webServiceResult != null) {
            weatherResult.fillWithWebServiceResult(webServiceResult);
        }
        if (weatherResult.isNormal()) {
            weatherResult.fillWithJSONObject(webServiceResult.getDataJson());
            FileStorage fileStorage = this.dataStore;
            // Saves the raw data string rather than the parsed result to weather.zk;
            // loadCachedWeather later parses that text as a JSON object.
            fileStorage.saveToDir(fileStorage.getFilesDirPath(StoragePaths.DATA_STR_DIR, this.context), "weather.zk", webServiceResult.getData(), false);
        }
        StringBuilder endLog = new StringBuilder();
        endLog.append("findCityWeather  end   city name = ");
        endLog.append(str);
        return weatherResult;
    }

    /**
     * Returns state -1 when the cache file is empty or missing, or when its text is not valid
     * JSON; otherwise the result is filled from that JSON.
     */
    public WeatherResult loadCachedWeather() {
        WeatherResult weatherResult = new WeatherResult();
        String dirPath = this.dataStore.getFilesDirPath(StoragePaths.DATA_STR_DIR, this.context);
        String weatherFileContent = this.dataStore.readTextFromDir(dirPath, "weather.zk");
        if (!TextUtils.isEmpty(weatherFileContent)) {
            try {
                weatherResult.fillWithJSONObject(new JSONObject(weatherFileContent));
            } catch (JSONException e) {
                e.printStackTrace();
                weatherResult.setState(-1);
            }
        } else {
            weatherResult.setState(-1);
        }
        return weatherResult;
    }

    public WeatherListCityResult loadCachedCityList() {
        File findExistingFile = this.dataStore.findExistingFile(StoragePaths.DATA_STR_DIR, "WEATHERPROVINCEINFONAME", this.context);
        // Returns null when the cache file does not exist; otherwise the file text is converted by
        // the Gson helper.
        if (findExistingFile == null) {
            return null;
        }
        return GsonUtils.change2WeatherObject(this.dataStore.readFile(findExistingFile));
    }

    public WeatherListCityResult fetchLbsCityList() {
        WeatherListCityResult weatherListCityResult = new WeatherListCityResult();
        String wl_city_list_url = SnsApi.getInstance().getCommonApi().getInfo().getWl_city_list_url();
        HashMap<String, String> hashMap = new HashMap<>();
        // Only m=lbs_city is sent, without the common weather parameters or the location, and the
        // result is not cached.
        hashMap.put("m", "lbs_city");
        WebServiceResult webServiceResult = ArticleRequest.get(wl_city_list_url, hashMap, true);
        if (webServiceResult != null) {
            weatherListCityResult.fillWithWebServiceResult(webServiceResult);
        }
        if (weatherListCityResult.isNormal()) {
            weatherListCityResult.fillWithJSONObject(webServiceResult.getDataJson());
        }
        return weatherListCityResult;
    }
}
