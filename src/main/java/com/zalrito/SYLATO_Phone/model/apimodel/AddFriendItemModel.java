/*
 * Groups a title with a list of SnsUserModel entries. Parceling writes the base-class data, then
 * the title, then a one-byte flag: 0 for a null list, or 1 followed by the list. The parcel
 * constructor reads in the same order and restores null when the flag is not 1, so a null list and
 * an empty list stay distinct across a parcel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddFriendItemModel extends BasicProObject {
    public static Parcelable.Creator<AddFriendItemModel> CREATOR =new Parcelable.Creator<AddFriendItemModel>() {
        @Override
        public AddFriendItemModel createFromParcel(Parcel source) {
            return new AddFriendItemModel(source);
        }

        @Override
        public AddFriendItemModel[] newArray(int size) {
            return new AddFriendItemModel[size];
        }
    };


    @Override
    public Type getGsonType() {
        return new TypeToken<AddFriendItemModel>(){}.getType();
    }

    private String title;

    private ArrayList<SnsUserModel> list;

    public final  String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this model.
     */
    public final List<SnsUserModel> getlist() {
        return list;
    }

    public final void setTitle(String title) {
        this.title=title;
    }

    public final void setlist(ArrayList<SnsUserModel> list) {
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        // The presence byte lets the reader tell a null list apart from an empty one.
        if (list == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(list);
        }
    }

    public AddFriendItemModel(){

    }

    public AddFriendItemModel(Parcel in) {
        super(in);
        this.title = in.readString();
        byte listByte = in.readByte();
        // Only a flag of 1 rebuilds the list, using SnsUserModel's class loader so readList can
        // recreate the elements. Any other byte yields null.
        if (listByte == 0x01) {
            list = new ArrayList<SnsUserModel>();
            in.readList(list,SnsUserModel.class.getClassLoader());
        } else {
            list = null;
        }
    }


}
