/*
 * Carries a list of ad articles read by Gson from "ad_list". It moves through a Parcel after the
 * superclass fields, with a presence byte so that a null list comes back as null.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppDSPTopicResult extends AppBasicProResult {
    public static Parcelable.Creator<AppDSPTopicResult> CREATOR = new DSPTopicResultCreator();
    @SerializedName("ad_list")
    private ArrayList<ArticleModel> mAdList;

    static class DSPTopicResultCreator implements Parcelable.Creator<AppDSPTopicResult> {
        DSPTopicResultCreator() {
        }

        public AppDSPTopicResult createFromParcel(Parcel source) {
            return new AppDSPTopicResult(source);
        }

        public AppDSPTopicResult[] newArray(int size) {
            return new AppDSPTopicResult[size];
        }
    }

    public AppDSPTopicResult() {
    }

    public void setAdList(ArrayList<ArticleModel> adList) {
        this.mAdList = adList;
    }

    public ArrayList<ArticleModel> getAdList() {
        return this.mAdList;
    }

    public Type getGsonType() {
        return new TypeToken<AppDSPTopicResult>() {
        }.getType();
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state must be written first, because the Parcel constructor calls
        // super(in) before reading this class's fields.
        super.writeToParcel(dest, flags);
        // A leading byte marks whether the ad list is present
        if (this.mAdList != null) {
            dest.writeByte((byte) 1);
            // writeList writes each element by its runtime type; the reader needs the ArticleModel
            // class loader to rebuild the elements.
            dest.writeList(this.mAdList);
            return;
        }
        dest.writeByte((byte) 0);
    }

    public int describeContents() {
        return super.describeContents();
    }

    protected AppDSPTopicResult(Parcel in) {
        super(in);
        // Any byte other than 1 leaves the list null.
        if (in.readByte() == (byte) 1) {
            ArrayList arrayList = new ArrayList();
            this.mAdList = arrayList;
            in.readList(arrayList, ArticleModel.class.getClassLoader());
            return;
        }
        this.mAdList = null;
    }
}
