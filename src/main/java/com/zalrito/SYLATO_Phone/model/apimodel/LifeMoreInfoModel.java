/*
 * Carries four strings (pk, category, an API URL and a load stat URL) that Gson reads from JSON or
 * that pass between Android components as a Parcelable. writeToParcel writes the BasicProObject
 * part first through super, then the four strings. The protected Parcel constructor reads them
 * back in that order, so both sides must change together.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LifeMoreInfoModel extends BasicProObject {

    private static final long serialVersionUID = -5621899763613554479L;

    public LifeMoreInfoModel() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LifeMoreInfoModel>() {
        }.getType();
    }

    public static final Parcelable.Creator<LifeMoreInfoModel> CREATOR = new Parcelable.Creator<LifeMoreInfoModel>() {

        @Override
        public LifeMoreInfoModel createFromParcel(Parcel source) {
            return new LifeMoreInfoModel(source);
        }

        @Override
        public LifeMoreInfoModel[] newArray(int size) {
            return new LifeMoreInfoModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pk);
        dest.writeString(category);
        dest.writeString(apiUrl);
        dest.writeString(loadStatUrl);
    }

    /**
     * super(in) must consume the base fields before the four strings are read, mirroring the order
     * in writeToParcel.
     */
    protected LifeMoreInfoModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.category = in.readString();
        this.apiUrl = in.readString();
        this.loadStatUrl = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getApi_url() {
        return apiUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getLoad_stat_url() {
        return loadStatUrl;
    }

    public String getPk() {
        return pk;
    }

    public void setApi_url(String api_url) {
        this.apiUrl = api_url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLoad_stat_url(String load_stat_url) {
        this.loadStatUrl = load_stat_url;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    /**
     * The two URL fields read the snake_case keys named here; pk and category use their field
     * names as JSON keys.
     */
    @SerializedName(value = "api_url")
    private String apiUrl;
    @SerializedName(value = "load_stat_url")
    private String loadStatUrl;
    private String pk;
    private String category;
}
