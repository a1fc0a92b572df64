/*
 * Describes the user's account history that arrives nested inside the log-off status reply: name,
 * registration date, share count, coin and total registered days. All of them are kept as strings
 * exactly as Gson reads them from the JSON keys. It is parcelled together with AppLogOffResult, so
 * writeToParcel and the Parcel constructor must keep the same field order after the superclass
 * data. Values are exposed only through getters, and nothing is parsed or checked here.
 */
package com.zalrito.SYLATO_Phone.modules.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class LogOffUserHistoryData extends BasicProObject {
    public static final Parcelable.Creator<LogOffUserHistoryData> CREATOR = new Parcelable.Creator<LogOffUserHistoryData>() {
        @Override
        public LogOffUserHistoryData createFromParcel(Parcel source) {
            return new LogOffUserHistoryData(source);
        }

        @Override
        public LogOffUserHistoryData[] newArray(int size) {
            return new LogOffUserHistoryData[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<LogOffUserHistoryData>(){
        }.getType();
    }

    /**
     * Each field stays null when its key is missing from the JSON, and its getter returns that
     * null unchanged.
     */
    @SerializedName("name")
    private String mName;

    @SerializedName("register_date")
    private String mRegister_date;

    @SerializedName("share_count")
    private String mShare_count;

    @SerializedName("coin")
    private String mCoin;

    @SerializedName("register_total_days")
    private String mRegisterTotalDays;


    public LogOffUserHistoryData() {
    }

    /**
     * Reads the superclass data first, then the five strings in the order writeToParcel writes
     * them. Reordering only one side would shift every later value into the wrong field.
     */
    protected LogOffUserHistoryData(Parcel in) {
        super(in);
        this.mName = in.readString();
        this.mRegister_date = in.readString();
        this.mShare_count = in.readString();
        this.mCoin = in.readString();
        this.mRegisterTotalDays = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mName);
        dest.writeString(this.mRegister_date);
        dest.writeString(this.mShare_count);
        dest.writeString(this.mCoin);
        dest.writeString(this.mRegisterTotalDays);
    }

    public String getCoin() {
        return mCoin;
    }

    public String getName() {
        return mName;
    }

    public String getRegisterTotalDays() {
        return mRegisterTotalDays;
    }

    public String getRegister_date() {
        return mRegister_date;
    }

    public String getShare_count() {
        return mShare_count;
    }
}
