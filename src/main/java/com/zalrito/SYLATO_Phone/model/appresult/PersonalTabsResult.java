/*
 * Holds the personal tab items that Gson reads from the JSON key "list", and passes them as a
 * Parcelable. The parcel constructor reads the list after the superclass fields, in the same order
 * that writeToParcel writes them.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.PersonalTabsItemModel;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class PersonalTabsResult extends AppBasicProResult {
    public static final Parcelable.Creator<PersonalTabsResult> CREATOR = new Parcelable.Creator<PersonalTabsResult>() {
        public PersonalTabsResult createFromParcel(Parcel source) {
            return new PersonalTabsResult(source);
        }

        public PersonalTabsResult[] newArray(int size) {
            return new PersonalTabsResult[size];
        }
    };
    @SerializedName("list")
    private List<PersonalTabsItemModel> list;

    public PersonalTabsResult() {
    }

    protected PersonalTabsResult(Parcel in) {
        super(in);
        this.list = in.createTypedArrayList(PersonalTabsItemModel.CREATOR);
    }

    public Type getGsonType() {
        return new TypeToken<PersonalTabsResult>() {
        }.getType();
    }

    public int describeContents() {
        return 0;
    }

    @NonNull
    public List<PersonalTabsItemModel> getList() {
        // A missing list, such as when the key is absent from the JSON, is returned as an
        // immutable empty list instead of null. Callers can iterate without a null check but
        // cannot add to the returned list.
        if (this.list == null) {
            return Collections.emptyList();
        }
        return this.list;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.list);
    }
}
