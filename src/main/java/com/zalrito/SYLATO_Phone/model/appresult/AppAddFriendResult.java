/*
 * Turns a grouped user list into flat rows for display. Gson or the Parcel constructor fills
 * userlist, where each AddFriendItemModel is a titled group holding SnsUserModel entries.
 * handleData rebuilds models with one AddFriendListItemModel per user, tagged with its group's
 * title and a header id taken from the group's hashCode, so the rows of one group share a header.
 * models is not parceled, so callers must run handleData after deserializing and before reading
 * getModels. info and userlist are parceled, each behind a presence byte.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.AddFriendInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AddFriendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AddFriendListItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppAddFriendResult extends AppBasicProResult {
    private AddFriendInfoModel info;
    /**
     * Every constructor runs this initializer, so models also starts as an empty list after
     * unparceling. handleData does nothing while it is null, for example after setModels(null).
     */
    private List<AddFriendListItemModel> models = new ArrayList();
    private List<AddFriendItemModel> userlist;

    public static final Parcelable.Creator<AppAddFriendResult> CREATOR = new Parcelable.Creator<AppAddFriendResult>() {
        @Override
        public AppAddFriendResult createFromParcel(Parcel in) {
            return new AppAddFriendResult(in);
        }

        @Override
        public AppAddFriendResult[] newArray(int size) {
            return new AppAddFriendResult[size];
        }
    };

    public AppAddFriendResult() {
    }

    /**
     * Appends without clearing; handleData does the clearing. For example, groups A with two users
     * and B with none add two rows, both titled A and carrying A's hashCode as header id. A null
     * or empty group list adds nothing. Groups whose hashCode values are equal would share a
     * header id.
     */
    private void handleDate(List<AddFriendItemModel> list) {
        if (list != null && list.size() > 0) {
            if (this.models == null) {
                this.models = new ArrayList();
            }
            for (int i = 0; i < list.size(); i++) {
                AddFriendItemModel addFriendItemModel = list.get(i);
                List<SnsUserModel> list2 = addFriendItemModel.getlist();
                int hashCode = addFriendItemModel.hashCode();
                if (list2 != null && list2.size() > 0) {
                    for (int i2 = 0; i2 < list2.size(); i2++) {
                        AddFriendListItemModel addFriendListItemModel = new AddFriendListItemModel();
                        addFriendListItemModel.setTitle(addFriendItemModel.getTitle());
                        addFriendListItemModel.setModel(list2.get(i2));
                        addFriendListItemModel.setHeaderId(hashCode);
                        this.models.add(addFriendListItemModel);
                    }
                }
            }
        }
    }

    public Type getGsonType() {
        return new TypeToken<AppAddFriendResult>() {
        }.getType();
    }

    /**
     * Clearing first keeps repeated calls from duplicating rows. If models is null, nothing is
     * rebuilt.
     */
    public void handleData() {
        if (this.models != null) {
            this.models.clear();
            handleDate(this.userlist);
        }
    }

    /**
     * Each nullable field gets a 0 or 1 marker byte before its value, so the reader knows whether
     * to read it. The order info, then userlist, must match the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        if (this.info == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeValue(this.info);
        }
        if (this.userlist == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(this.userlist);
        }
    }

    /**
     * Reads the markers in the same order they were written. A 0 marker restores null rather than
     * an empty value.
     */
    protected AppAddFriendResult(Parcel parcel) {
        super(parcel);
        if (parcel.readByte() == (byte) 1) {
            this.info = (AddFriendInfoModel) parcel.readValue(AddFriendInfoModel.class.getClassLoader());
        } else {
            this.info = null;
        }
        if (parcel.readByte() == (byte) 1) {
            this.userlist = new ArrayList();
            parcel.readList(this.userlist, AddFriendItemModel.class.getClassLoader());
            return;
        }
        this.userlist = null;
    }

    public AddFriendInfoModel getInfo() {
        return this.info;
    }

    public List<AddFriendListItemModel> getModels() {
        return this.models;
    }

    public List<AddFriendItemModel> getUserlist() {
        return this.userlist;
    }

    public void setInfo(AddFriendInfoModel addFriendInfoModel) {
        this.info = addFriendInfoModel;
    }

    public void setModels(List<AddFriendListItemModel> list) {
        this.models = list;
    }

    public void setUserlist(List<AddFriendItemModel> list) {
        this.userlist = list;
    }
}
