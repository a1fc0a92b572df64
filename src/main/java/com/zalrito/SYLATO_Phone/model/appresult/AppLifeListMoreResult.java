/*
 * Holds an info model, a list of item models and a list of activity models under weekends, all
 * decoded from JSON by Gson through their field names. Each one is parcelled behind a presence
 * flag after the superclass fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppLifeListMoreResult extends AppBasicProResult {

	private static final long serialVersionUID = 6761364999496846036L;
	private LifeInfoModel info;
	private ArrayList<LifeActivityModel> weekends;
	private ArrayList<LifeItemSubModel> items;

	@Override
	public Type getGsonType() {
		return new TypeToken<AppLifeListMoreResult>(){}.getType();
	}
	
	public final LifeInfoModel getInfo() {
		return info;
	}


	public final ArrayList<LifeItemSubModel> getItems() {
		return items;
	}


	public final void setInfo(LifeInfoModel info) {
		this.info = info;
	}
	
	public final void setItems(ArrayList<LifeItemSubModel> items) {
		this.items = items;
	}

    public ArrayList<LifeActivityModel> getWeekends() {
        return weekends;
    }

    public void setWeekends(ArrayList<LifeActivityModel> weekends) {
        this.weekends = weekends;
    }

    /**
     * Writes the superclass fields, then three flag-prefixed blocks in the order info, items,
     * weekends. Each flag is 0 for null, or 1 followed by the value. The constructor reads in this
     * order, which differs from the field declaration order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        if (null == info) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            // writeValue stores a type tag with the info object, which readValue in the
            // constructor needs in order to pick the class before the cast.
            parcel.writeValue(info);
        }
        if (null == items) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(items);
        }
        if (null == weekends) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(weekends);
        }
    }

    public AppLifeListMoreResult() {
    }

    /**
     * The superclass fields are read first, matching writeToParcel.
     */
    protected AppLifeListMoreResult(Parcel parcel) {
        super(parcel);
        // Each flag is read before its value. For example, info null, items with two entries and
        // weekends null produce the bytes 0, then 1 with the two-item list, then 0. This
        // constructor then returns info null, a two-item items list and weekends null. A flag
        // other than 1 is treated as null.
        if (1 == parcel.readByte()) {
            info = (LifeInfoModel) parcel
                    .readValue(LifeInfoModel.class.getClassLoader());
        } else {
            info = null;
        }
        if (1 == parcel.readByte()) {
            // readList adds into the list it is given, so a new empty list is created first for it
            // to fill.
            items = new ArrayList<>();
            parcel.readList(items, LifeItemSubModel.class.getClassLoader());
        } else {
            items = null;
        }
        if (1 == parcel.readByte()) {
            weekends = new ArrayList<>();
            parcel.readList(weekends, LifeActivityModel.class.getClassLoader());
        } else {
            weekends = null;
        }
    }

    public static final Parcelable.Creator<AppLifeListMoreResult> CREATOR = new Parcelable.Creator<AppLifeListMoreResult>() {
        public AppLifeListMoreResult createFromParcel(Parcel source) {
            return new AppLifeListMoreResult(source);
        }

        public AppLifeListMoreResult[] newArray(int size) {
            return new AppLifeListMoreResult[size];
        }
    };
}
