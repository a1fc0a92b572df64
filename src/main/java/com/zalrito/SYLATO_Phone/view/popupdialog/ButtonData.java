/*
 * Parcelable holder for a popup button's type, text color, background color and text, used to pass
 * the button between components. writeToParcel and the Parcel constructor must handle the fields
 * in the same order: three ints, then the string.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

import android.os.Parcel;
import android.os.Parcelable;

public class ButtonData implements Parcelable{
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the type, text color and background color, then the text. The Parcel constructor
        // below reads them back in this same order.
        dest.writeInt(buttonType);
        dest.writeInt(textColor);
        dest.writeInt(backgroundColor);
        dest.writeString(text);
    }

    public static final Creator<ButtonData> CREATOR = new Creator<ButtonData>() {
        @Override
        public ButtonData createFromParcel(Parcel in) {
            return new ButtonData(in);
        }

        @Override
        public ButtonData[] newArray(int size) {
            return new ButtonData[size];
        }
    };

    private int buttonType;
    private int textColor;
    private int backgroundColor;
    private String text;
    public ButtonData(){}
    /**
     * The reads mirror writeToParcel exactly, and changing either one alone would shift every
     * later field.
     */
    protected ButtonData(Parcel in) {
        buttonType = in.readInt();
        textColor = in.readInt();
        backgroundColor = in.readInt();
        text = in.readString();
    }

    public int getTextColor() {
        return textColor;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }
}
