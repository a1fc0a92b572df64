/*
 * Holds one weather report as plain strings: the city name, treal, day and night weather, tmax and
 * tmin. fillWithJSONObject loads it from JSON, and writeToParcel with the Parcel constructor moves
 * it between Android components.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class WeatherModel extends BasicProObject {
    private static final long serialVersionUID = 1L;

    /**
     * Filled from the JSON key name, not city.
     */
    private String city;
    private String treal;
    private String weatherDay;
    private String weatherNight;
    private String tmax;
    private String tmin;

    public WeatherModel() {
    }

	/**
	 * A null argument leaves all fields unchanged, and each missing key yields null. Every value
	 * stays a string, so nothing is parsed as a number here, and callers must cope with null or
	 * non-numeric text.
	 */
	public void fillWithJSONObject(JSONObject jSONObject){
		if (jSONObject != null) {
			this.city = jSONObject.optString("name", null);
            this.treal = jSONObject.optString("treal",null);
            this.tmax = jSONObject.optString("tmax", null);
            this.tmin = jSONObject.optString("tmin", null);
            // The JSON keys use underscores (weather_day, weather_night) while the fields are
            // camel case.
            this.weatherDay = jSONObject.optString("weather_day", null);
            this.weatherNight = jSONObject.optString("weather_night", null);
		}
	}

    /**
     * The parcel order (city, treal, weatherDay, weatherNight, tmax, tmin) differs from the order
     * in which fillWithJSONObject reads keys. Only this method and the Parcel constructor must
     * agree, and they do field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.city);
        dest.writeString(this.treal);
        dest.writeString(this.weatherDay);
        dest.writeString(this.weatherNight);
        dest.writeString(this.tmax);
        dest.writeString(this.tmin);
    }

    protected WeatherModel(Parcel in) {
        super(in);
        this.city = in.readString();
        this.treal = in.readString();
        this.weatherDay = in.readString();
        this.weatherNight = in.readString();
        this.tmax = in.readString();
        this.tmin = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WeatherModel> CREATOR = new Parcelable.Creator<WeatherModel>() {
        @Override
        public WeatherModel createFromParcel(Parcel source) {
            return new WeatherModel(source);
        }

        @Override
        public WeatherModel[] newArray(int size) {
            return new WeatherModel[size];
        }
    };


    public String getCity() {
        return city;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<WeatherModel>(){}.getType();
    }

    public String getTmax() {
        return tmax;
    }

    public String getTmin() {
        return tmin;
    }

    public String getTreal() {
        return treal;
    }

    public String getWeatherDay() {
        return weatherDay;
    }

    public String getWeatherNight() {
        return weatherNight;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setTmax(String tmax) {
        this.tmax = tmax;
    }

    public void setTmin(String tmin) {
        this.tmin = tmin;
    }

    public void setTreal(String treal) {
        this.treal = treal;
    }

    public void setWeatherDay(String weatherDay) {
        this.weatherDay = weatherDay;
    }

    public void setWeatherNight(String weatherNight) {
        this.weatherNight = weatherNight;
    }
}
