/*
 * Models one order action button as a type string plus an optional WebUrlModel. It can be filled
 * by Gson, by fillWithJSONObject from an org.json object, or from a Parcel. The Parcel form is the
 * base fields, then type, then web, and the protected constructor reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class LifeOrderOptionButtonModel extends BasicProObject {

    private static final long serialVersionUID = -1409040688730482937L;

    public LifeOrderOptionButtonModel() {

    }

    /**
     * A null json leaves both fields untouched. A missing type key sets type to null rather than
     * to an empty string.
     */
    public void fillWithJSONObject(JSONObject json){
        if (json != null) {
            type = json.optString("type",null);
            // web is replaced only when the key is present, so an object without web keeps any
            // earlier web value. The new WebUrlModel is filled from optJSONObject, which gives
            // null when the value is not a JSON object.
            if(json.has("web")){
                WebUrlModel webObj = new WebUrlModel();
                web = webObj;
                webObj.fillWithJSONObject(json.optJSONObject("web"));
            }
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LifeOrderOptionButtonModel>() {
        }.getType();
    }

    public static final Parcelable.Creator<LifeOrderOptionButtonModel> CREATOR = new Parcelable.Creator<LifeOrderOptionButtonModel>() {

        @Override
        public LifeOrderOptionButtonModel createFromParcel(Parcel source) {
            return new LifeOrderOptionButtonModel(source);
        }

        @Override
        public LifeOrderOptionButtonModel[] newArray(int size) {
            return new LifeOrderOptionButtonModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        // The caller's flags pass through unchanged to the nested model's write.
        dest.writeParcelable(web, flags);
    }

    protected LifeOrderOptionButtonModel(Parcel in) {
        super(in);
        this.type = in.readString();
        this.web = in.readParcelable(WebUrlModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getType() {
        return type;
    }

    public final WebUrlModel getWeb() {
        return web;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setWeb(WebUrlModel web) {
        this.web = web;
    }

    private String type;
    private WebUrlModel web;
}
