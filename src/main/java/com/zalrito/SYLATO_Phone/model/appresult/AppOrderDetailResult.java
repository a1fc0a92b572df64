/*
 * Wraps one LifeOrderModel, which Gson reads from the JSON key "order" and which travels as a
 * Parcelable nested after the base result's fields.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderModel;

import java.lang.reflect.Type;

/**
 * The detail of one life order.
 */
public class AppOrderDetailResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    /**
     * The JSON key is "order", so renaming the Java field leaves parsing unchanged.
     */
    @SerializedName("order")
    private LifeOrderModel lifeOrderModel;

    public AppOrderDetailResult() {
    }

    protected AppOrderDetailResult(Parcel in) {
        super(in);
        // LifeOrderModel's class loader lets the Parcel locate that type's CREATOR; an order
        // written as null reads back as null.
        this.lifeOrderModel = in.readParcelable(LifeOrderModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.lifeOrderModel, flags);
    }

    public static final Parcelable.Creator<AppOrderDetailResult> CREATOR = new Parcelable.Creator<AppOrderDetailResult>() {
        @Override
        public AppOrderDetailResult createFromParcel(Parcel source) {
            return new AppOrderDetailResult(source);
        }

        @Override
        public AppOrderDetailResult[] newArray(int size) {
            return new AppOrderDetailResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        // The concrete TypeToken lets Gson build this subclass, so the nested order is filled as
        // well.
        return new TypeToken<AppOrderDetailResult>() {
        }.getType();
    }

    public LifeOrderModel getLifeOrderModel() {
        return lifeOrderModel;
    }

    public void setLifeOrderModel(LifeOrderModel lifeOrderModel) {
        this.lifeOrderModel = lifeOrderModel;
    }
}
