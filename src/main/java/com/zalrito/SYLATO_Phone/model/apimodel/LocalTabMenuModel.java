/*
 * Holds a second-level menu for a local tab: a display mode string and a list of recommended
 * items. Gson fills it from show_type and list, and it is passed as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class LocalTabMenuModel extends BasicProObject {
    /*
     * local_tab二级菜单展示模式
     */
    private String show_type;
    /**
     * Declared as a List, but a Parcel rebuild produces an ArrayList through createTypedArrayList,
     * or null when a null list was written.
     */
    private List<RecommendItemModel> list;

    public LocalTabMenuModel() {
    }

    public List<RecommendItemModel> getList() {
        return list;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setList(List<RecommendItemModel> list) {
        this.list = list;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LocalTabMenuModel>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // show_type is written before the item list, and the Parcel constructor reads them in the
        // same order after the base fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.show_type);
        dest.writeTypedList(this.list);
    }

    protected LocalTabMenuModel(Parcel in) {
        super(in);
        this.show_type = in.readString();
        this.list = in.createTypedArrayList(RecommendItemModel.CREATOR);
    }

    public static final Parcelable.Creator<LocalTabMenuModel> CREATOR = new Parcelable.Creator<LocalTabMenuModel>() {
        @Override
        public LocalTabMenuModel createFromParcel(Parcel source) {
            return new LocalTabMenuModel(source);
        }

        @Override
        public LocalTabMenuModel[] newArray(int size) {
            return new LocalTabMenuModel[size];
        }
    };
}
