/*
 * Carries two text strings and two color strings, filled from JSON keys of the same names or
 * through Gson using the type from getGsonType. Across Android components it travels as a Parcel.
 * writeToParcel writes the parent's data, then firstText, secondText, textColor and bgColor, and
 * the protected constructor reads them back in that exact order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class CoverEasterEggModel extends BasicProObject {
    private String firstText;
    private String secondText;
    private String textColor;
    private String bgColor;

    public void fillWithJSONObject(JSONObject jsonObject) {
        // On null input nothing is assigned, so a new instance keeps all four fields null.
        if (jsonObject == null) {
            return;
        }
        // optString without a fallback gives the empty string for a missing key, so after a fill
        // each field holds text, empty or not.
        this.firstText = jsonObject.optString("firstText");
        this.secondText = jsonObject.optString("secondText");
        this.textColor = jsonObject.optString("textColor");
        this.bgColor = jsonObject.optString("bgColor");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must stay first to match super(in) in the constructor. The four strings then follow
        // in a fixed order that both methods share.
        super.writeToParcel(dest, flags);
        dest.writeString(this.firstText);
        dest.writeString(this.secondText);
        dest.writeString(this.textColor);
        dest.writeString(this.bgColor);
    }

    public CoverEasterEggModel(){}
    protected CoverEasterEggModel(Parcel in) {
        super(in);
        this.firstText = in.readString();
        this.secondText = in.readString();
        this.textColor = in.readString();
        this.bgColor = in.readString();
    }

    public static final Parcelable.Creator<CoverEasterEggModel> CREATOR = new Parcelable.Creator<CoverEasterEggModel>() {
        @Override
        public CoverEasterEggModel createFromParcel(Parcel source) {
            return new CoverEasterEggModel(source);
        }

        @Override
        public CoverEasterEggModel[] newArray(int size) {
            return new CoverEasterEggModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getFirstText() {
        return firstText;
    }

    @Override
    public Type getGsonType() {
        // The anonymous subclass keeps the generic argument at runtime, which is how TypeToken
        // recovers the full Type.
        TypeToken<CoverEasterEggModel> gsonType = new TypeToken<CoverEasterEggModel>(){};
        return gsonType.getType();
    }

    public String getSecondText() {
        return secondText;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
