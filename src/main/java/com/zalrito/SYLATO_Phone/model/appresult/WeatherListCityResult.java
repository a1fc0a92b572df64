/*
 * Parses a weather city list response from org.json into all cities, hot cities and an optional
 * lbs_city model. After the superclass fill, each array element becomes a city model appended to
 * its list, and each hot city is also given the letter "#".
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherListCityResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    private List<WeatherCityModel> cities = new ArrayList();
    private List<WeatherCityModel> hot_cities = new ArrayList();
    private WeatherCityModel lbs_city;

    public void fillWithJSONObject(JSONObject data) {
        super.fillWithJSONObject(data);
        if (data != null) {
            JSONArray jsonArray = data.optJSONArray("cities");
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Non-object entries are not skipped. optJSONObject returns null for them, that
                // null is passed to the model's fill, and the model is still added to the list.
                WeatherCityModel cityModel = new WeatherCityModel();
                cityModel.fillWithJSONObject(jsonObject);
                this.cities.add(cityModel);
            }
            JSONArray optJSONArray = data.optJSONArray("hot_cities");
            for (int i = 0; optJSONArray != null && i < optJSONArray.length(); i++) {
                JSONObject jsonObject = optJSONArray.optJSONObject(i);
                WeatherCityModel cityModel = new WeatherCityModel();
                cityModel.fillWithJSONObject(jsonObject);
                // The letter is set after the fill, so any letter that fill gave a hot city is
                // replaced by "#".
                cityModel.setLetter("#");
                this.hot_cities.add(cityModel);
            }
            // has() is true even when "lbs_city" is JSON null or not an object, and then a model
            // is created and filled from null. A missing key keeps the earlier lbs_city.
            if (data.has("lbs_city")) {
                JSONObject jSONObject = data.optJSONObject("lbs_city");
                this.lbs_city = new WeatherCityModel();
                this.lbs_city.fillWithJSONObject(jSONObject);
            }
        }
    }

    public List<WeatherCityModel> getCities() {
        return this.cities;
    }

    public List<WeatherCityModel> getHot_cities() {
        return this.hot_cities;
    }

    public final WeatherCityModel getLbs_city() {
        return this.lbs_city;
    }

    public void setCities(List<WeatherCityModel> list) {
        this.cities = list;
    }

    public void setHot_cities(List<WeatherCityModel> list) {
        this.hot_cities = list;
    }

    public final void setLbs_city(WeatherCityModel weatherCityModel) {
        this.lbs_city = weatherCityModel;
    }
}
