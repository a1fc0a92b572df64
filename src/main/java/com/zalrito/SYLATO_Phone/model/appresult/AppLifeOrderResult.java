/*
 * Carries an order response, an info object and a list of orders, which Gson fills via getGsonType
 * and Android moves between components through CREATOR. Writing goes superclass first, then info
 * and orders, each behind a 0/1 presence byte. The Parcel constructor consumes the same sequence,
 * so both sides must change together.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppLifeOrderResult extends AppBasicProResult {
    /**
     * createFromParcel hands off to the protected Parcel constructor; newArray only allocates an
     * empty typed array.
     */
    public static final Parcelable.Creator<AppLifeOrderResult> CREATOR = new Parcelable.Creator<AppLifeOrderResult>() {
        @Override
        public AppLifeOrderResult createFromParcel(Parcel source) {
            return new AppLifeOrderResult(source);
        }

        @Override
        public AppLifeOrderResult[] newArray(int size) {
            return new AppLifeOrderResult[size];
        }
    };
    private static final long serialVersionUID = 4614189663312635822L;
    private LifeOrderInfoModel info;
    private ArrayList<LifeOrderModel> orders;

    public AppLifeOrderResult() {
    }

    /**
     * Writes the superclass fields, info, then orders. Each of the last two is preceded by 1 when
     * present or 0 when null. The Parcel constructor reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (this.info == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.info);
        }
        // orders is written last, so a null list needs only its 0 marker and the method stops
        // there.
        if (this.orders == null) {
            dest.writeByte((byte) 0);
            return;
        }
        dest.writeByte((byte) 1);
        dest.writeList(this.orders);
    }

    protected AppLifeOrderResult(Parcel in) {
        // Superclass fields come first in the Parcel, so they are read before the info marker.
        super(in);
        if (in.readByte() == (byte) 1) {
            // readValue needs the class loader of LifeOrderInfoModel to resolve the stored object.
            this.info = (LifeOrderInfoModel) in.readValue(LifeOrderInfoModel.class.getClassLoader());
        } else {
            this.info = null;
        }
        if (in.readByte() == (byte) 1) {
            // A new list is created before readList fills it; when the marker was 0 the field
            // stays null, not empty.
            this.orders = new ArrayList();
            in.readList(this.orders, LifeOrderModel.class.getClassLoader());
            return;
        }
        this.orders = null;
    }

    @Override
    public Type getGsonType() {
        // Returns the concrete type captured by an anonymous TypeToken subclass, which Gson needs
        // as its target.
        return new TypeToken<AppLifeOrderResult>() {
        }.getType();
    }

    public final LifeOrderInfoModel getInfo() {
        return this.info;
    }

    public final ArrayList<LifeOrderModel> getOrders() {
        return this.orders;
    }

    public final void setInfo(LifeOrderInfoModel info) {
        this.info = info;
    }

    public final void setOrders(ArrayList<LifeOrderModel> orders) {
        this.orders = orders;
    }
}
