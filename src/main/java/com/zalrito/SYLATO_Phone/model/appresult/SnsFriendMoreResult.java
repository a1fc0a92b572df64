/*
 * Holds a list of friend items and a share info model. They are filled either from org.json by
 * fillWithJSONObject or by Gson through getGsonType, and carried as a Parcelable. Each field is
 * parcelled behind a one-byte flag, 1 when present and 0 when null, so the parcel constructor can
 * restore nulls. Both sides must keep the same order: superclass state, then the flag and list,
 * then the flag and info.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.FriendShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsFriendMoreResult extends AppBasicProResult {
    private static final long serialVersionUID = 1631954147475260470L;
    public static Parcelable.Creator<SnsFriendMoreResult> CREATOR = new Parcelable.Creator<SnsFriendMoreResult>() {
        public SnsFriendMoreResult createFromParcel(Parcel in) {
            return new SnsFriendMoreResult(in);
        }

        public SnsFriendMoreResult[] newArray(int size) {
            return new SnsFriendMoreResult[size];
        }
    };
    private ArrayList<SnsFriendItemModel> datas;
    private FriendShareInfoModel info;

    public SnsFriendMoreResult() {
    }

    public void fillWithJSONObject(JSONObject jsonObject) {
        // The superclass fill is not called here, so only "datas" and "info" are read from the
        // JSON.
        if (jsonObject != null) {
            JSONObject data = null;
            JSONArray jsonArray = jsonObject.optJSONArray("datas");
            // A present "datas" array replaces any earlier list, and an array with no objects
            // gives an empty list rather than null. Entries that are not objects are skipped. A
            // missing array leaves the field as it was.
            if (jsonArray != null) {
                this.datas = new ArrayList();
                for (int i = 0; i < jsonArray.length(); i++) {
                    data = jsonArray.optJSONObject(i);
                    if (data != null) {
                        SnsFriendItemModel _model = new SnsFriendItemModel();
                        _model.fillWithJSONObject(data);
                        this.datas.add(_model);
                    }
                }
            }
            data = jsonObject.optJSONObject("info");
            // The info model is replaced only when "info" is an object, so a missing key keeps any
            // earlier model.
            if (data != null) {
                this.info = new FriendShareInfoModel();
                this.info.fillWithJSONObject(data);
            }
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (this.datas == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.datas);
        }
        if (this.info == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.info);
        }
    }

    protected SnsFriendMoreResult(Parcel in) {
        super(in);
        // Any byte other than 1 is read as "absent" and leaves the field null. A flag written as 0
        // restores a null list.
        if (in.readByte() == (byte) 1) {
            this.datas = new ArrayList();
            // readList needs the item class's loader to recreate the parcelled friend items.
            in.readList(this.datas, SnsFriendItemModel.class.getClassLoader());
        } else {
            this.datas = null;
        }
        if (in.readByte() == (byte) 1) {
            this.info = (FriendShareInfoModel) in.readValue(FriendShareInfoModel.class.getClassLoader());
        } else {
            this.info = null;
        }
    }

    public List<SnsFriendItemModel> getDatas() {
        return this.datas;
    }

    public Type getGsonType() {
        return new TypeToken<SnsFriendMoreResult>() {
        }.getType();
    }

    public FriendShareInfoModel getmFriendShareInfoModel() {
        return this.info;
    }

    public void setDatas(ArrayList<SnsFriendItemModel> datas) {
        this.datas = datas;
    }

    public void setmFriendShareInfoModel(FriendShareInfoModel info) {
        this.info = info;
    }
}
