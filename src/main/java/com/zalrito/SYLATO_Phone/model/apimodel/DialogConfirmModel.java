/*
 * Describes a confirmation dialog: header image, title, body text, labels and colors for the
 * confirm and cancel buttons, and three statistics URLs for read, confirm and cancel. Gson fills
 * the ten strings from their JSON keys. writeToParcel and the Parcel constructor copy them after
 * the base class data in one shared order. Colors and URLs are kept as the raw strings received;
 * nothing here parses or checks them, and a missing key leaves its field null.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 确认弹窗Model
 */

public class DialogConfirmModel extends BasicProObject {

    @SerializedName("header_img")
    private String mHeaderImg;

    @SerializedName("confirm_title")
    private String mTitle;

    @SerializedName("confirm_button_text")
    private String mConfirmBtnText;

    @SerializedName("confirm_text")
    private String mConfirmText;

    @SerializedName("confirm_button_color")
    private String mConfirmBtnColor;

    @SerializedName("cancel_button_text")
    private String mCancelBtnText;

    @SerializedName("cancel_button_color")
    private String mCancelBtnColor;

    @SerializedName("stat_read_url")
    private String mStatReadUrl;

    @SerializedName("stat_confirm_url")
    private String mStatConfirmUrl;

    @SerializedName("stat_cancel_url")
    private String mStatCancelUrl;


    /**
     * The write order puts the confirm button color before the cancel text and the confirm text
     * after the cancel color, which differs from the field declaration order. The Parcel
     * constructor mirrors this order line for line. A new field must go in at the same position on
     * both sides, or every later string is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mHeaderImg);
        dest.writeString(this.mTitle);
        dest.writeString(this.mConfirmBtnText);
        dest.writeString(this.mConfirmBtnColor);
        dest.writeString(this.mCancelBtnText);
        dest.writeString(this.mCancelBtnColor);
        dest.writeString(this.mConfirmText);
        dest.writeString(this.mStatReadUrl);
        dest.writeString(this.mStatConfirmUrl);
        dest.writeString(this.mStatCancelUrl);
    }

    public DialogConfirmModel() {
    }

    /**
     * Must read in exactly writeToParcel's order. Every entry is an untagged string, so a mismatch
     * fails silently instead of throwing.
     */
    protected DialogConfirmModel(Parcel in) {
        super(in);
        this.mHeaderImg = in.readString();
        this.mTitle = in.readString();
        this.mConfirmBtnText = in.readString();
        this.mConfirmBtnColor = in.readString();
        this.mCancelBtnText = in.readString();
        this.mCancelBtnColor = in.readString();
        this.mConfirmText = in.readString();
        this.mStatReadUrl = in.readString();
        this.mStatConfirmUrl = in.readString();
        this.mStatCancelUrl = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<DialogConfirmModel> CREATOR = new Parcelable.Creator<DialogConfirmModel>() {
        @Override
        public DialogConfirmModel createFromParcel(Parcel source) {
            return new DialogConfirmModel(source);
        }

        @Override
        public DialogConfirmModel[] newArray(int size) {
            return new DialogConfirmModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gives Gson the concrete type to build; the anonymous TypeToken subclass keeps that type
     * available at runtime.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<DialogConfirmModel>() {
        }.getType();
    }

    public String getHeaderImg() {
        return mHeaderImg;
    }

    public void setHeaderImg(String headerImg) {
        mHeaderImg = headerImg;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getConfirmBtnText() {
        return mConfirmBtnText;
    }

    public void setConfirmBtnText(String confirmBtnText) {
        mConfirmBtnText = confirmBtnText;
    }

    /**
     * Returns the color text exactly as received; turning it into a color value is left to the
     * caller.
     */
    public String getConfirmBtnColor() {
        return mConfirmBtnColor;
    }

    public void setConfirmBtnColor(String confirmBtnColor) {
        mConfirmBtnColor = confirmBtnColor;
    }

    public String getCancelBtnText() {
        return mCancelBtnText;
    }

    public void setCancelBtnText(String cancelBtnText) {
        mCancelBtnText = cancelBtnText;
    }

    public String getCancelBtnColor() {
        return mCancelBtnColor;
    }

    public void setCancelBtnColor(String cancelBtnColor) {
        mCancelBtnColor = cancelBtnColor;
    }

    public String getConfirmText() {
        return mConfirmText;
    }

    public void setConfirmText(String confirmText) {
        mConfirmText = confirmText;
    }

    /**
     * This URL and the confirm and cancel URLs are null when their keys were missing from the
     * JSON.
     */
    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        mStatReadUrl = statReadUrl;
    }

    public String getStatConfirmUrl() {
        return mStatConfirmUrl;
    }

    public void setStatConfirmUrl(String statConfirmUrl) {
        mStatConfirmUrl = statConfirmUrl;
    }

    public String getStatCancelUrl() {
        return mStatCancelUrl;
    }

    public void setStatCancelUrl(String statCancelUrl) {
        mStatCancelUrl = statCancelUrl;
    }
}
