/*
 * Carries a method name and its argument as two strings. They are read from a JSONObject, or
 * restored from a Parcel after the base class's own fields.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsCallBackModel extends BasicProObject {

    private static final long serialVersionUID = 1558984324688108854L;
    private String method;
    private String arg;

    public JsCallBackModel() {
    }

    /**
     * Missing keys become empty strings, while a null object leaves both fields unchanged.
     */
    public void fillWithJSONObject(JSONObject jSONObject) {
        if (jSONObject == null)
            return;
        this.method = jSONObject.optString("method","");
        this.arg = jSONObject.optString("arg","");

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getArg() {
        return arg;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<JsCallBackModel>() {
        }.getType();
    }

    public String getMethod() {
        return method;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.method);
        dest.writeString(this.arg);
    }

    public static final Parcelable.Creator<JsCallBackModel> CREATOR = new Parcelable.Creator<JsCallBackModel>() {
        @Override
        public JsCallBackModel createFromParcel(Parcel source) {
            return new JsCallBackModel(source);
        }

        @Override
        public JsCallBackModel[] newArray(int size) {
            return new JsCallBackModel[size];
        }
    };

    protected JsCallBackModel(Parcel in) {
        super(in);
        this.method = in.readString();
        this.arg = in.readString();
    }

}
