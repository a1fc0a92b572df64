/*
 * Holds four strings: a title, content, and the texts of a confirm button and a cancel button.
 * Gson binds them from JSON, and they are flattened into a Parcel after the base class data. The
 * class declares only the protected Parcel constructor, so CREATOR is its public way to make
 * instances.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ChangeMobileBindInfoModel extends BasicProObject {

    @SerializedName("title")
    private String mTitle;
    @SerializedName("content")
    private String mContent;
    /**
     * The field names say Sure and Cancel while the JSON keys are button_confirm_text and
     * button_cancel_text. Gson matches the annotated keys, not the field names, so renaming the
     * fields changes nothing in parsing.
     */
    @SerializedName("button_confirm_text")
    private String mSureContent;
    @SerializedName("button_cancel_text")
    private String mCancelContent;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getSureContent() {
        return mSureContent;
    }

    public void setSureContent(String sureContent) {
        this.mSureContent = sureContent;
    }

    public String getCancelContent() {
        return mCancelContent;
    }

    public void setCancelContent(String cancelContent) {
        this.mCancelContent = cancelContent;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ChangeMobileBindInfoModel>(){}.getType();
    }

    /**
     * Reads in the order writeToParcel writes: base data, title, content, confirm text, cancel
     * text. All four are strings, so a swapped pair would go into the wrong field without any
     * error.
     */
    protected ChangeMobileBindInfoModel(Parcel in) {
        super(in);
        this.mTitle = in.readString();
        this.mContent = in.readString();
        this.mSureContent = in.readString();
        this.mCancelContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTitle);
        dest.writeString(this.mContent);
        dest.writeString(this.mSureContent);
        dest.writeString(this.mCancelContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unflattening, and createFromParcel delegates to the
     * protected constructor.
     */
    public static final Parcelable.Creator<ChangeMobileBindInfoModel> CREATOR = new Parcelable.Creator<ChangeMobileBindInfoModel>() {

        @Override
        public ChangeMobileBindInfoModel createFromParcel(Parcel source) {
            return new ChangeMobileBindInfoModel(source);
        }

        @Override
        public ChangeMobileBindInfoModel[] newArray(int size) {
            return new ChangeMobileBindInfoModel[size];
        }
    };
}
