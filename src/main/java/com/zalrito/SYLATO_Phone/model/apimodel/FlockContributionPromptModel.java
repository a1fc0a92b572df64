/*
 * Holds the button text and prompt text of a flock contribution prompt, filled by Gson from
 * button_txt and prompt_txt and nested as prompt_info inside FlockContributionModel. It is
 * parcelled as the superclass part, then the button text, then the prompt text, and the Parcel
 * constructor reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * flock contribution prompt info
 */

public class FlockContributionPromptModel extends BasicProObject {

    @SerializedName("button_txt")
    private String mButtonTxt;
    @SerializedName("prompt_txt")
    private String mPromptTxt;

    public String getButtonTxt() {
        return mButtonTxt;
    }

    public void setButtonTxt(String buttonTxt) {
        this.mButtonTxt = buttonTxt;
    }

    public String getPromptTxt() {
        return mPromptTxt;
    }

    public void setPromptTxt(String promptTxt) {
        this.mPromptTxt = promptTxt;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FlockContributionPromptModel>() {}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mButtonTxt);
        dest.writeString(this.mPromptTxt);
    }

    public FlockContributionPromptModel() {
    }

    /**
     * Must call super(in) first to consume the superclass part that writeToParcel wrote before the
     * two strings.
     */
    protected FlockContributionPromptModel(Parcel in) {
        super(in);
        this.mButtonTxt = in.readString();
        this.mPromptTxt = in.readString();
    }

    /**
     * FlockContributionModel reaches this CREATOR through readParcelable with this class's loader
     * to rebuild its prompt object.
     */
    public static final Parcelable.Creator<FlockContributionPromptModel> CREATOR = new Parcelable.Creator<FlockContributionPromptModel>() {
        @Override
        public FlockContributionPromptModel createFromParcel(Parcel source) {
            return new FlockContributionPromptModel(source);
        }

        @Override
        public FlockContributionPromptModel[] newArray(int size) {
            return new FlockContributionPromptModel[size];
        }
    };
}
