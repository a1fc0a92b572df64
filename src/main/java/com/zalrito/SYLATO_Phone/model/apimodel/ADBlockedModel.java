/*
 * Holds a whitelist and a blacklist of strings, parsed through BasicProObject with the Gson type
 * from getGsonType and passed between components as a Parcelable. The parcel constructor reads the
 * base fields first, then the two lists in the order writeToParcel writes them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ADBlockedModel extends BasicProObject {
    private ArrayList<String> whitelist;
    private ArrayList<String> blacklist;

    protected ADBlockedModel(Parcel in) {
        super(in);
        // createStringArrayList returns null where a null list was written, so a model without
        // lists still has null lists after a parcel round trip.
        whitelist = in.createStringArrayList();
        blacklist = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ADBlockedModel> CREATOR = new Parcelable.Creator<ADBlockedModel>() {
        @Override
        public ADBlockedModel createFromParcel(Parcel in) {
            return new ADBlockedModel(in);
        }

        @Override
        public ADBlockedModel[] newArray(int size) {
            return new ADBlockedModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass keeps the concrete type at runtime so Gson can build
        // this class.
        return new TypeToken<ADBlockedModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(whitelist);
        dest.writeStringList(blacklist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ADBlockedModel() {
    }

    public ArrayList<String> getBlacklist() {
        return blacklist;
    }

    public ArrayList<String> getWhitelist() {
        return whitelist;
    }
}
