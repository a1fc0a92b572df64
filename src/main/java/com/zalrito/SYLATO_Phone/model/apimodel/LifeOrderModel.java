/*
 * Describes one order entry with six display strings, a list of label models, and two nested
 * models for option buttons and open info. Gson fills it through getGsonType. writeToParcel and
 * the protected Parcel constructor carry it between components, and CREATOR routes a Parcel to
 * that constructor. The constructor must read the base fields, the strings, the label list and
 * then the two nested parcelables in exactly the order they were written.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LifeOrderModel extends BasicProObject {

    private static final long serialVersionUID = 5002473514724187002L;

    public LifeOrderModel() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LifeOrderModel>() {
        }.getType();
    }

    public static final Parcelable.Creator<LifeOrderModel> CREATOR = new Parcelable.Creator<LifeOrderModel>() {

        @Override
        public LifeOrderModel createFromParcel(Parcel source) {
            return new LifeOrderModel(source);
        }

        @Override
        public LifeOrderModel[] newArray(int size) {
            return new LifeOrderModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its own state first. The six strings follow in the order title,
        // type, id, time, status, status color.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(order_type);
        dest.writeString(order_id);
        dest.writeString(order_time);
        dest.writeString(order_status);
        dest.writeString(order_status_color);
        // writeTypedList records a length, or -1 for a null list, then writes each element through
        // its own writeToParcel. In the constructor, createTypedArrayList turns -1 back into null.
        dest.writeTypedList(lables);
        // writeParcelable stores the class name before the contents, so a null nested model
        // survives the round trip and comes back as null.
        dest.writeParcelable(option_info, 0);
        dest.writeParcelable(open_info, 0);
    }

    protected LifeOrderModel(Parcel in) {
        super(in);
        this.title = in.readString();
        this.order_type = in.readString();
        this.order_id = in.readString();
        this.order_time = in.readString();
        this.order_status = in.readString();
        this.order_status_color = in.readString();
        // Each element is rebuilt as a LifeOrderLabelModel through that class's CREATOR.
        this.lables = in.createTypedArrayList(LifeOrderLabelModel.CREATOR);
        // The class loaders passed here let readParcelable find the nested classes named in the
        // Parcel.
        this.option_info = in.readParcelable(LifeOrderOptionInfoModel.class.getClassLoader());
        this.open_info = in.readParcelable(LifeOrderOptionButtonModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the field itself rather than a copy, so a caller that changes the list changes this
     * model.
     */
    public final ArrayList<LifeOrderLabelModel> getLables() {
        return lables;
    }

    public final LifeOrderOptionButtonModel getOpen_info() {
        return open_info;
    }

    public final LifeOrderOptionInfoModel getOption_info() {
        return option_info;
    }

    public final String getOrder_id() {
        return order_id;
    }

    public final String getOrder_status() {
        return order_status;
    }

    public final String getOrder_status_color() {
        return order_status_color;
    }

    public final String getOrder_time() {
        return order_time;
    }

    public final String getOrder_type() {
        return order_type;
    }

    public final String getTitle() {
        return title;
    }

    public final void setLables(ArrayList<LifeOrderLabelModel> lables) {
        this.lables = lables;
    }

    public final void setOpen_info(LifeOrderOptionButtonModel open_info) {
        this.open_info = open_info;
    }

    public final void setOption_info(LifeOrderOptionInfoModel option_info) {
        this.option_info = option_info;
    }

    public final void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public final void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public final void setOrder_status_color(String order_status_color) {
        this.order_status_color = order_status_color;
    }

    public final void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public final void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * No field here has a SerializedName annotation, so Gson reads JSON keys spelled exactly as
     * these names, lables included.
     */
    private String title;
    private String order_type;
    private String order_id;
    private String order_time;
    private String order_status;
    private String order_status_color;
    private ArrayList<LifeOrderLabelModel> lables;
    private LifeOrderOptionInfoModel option_info;
    private LifeOrderOptionButtonModel open_info;
}
