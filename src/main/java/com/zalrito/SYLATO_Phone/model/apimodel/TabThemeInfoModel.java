/*
 * Groups a tab's theme: a nav bar model, a background model and a fill colour string, with the
 * JSON keys "nav_bar", "background" (the field name, as it has no annotation) and "fill_color".
 * The nested models are parcelled with writeParcelable after the parent's state, in the order nav
 * bar, background, colour. The Parcel constructor reads them back in that order, using each nested
 * class's own class loader.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.Color;
import android.os.Parcel;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;

import java.lang.reflect.Type;

/**
 * tabTheme模型，包含导航栏，背景，填充色
 */
public final class TabThemeInfoModel extends BasicProObject {

    public static final Creator<TabThemeInfoModel> CREATOR = new Creator<TabThemeInfoModel>() {
        @Override
        public TabThemeInfoModel createFromParcel(Parcel source) {
            return new TabThemeInfoModel(source);
        }

        @Override
        public TabThemeInfoModel[] newArray(int size) {
            return new TabThemeInfoModel[size];
        }
    };

    @SerializedName("nav_bar")
    private TabThemeNavBarModel navBarTheme;
    private TabThemeBackgroundModel background;

    @SerializedName("fill_color")
    private String fillColor;

    public TabThemeInfoModel() {
    }

    /**
     * Parses the stored string with Color.parseColor, e.g. "#FF0000" gives 0xFFFF0000. A null,
     * empty or unrecognised string makes parseColor throw, and the catch turns that into null, so
     * callers must check for null rather than expect a default colour.
     */
    @Nullable
    public Integer getFillColor() {
        try {
            // Logs the fixed text, not the colour value itself.
            CarTabThemeHelper.log("getFillColor: fillColor");
            return Color.parseColor(fillColor);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Nested models go in as parcelables, so a null nav bar or background is written as null
        // and read back as null.
        dest.writeParcelable(this.navBarTheme, flags);
        dest.writeParcelable(this.background, flags);
        dest.writeString(this.fillColor);
    }

    protected TabThemeInfoModel(Parcel in) {
        super(in);
        // The class loader lets the Parcel find the nested model's CREATOR; reads must follow the
        // write order of nav bar, background, colour.
        this.navBarTheme = in.readParcelable(TabThemeNavBarModel.class.getClassLoader());
        this.background = in.readParcelable(TabThemeBackgroundModel.class.getClassLoader());
        this.fillColor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TabThemeBackgroundModel getBackground() {
        return background;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<TabThemeInfoModel>() {
        }.getType();
    }

    public TabThemeNavBarModel getNavBarTheme() {
        return navBarTheme;
    }
}
