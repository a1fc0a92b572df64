/*
 * Holds display settings read from a JSON object: a toolbar position and a toolbar style as
 * strings, and a flag that turns off full-screen interaction. Values come in through
 * fillWithJSONObject, or through Gson using the type from getGsonType. The object moves between
 * Android components as a Parcel, so writeToParcel and the protected Parcel constructor must
 * handle the fields in the same order, with the parent's data first.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class CoverAdShowModel extends BasicProObject {
    private static final long serialVersionUID = 1L;
    private String toolbar_position;//广告文字按钮位置
    private String toolbar_style;//文字色调样式
    private boolean disable_bounes;//禁止全屏交互功能(true/false)

    public CoverAdShowModel(){

    }

    public void fillWithJSONObject(JSONObject jsonObject) {
        // A null object assigns nothing, so the fields keep their old values, which are null on a
        // fresh instance.
        if (jsonObject == null) {
            return;
        }
        // Missing string keys fall back to StoragePaths.UNSET_DIR instead of the empty string that
        // optString gives by default, so an unset value equals that constant.
        String none = StoragePaths.UNSET_DIR;
        this.toolbar_position = jsonObject.optString("toolbar_position",none);
        this.toolbar_style = jsonObject.optString("toolbar_style",none);
        // A missing key, or a value that cannot be read as a boolean, leaves interaction enabled
        // (false).
        this.disable_bounes = jsonObject.optBoolean("disable_bounes",false);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(in) before reading
        // anything else. Moving this call would shift every field below it.
        super.writeToParcel(dest, flags);
        dest.writeString(this.toolbar_position);
        dest.writeString(this.toolbar_style);
        // The flag is stored as one byte, 1 or 0, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte(this.disable_bounes ? (byte) 1 : (byte) 0);
    }

    protected CoverAdShowModel(Parcel in) {
        super(in);
        this.toolbar_position = in.readString();
        this.toolbar_style = in.readString();
        this.disable_bounes = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CoverAdShowModel> CREATOR = new Parcelable.Creator<CoverAdShowModel>() {
        @Override
        public CoverAdShowModel createFromParcel(Parcel source) {
            return new CoverAdShowModel(source);
        }

        @Override
        public CoverAdShowModel[] newArray(int size) {
            return new CoverAdShowModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        TypeToken<CoverAdShowModel> typeToken = new TypeToken<CoverAdShowModel>() {
        };
        return typeToken.getType();
    }

    public String getToolbar_position() {
        return toolbar_position;
    }

    public String getToolbar_style() {
        return toolbar_style;
    }

    public boolean isDisable_bounes() {
        return disable_bounes;
    }

    public void setDisable_bounes(boolean disable_bounes) {
        this.disable_bounes = disable_bounes;
    }

    public void setToolbar_position(String toolbar_position) {
        this.toolbar_position = toolbar_position;
    }

    public void setToolbar_style(String toolbar_style) {
        this.toolbar_style = toolbar_style;
    }
}
