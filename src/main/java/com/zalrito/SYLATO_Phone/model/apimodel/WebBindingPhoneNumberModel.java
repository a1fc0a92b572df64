/*
 * Holds an action string, a guide-note template and a JS callback for phone number binding. Gson
 * can fill it through the SerializedName keys, or fillWithJSONObject can fill it by reading the
 * same three keys by hand. It travels between Android components as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class WebBindingPhoneNumberModel extends BasicProObject{
    @SerializedName("action")
    private String mAction;

    @SerializedName("template")
    private BindingPhoneGuideNoteResult mGuideNoteResult;

    @SerializedName("js_callback")
    private JsCallBackModel mJsCallBackModel;

    public WebBindingPhoneNumberModel() {
    }

    /**
     * Ignores a null argument. A missing action key gives an empty string, because optString
     * without a fallback returns empty. A missing or non-object template or js_callback entry
     * leaves that field as it was.
     */
    public void fillWithJSONObject(JSONObject jSONObject) {
        if (null == jSONObject){
            return;
        }
        mAction = jSONObject.optString("action");
        JSONObject templateObject = jSONObject.optJSONObject("template");
        if (templateObject != null){
            // The template object is parsed by BindingPhoneGuideNoteResult itself, so its JSON
            // layout is defined in that class, not here.
            mGuideNoteResult = new BindingPhoneGuideNoteResult();
            mGuideNoteResult.fillWithJSONObject(templateObject);
        }

        JSONObject jsCallBackObject = jSONObject.optJSONObject("js_callback");
        if (jsCallBackObject != null){
            mJsCallBackModel = new JsCallBackModel();
            mJsCallBackModel.fillWithJSONObject(jsCallBackObject);
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<WebBindingPhoneNumberModel>(){}.getType();
    }

    /**
     * Writes parent state, then the action, then the two nested models. writeParcelable records
     * each model's class so readParcelable can rebuild it, and a null model round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mAction);
        dest.writeParcelable(this.mGuideNoteResult, flags);
        dest.writeParcelable(this.mJsCallBackModel, flags);
    }

    /**
     * Reads in the same order that writeToParcel writes; each nested model is found through its
     * own class loader.
     */
    public WebBindingPhoneNumberModel(Parcel in) {
        super(in);
        this.mAction = in.readString();
        this.mGuideNoteResult = in.readParcelable(BindingPhoneGuideNoteResult.class.getClassLoader());
        this.mJsCallBackModel = in.readParcelable(JsCallBackModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WebBindingPhoneNumberModel> CREATOR = new Parcelable.Creator<WebBindingPhoneNumberModel>() {
        @Override
        public WebBindingPhoneNumberModel createFromParcel(Parcel source) {
            return new WebBindingPhoneNumberModel(source);
        }

        @Override
        public WebBindingPhoneNumberModel[] newArray(int size) {
            return new WebBindingPhoneNumberModel[size];
        }
    };

    public String getAction() {
        return mAction;
    }

    public BindingPhoneGuideNoteResult getGuideNoteResult() {
        return mGuideNoteResult;
    }

    public JsCallBackModel getJsCallBackModel() {
        return mJsCallBackModel;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public void setGuideNoteResult(BindingPhoneGuideNoteResult guideNoteResult) {
        this.mGuideNoteResult = guideNoteResult;
    }

    public void setJsCallBackModel(JsCallBackModel jsCallBackModel) {
        this.mJsCallBackModel = jsCallBackModel;
    }
}
