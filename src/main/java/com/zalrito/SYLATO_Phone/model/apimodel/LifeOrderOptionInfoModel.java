/*
 * Pairs two LifeOrderOptionButtonModel buttons, one to pay and one to cancel an order, and either
 * may be null. Gson maps them from order_pay_button and order_cancel_button. A Parcel holds the
 * base fields, then the pay button, then the cancel button, and the protected constructor reads
 * them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LifeOrderOptionInfoModel extends BasicProObject {

    public LifeOrderOptionInfoModel() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LifeOrderOptionInfoModel>() {
        }.getType();
    }

    public static final Parcelable.Creator<LifeOrderOptionInfoModel> CREATOR = new Parcelable.Creator<LifeOrderOptionInfoModel>() {

        @Override
        public LifeOrderOptionInfoModel createFromParcel(Parcel source) {
            return new LifeOrderOptionInfoModel(source);
        }

        @Override
        public LifeOrderOptionInfoModel[] newArray(int size) {
            return new LifeOrderOptionInfoModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable stores each button's class name ahead of its data. A null button is
        // written as a null marker that reads back as null.
        dest.writeParcelable(orderPayButton, 0);
        dest.writeParcelable(orderCancelButton, 0);
    }

    protected LifeOrderOptionInfoModel(Parcel in) {
        super(in);
        // Swapping these two reads would give the cancel data to the pay button, because the
        // Parcel holds no field names.
        this.orderPayButton = in.readParcelable(LifeOrderOptionButtonModel.class.getClassLoader());
        this.orderCancelButton = in.readParcelable(LifeOrderOptionButtonModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final LifeOrderOptionButtonModel getOrderCancelButton() {
        return orderCancelButton;
    }

    public final LifeOrderOptionButtonModel getOrderPayButton() {
        return orderPayButton;
    }

    public final void setOrderCancelButton(LifeOrderOptionButtonModel order_cancel_button) {
        this.orderCancelButton = order_cancel_button;
    }

    public final void setOrderPayButton(LifeOrderOptionButtonModel order_pay_button) {
        this.orderPayButton = order_pay_button;
    }

    @SerializedName(value = "order_pay_button")
    private LifeOrderOptionButtonModel orderPayButton;
    @SerializedName(value = "order_cancel_button")
    private LifeOrderOptionButtonModel orderCancelButton;
}
