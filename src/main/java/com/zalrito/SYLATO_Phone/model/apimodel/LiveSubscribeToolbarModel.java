/*
 * Holds the three toolbar texts for a reservation: a message, an action button label and a cancel
 * button label. Gson fills them from text, btn_text and cancel_btn_text, and the object is carried
 * as a Parcelable.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LiveSubscribeToolbarModel extends BasicProObject{
    private String text;
    @SerializedName("btn_text")
    private String btnText;
    /**
     * Cancel button label. Only text has a setter, so this field and btnText change only through
     * Gson or a Parcel.
     */
    @SerializedName("cancel_btn_text")
    private String cancelBtnTxt;

    public LiveSubscribeToolbarModel() {
    }

    public String getBtnText() {
        return btnText;
    }

    public String getCancelBtnTxt() {
        return cancelBtnTxt;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, then text, btnText and cancelBtnTxt. The Parcel constructor reads
        // them in the same order, so adding a field means changing both places.
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeString(this.btnText);
        dest.writeString(this.cancelBtnTxt);
    }

    protected LiveSubscribeToolbarModel(Parcel in) {
        super(in);
        this.text = in.readString();
        this.btnText = in.readString();
        this.cancelBtnTxt = in.readString();
    }

    public static final Parcelable.Creator<LiveSubscribeToolbarModel> CREATOR = new Parcelable.Creator<LiveSubscribeToolbarModel>() {
        @Override
        public LiveSubscribeToolbarModel createFromParcel(Parcel source) {
            return new LiveSubscribeToolbarModel(source);
        }

        @Override
        public LiveSubscribeToolbarModel[] newArray(int size) {
            return new LiveSubscribeToolbarModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveSubscribeToolbarModel>(){}.getType();
    }
}
