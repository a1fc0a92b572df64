/*
 * Carries a keyword list and a keyword info object that Gson decodes from JSON under the keys list
 * and info, and parcels them for passing between Android components. After the superclass fields,
 * the Parcel constructor reads the list and then the info object, mirroring writeToParcel.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.DefaultKeywordModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeywordInfoModel;

import java.lang.reflect.Type;
import java.util.List;

@SuppressWarnings("serial")
public class AppGetSearchKeywordResult extends AppBasicProResult {

    @SerializedName("list")
    private List<DefaultKeywordModel> mKeywordModelList;
    @SerializedName("info")
    private KeywordInfoModel mInfoModel;


    @Override
    public Type getGsonType() {
        // Gives Gson the concrete subclass type so that the list and info keys are mapped onto
        // this class.
        return new TypeToken<AppGetSearchKeywordResult>(){}.getType();
    }

    public KeywordInfoModel getInfoModel() {
        return mInfoModel;
    }

    public List<DefaultKeywordModel> getKeywordModelList() {
        return mKeywordModelList;
    }

    public void setInfoModel(KeywordInfoModel mInfoModel) {
        this.mInfoModel = mInfoModel;
    }

    public void setKeywordModelList(List<DefaultKeywordModel> mKeywordModelList) {
        this.mKeywordModelList = mKeywordModelList;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The list goes before the info object, and the constructor relies on this order. A null
        // list is written as a -1 length and read back as null.
        parcel.writeTypedList(this.mKeywordModelList);
        parcel.writeParcelable(this.mInfoModel, flags);
    }

    public AppGetSearchKeywordResult() {
    }

    protected AppGetSearchKeywordResult(Parcel in) {
        super(in);
        this.mKeywordModelList = in.createTypedArrayList(DefaultKeywordModel.CREATOR);
        // The model class's loader lets the Parcel instantiate KeywordInfoModel while
        // unmarshalling, and readParcelable returns null when a null was written.
        this.mInfoModel = in.readParcelable(KeywordInfoModel.class.getClassLoader());
    }

    public static final Creator<AppGetSearchKeywordResult> CREATOR = new Creator<AppGetSearchKeywordResult>() {
        @Override
        public AppGetSearchKeywordResult createFromParcel(Parcel source) {
            return new AppGetSearchKeywordResult(source);
        }

        @Override
        public AppGetSearchKeywordResult[] newArray(int size) {
            return new AppGetSearchKeywordResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
