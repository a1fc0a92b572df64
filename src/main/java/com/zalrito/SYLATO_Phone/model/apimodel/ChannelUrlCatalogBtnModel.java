/*
 * Models a URL catalog button that adds one field, btn_pic, the button's small icon, to the base
 * object's state. btn_pic is set from JSON or through its setter. It is parcelled after the base
 * class state, and the parcel constructor reads both back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class ChannelUrlCatalogBtnModel extends BasicProObject  {
    /**
     * Fixes the version number that Java serialization checks, so saved instances stay readable
     * while the field layout remains compatible.
     */
    private static final long serialVersionUID = 6116570073183950156L;
    private String btn_pic;//按钮的小图标

    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelUrlCatalogBtnModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.btn_pic);
    }

    public ChannelUrlCatalogBtnModel() {
    }

    protected ChannelUrlCatalogBtnModel(Parcel in) {
        super(in);
        this.btn_pic = in.readString();
    }

    public static final Parcelable.Creator<ChannelUrlCatalogBtnModel> CREATOR = new Parcelable.Creator<ChannelUrlCatalogBtnModel>() {
        @Override
        public ChannelUrlCatalogBtnModel createFromParcel(Parcel source) {
            return new ChannelUrlCatalogBtnModel(source);
        }

        @Override
        public ChannelUrlCatalogBtnModel[] newArray(int size) {
            return new ChannelUrlCatalogBtnModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns at once on null. Otherwise it sets only btn_pic, using StoragePaths.UNSET_DIR when
     * the key is missing, and leaves the base class fields as they were.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if(jsonObject == null) {
            return;
        }

        this.btn_pic = jsonObject.optString("btn_pic", StoragePaths.UNSET_DIR);
    }

    public String getBtn_pic() {
        return btn_pic;
    }

    public void setBtn_pic(String btn_pic) {
        this.btn_pic = btn_pic;
    }
}
