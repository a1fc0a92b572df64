/*
 * Parcelable pair of dialog colors, the text color and the button color. Both start at -1 until
 * set, and both are written and read in that same order.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;

public class DialogData implements Parcelable{
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: text color first, then button color.
        dest.writeInt(textColor);
        dest.writeInt(buttonColor);
    }

    public static final Creator<DialogData> CREATOR = new Creator<DialogData>() {
        @Override
        public DialogData createFromParcel(Parcel in) {
            return new DialogData(in);
        }

        @Override
        public DialogData[] newArray(int size) {
            return new DialogData[size];
        }
    };

    @ColorInt
    private int textColor=-1;
    private int buttonColor=-1;

    public DialogData(){}

    protected DialogData(Parcel in) {
        textColor = in.readInt();
        buttonColor = in.readInt();
    }

    public int getTextColor() {
        return textColor;
    }


    public int getButtonColor() {
        return buttonColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }
}
