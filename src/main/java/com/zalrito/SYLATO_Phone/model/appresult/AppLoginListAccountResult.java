/*
 * Holds the account list found under the JSON key user and a bind-info object under tips, as
 * SerializedName maps them. After the superclass fields, it is parceled as a typed list followed
 * by a Parcelable, and the public Parcel constructor reads back that same order. Gson gets the
 * target type from getGsonType.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChangeMobileBindInfoModel;

import java.lang.reflect.Type;
import java.util.List;

public class AppLoginListAccountResult extends AppBasicProResult {
    public static final Parcelable.Creator<AppLoginListAccountResult> CREATOR = new Parcelable.Creator<AppLoginListAccountResult>() {
        @Override
        public AppLoginListAccountResult createFromParcel(Parcel source) {
            return new AppLoginListAccountResult(source);
        }

        @Override
        public AppLoginListAccountResult[] newArray(int size) {
            return new AppLoginListAccountResult[size];
        }
    };
    @SerializedName("user")
    private List<AppLoginListAccountModel> mAppLoginListAccountModels;
    @SerializedName("tips")
    private ChangeMobileBindInfoModel mChangeMobileBindInfoModel;

    public AppLoginListAccountResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list goes first and the bind-info second; changing the order on one side alone would
        // misread both values.
        dest.writeTypedList(this.mAppLoginListAccountModels);
        dest.writeParcelable(this.mChangeMobileBindInfoModel, flags);
    }

    public AppLoginListAccountResult(Parcel in) {
        super(in);
        // createTypedArrayList uses AppLoginListAccountModel.CREATOR for each element and returns
        // null for a list written as null.
        this.mAppLoginListAccountModels = in.createTypedArrayList(AppLoginListAccountModel.CREATOR);
        // The class loader lets readParcelable resolve the stored class; an object written as null
        // reads back as null.
        this.mChangeMobileBindInfoModel = (ChangeMobileBindInfoModel) in.readParcelable(ChangeMobileBindInfoModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 reports that no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppLoginListAccountResult>() {
        }.getType();
    }

    public List<AppLoginListAccountModel> getAppLoginListAccountModels() {
        return this.mAppLoginListAccountModels;
    }

    public ChangeMobileBindInfoModel getChangeMobileBindInfoModel() {
        return this.mChangeMobileBindInfoModel;
    }

    public void setAppLoginListAccountModels(List<AppLoginListAccountModel> appLoginListAccountModels) {
        this.mAppLoginListAccountModels = appLoginListAccountModels;
    }

    public void setChangeMobileBindInfoModel(ChangeMobileBindInfoModel changeMobileBindInfoModel) {
        this.mChangeMobileBindInfoModel = changeMobileBindInfoModel;
    }
}
