/*
 * Carries the emoticon sets read by Gson from the "packages" key. It moves them through a Parcel
 * after the superclass fields, and the Parcel constructor reads them back in the same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;

import java.lang.reflect.Type;
import java.util.List;

public class AppEmoticonResult extends AppBasicProResult {
    public static final Parcelable.Creator<AppEmoticonResult> CREATOR = new EmoticonResultCreator();
    @SerializedName("packages")
    private List<EmoticonSetModel> mEmoticonSetModels;

    static class EmoticonResultCreator implements Parcelable.Creator<AppEmoticonResult> {
        EmoticonResultCreator() {
        }

        public AppEmoticonResult createFromParcel(Parcel in) {
            return new AppEmoticonResult(in);
        }

        public AppEmoticonResult[] newArray(int size) {
            return new AppEmoticonResult[size];
        }
    }

    public AppEmoticonResult() {
    }

    public List<EmoticonSetModel> getEmoticonSets() {
        return this.mEmoticonSetModels;
    }

    public void setEmoticonSets(List<EmoticonSetModel> emoticonSets) {
        this.mEmoticonSetModels = emoticonSets;
    }

    public Type getGsonType() {
        return new TypeToken<AppEmoticonResult>() {
        }.getType();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes a null list as a marker that createTypedArrayList turns back into
        // null, so a missing set list stays null after unparceling.
        dest.writeTypedList(this.mEmoticonSetModels);
    }

    protected AppEmoticonResult(Parcel in) {
        super(in);
        // Must come after super(in) so the read position matches what writeToParcel wrote.
        this.mEmoticonSetModels = in.createTypedArrayList(EmoticonSetModel.CREATOR);
    }

    public int describeContents() {
        return 0;
    }
}
