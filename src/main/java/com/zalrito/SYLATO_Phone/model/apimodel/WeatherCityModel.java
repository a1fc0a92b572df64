/*
 * Describes one city by name, city code, province code and a single index letter. The values are
 * loaded from JSON through fillWithJSONObject and carried between Android components as a
 * Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class WeatherCityModel extends BasicProObject {
    private static final long serialVersionUID = 1L;

    private String city_name;
    private String city_code = null;
    private String province_code = null;
    private String letter;

    public WeatherCityModel() {
    }

	/**
	 * A null argument leaves everything unchanged. Each missing key sets its field to null rather
	 * than an empty string, so any earlier value is erased.
	 */
	public void fillWithJSONObject(JSONObject jSONObject){
		if (jSONObject != null) {
			this.city_name = jSONObject.optString("city_name", null);
            this.city_code = jSONObject.optString("city_code",null);
            this.province_code = jSONObject.optString("province_code", null);
            this.letter = jSONObject.optString("letter", null);
            // Keeps only the first character of the letter; for example, shanghai becomes s. An
            // empty string stays empty and null stays null.
            if(this.letter != null && this.letter.length() > 0){
                this.letter = this.letter.substring(0, 1);
            }
        }
	}

    /**
     * Writes parent state, then name, city code, province code and letter; the Parcel constructor
     * reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.city_name);
        dest.writeString(this.city_code);
        dest.writeString(this.province_code);
        dest.writeString(this.letter);
    }

    protected WeatherCityModel(Parcel in) {
        super(in);
        this.city_name = in.readString();
        this.city_code = in.readString();
        this.province_code = in.readString();
        this.letter = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WeatherCityModel> CREATOR = new Parcelable.Creator<WeatherCityModel>() {
        @Override
        public WeatherCityModel createFromParcel(Parcel source) {
            return new WeatherCityModel(source);
        }

        @Override
        public WeatherCityModel[] newArray(int size) {
            return new WeatherCityModel[size];
        }
    };


    /**
     * Returns the city code, not the display name, which comes from getName; setCity likewise
     * writes the code.
     */
    public String getCity() {
        return city_code;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<WeatherCityModel>(){}.getType();
    }

    public String getLetter() {
        return letter;
    }

    public String getName() {
        return city_name;
    }

    public String getProvince() {
        return province_code;
    }

    public void setCity(String city) {
        this.city_code = city;
    }

    /**
     * Stores the value as given, so the one-character rule holds only for letters loaded through
     * fillWithJSONObject.
     */
    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setName(String name) {
        this.city_name = name;
    }

    public void setProvince(String province) {
        this.province_code = province;
    }


}
