/*
 * Carries one AR reply: a pk string, a picture URL, a database model and a list of targets, bound
 * to JSON keys by Gson and copied through Android Parcels. writeToParcel writes the parent's data,
 * the two strings, then a presence byte before the database and another before the target list.
 * The Parcel constructor reads them back in exactly that order, so adding a field means changing
 * both methods at the same position.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ARDatabaseModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppGetARResult extends AppBasicProResult {
    @SerializedName("pk")
    String mPk;
    @SerializedName("pic_url")
    String mPicUrl;
    @SerializedName("database")
    ARDatabaseModel mDatabase;
    @SerializedName("targets")
    private List<ARTargetModel> mTargets;

    public AppGetARResult(Parcel in) {
        super(in);
        mPk = in.readString();
        mPicUrl = in.readString();
        // A 1 byte means a database value follows. A 0 means null was written, so the field
        // becomes null and nothing more is read for it.
        if (in.readByte() == 0x01) {
            mDatabase = (ARDatabaseModel) in.readValue(ARDatabaseModel.class.getClassLoader());
        } else {
            mDatabase = null;
        }
        // A fresh list is made only when the flag is 1, so a null target list comes back as null
        // and a present one, even an empty one, comes back as a list.
        if (in.readByte() == 0x01) {
            mTargets = new ArrayList<ARTargetModel>();
            in.readList(mTargets, ARTargetModel.class.getClassLoader());
        } else {
            mTargets = null;
        }
    }

    @Override
    public Type getGsonType() {
        // Returns the runtime Type of this class through an anonymous TypeToken, so parsing with
        // it builds this subclass.
        return new TypeToken<AppGetARResult>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPk);
        dest.writeString(mPicUrl);
        if (mDatabase != null) {
            dest.writeByte((byte) (0x01));
            dest.writeValue(mDatabase);
        } else {
            dest.writeByte((byte) (0x00));
        }
        if (mTargets != null) {
            dest.writeByte((byte) (0x01));
            dest.writeList(mTargets);
        } else {
            dest.writeByte((byte) (0x00));
        }
    }

    public AppGetARResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<AppGetARResult> CREATOR = new Parcelable.Creator<AppGetARResult>() {
        @Override
        public AppGetARResult createFromParcel(Parcel source) {
            return new AppGetARResult(source);
        }

        @Override
        public AppGetARResult[] newArray(int size) {
            return new AppGetARResult[size];
        }
    };

    public ARDatabaseModel getDatabase() {
        return mDatabase;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getPk() {
        return mPk;
    }

    public List<ARTargetModel> getTargets() {
        return mTargets;
    }

    public void setDatabase(ARDatabaseModel database) {
        mDatabase = database;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public void setPk(String pk) {
        mPk = pk;
    }

    public void setTargets(List<ARTargetModel> targets) {
        mTargets = targets;
    }
}
