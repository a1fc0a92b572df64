/*
 * Holds the log-off status reply: Gson fills the annotated fields from their JSON keys, and the
 * activity reads them to choose and fill each log-off step. The two check flags arrive as strings
 * and become booleans only through isBindMobile and isAccountSafe. Parcelling writes the
 * superclass data first, then the five fields in a fixed order that the Parcel constructor reads
 * back in the same order, so both sides must change together.
 */
package com.zalrito.SYLATO_Phone.modules.setting.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

public class AppLogOffResult extends AppBasicProResult {
    public static final Parcelable.Creator<AppLogOffResult> CREATOR = new Parcelable.Creator<AppLogOffResult>() {
        @Override
        public AppLogOffResult createFromParcel(Parcel source) {
            return new AppLogOffResult(source);
        }

        @Override
        public AppLogOffResult[] newArray(int size) {
            return new AppLogOffResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<AppLogOffResult>(){
        }.getType();
    }

    @SerializedName("check_bind_mobile")
    private String mCheckBindMobile;

    @SerializedName("check_account_safe")
    private String mCheckAccountSafe;

    @SerializedName("agreement_text")
    private String mAgreementText;

    @SerializedName("mobile")
    private String mMobile;

    @SerializedName("user_history_data")
    private LogOffUserHistoryData mLogOffUserHistoryData;

    /**
     * True only for the exact string "1". TextUtils.isEmpty catches null and empty before equals
     * runs, and values such as "0" or "true" give false.
     */
    public boolean isBindMobile(){
        return !TextUtils.isEmpty(mCheckBindMobile) && mCheckBindMobile.equals("1");
    }

    /**
     * Applies the same rule as isBindMobile to the account-safety flag.
     */
    public boolean isAccountSafe(){
        return !TextUtils.isEmpty(mCheckAccountSafe) && mCheckAccountSafe.equals("1");
    }

    public String getMobile() {
        return mMobile;
    }

    public String getAgreementText() {
        return mAgreementText;
    }

    public LogOffUserHistoryData getLogOffUserHistoryData() {
        return mLogOffUserHistoryData;
    }

    public AppLogOffResult() {
    }

    protected AppLogOffResult(Parcel in) {
        super(in);
        this.mCheckBindMobile = in.readString();
        this.mCheckAccountSafe = in.readString();
        this.mAgreementText = in.readString();
        this.mMobile = in.readString();
        // readParcelable uses the nested class's loader to rebuild the history object, matching
        // writeParcelable in writeToParcel; a null object written there comes back as null.
        this.mLogOffUserHistoryData = in.readParcelable(LogOffUserHistoryData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mCheckBindMobile);
        dest.writeString(this.mCheckAccountSafe);
        dest.writeString(this.mAgreementText);
        dest.writeString(this.mMobile);
        dest.writeParcelable(this.mLogOffUserHistoryData, flags);
    }
}
