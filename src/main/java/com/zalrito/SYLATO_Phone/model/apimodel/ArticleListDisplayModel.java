/*
 * Tells how an article is shown in a list: a type string, plus VR display settings that Gson maps
 * from the vr key. It is read through the base class's Gson type and travels as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ArticleListDisplayModel extends BasicProObject {
    /**
     * Holds "vr", the same text as the serialized name of vrDisplay.
     */
    public static final String DISPLAY_VR_TYPE = "vr";
    private String type;
    @SerializedName("vr")
    private VRDisplayModel vrDisplay;

    public ArticleListDisplayModel() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleListDisplayModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeParcelable(this.vrDisplay, 0);
    }

    protected ArticleListDisplayModel(Parcel in) {
        super(in);
        this.type = in.readString();
        this.vrDisplay = in.readParcelable(VRDisplayModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ArticleListDisplayModel> CREATOR = new Parcelable.Creator<ArticleListDisplayModel>() {
        @Override
        public ArticleListDisplayModel createFromParcel(Parcel source) {
            return new ArticleListDisplayModel(source);
        }

        @Override
        public ArticleListDisplayModel[] newArray(int size) {
            return new ArticleListDisplayModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public VRDisplayModel getVrDisplay() {
        return vrDisplay;
    }

    public void setVrDisplay(VRDisplayModel vrDisplay) {
        this.vrDisplay = vrDisplay;
    }
}
