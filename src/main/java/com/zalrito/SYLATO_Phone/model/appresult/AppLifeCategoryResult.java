/*
 * Holds a list of category models that Gson decodes from JSON under the key list, which is the
 * field's own name. It parcels the list after the superclass fields, behind a presence flag.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppLifeCategoryResult extends AppBasicProResult {

    private static final long serialVersionUID = 6617988678008055667L;
    private ArrayList<LifeCategoryModel> list;

	@Override
	public Type getGsonType() {
		return new TypeToken<AppLifeCategoryResult>(){}.getType();
	}
	
	public final ArrayList<LifeCategoryModel> getList() {
		return list;
	}


	public final void setList(ArrayList<LifeCategoryModel> list) {
		this.list = list;
	}

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The flag byte keeps null and empty apart: 0 stands for null, and 1 is followed by the
        // list written with writeList. For a two-item list, the parcel gets 1 and then the
        // two-item list.
        if (null == list) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(list);
        }
    }
	public AppLifeCategoryResult() {}

    protected AppLifeCategoryResult(Parcel parcel) {
        super(parcel);
        // Any byte other than 1 yields null. On 1, readList fills a new list, using the category
        // model's class loader to rebuild each element.
        if (1 == parcel.readByte()) {
            list = new ArrayList<>();
            parcel.readList(list, LifeCategoryModel.class.getClassLoader());
        } else {
            list = null;
        }
    }

    public static final Parcelable.Creator<AppLifeCategoryResult> CREATOR = new Parcelable.Creator<AppLifeCategoryResult>() {
        public AppLifeCategoryResult createFromParcel(Parcel source) {
            return new AppLifeCategoryResult(source);
        }

        public AppLifeCategoryResult[] newArray(int size) {
            return new AppLifeCategoryResult[size];
        }
    };
}
