/*
 * A parcelable holder for a title's color and text, which the popup dialog reads when it binds its
 * title and subtitle.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

import android.os.Parcel;
import android.os.Parcelable;

public class TitleData implements Parcelable {
    public static final Creator<TitleData> CREATOR = new Creator<TitleData>() {
        @Override
        public TitleData createFromParcel(Parcel source) {
            return new TitleData(source);
        }

        @Override
        public TitleData[] newArray(int size) {
            return new TitleData[size];
        }
    };
    private int color;
    private String text;

    public TitleData() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
        dest.writeString(text);
    }

    protected TitleData(Parcel in) {
        color = in.readInt();
        text = in.readString();
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
