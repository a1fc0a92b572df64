/*
 * Parses a weather response from org.json and creates a weather model only when "datas" is an
 * object, so getmWeatherModel can return null.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.WeatherModel;

import org.json.JSONObject;

public class WeatherResult extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    private WeatherModel mWeatherModel;

    public void fillWithJSONObject(JSONObject data) {
        super.fillWithJSONObject(data);
        if (data != null) {
            JSONObject mJsonObject = data.optJSONObject("datas");
            if (mJsonObject != null) {
                this.mWeatherModel = new WeatherModel();
                this.mWeatherModel.fillWithJSONObject(mJsonObject);
            }
        }
    }

    public WeatherModel getmWeatherModel() {
        return this.mWeatherModel;
    }

    public boolean isUnSupportRegion() {
        // Compares the inherited state field with 0. Any other value returns false.
        return this.state == 0;
    }

    public void setmWeatherModel(WeatherModel weatherModel) {
        this.mWeatherModel = weatherModel;
    }
}
