/*
 * Parcelable description of a popup image: aspect ratio, type, image and thumbnail URLs, open URL
 * and caption. The fields are written as one float, one int and four strings, and the Parcel
 * constructor reads them back in that order. thumbUrl, openUrl and caption have no setters here,
 * so they get values only from a parcel.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageData implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: float, int, then four strings.
        dest.writeFloat(aspectRatio);
        dest.writeInt(imageType);
        dest.writeString(imageUrl);
        dest.writeString(thumbUrl);
        dest.writeString(openUrl);
        dest.writeString(caption);
    }

    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };

    /**
     * A fresh object starts with an aspect ratio of 0.5625 and an image type of -1 until they are
     * set.
     */
    private float aspectRatio=0.5625f;
    private int imageType=-1;
    private String imageUrl;
    private String thumbUrl;
    private String openUrl;
    private String caption;
    public ImageData() {
    }

    protected ImageData(Parcel in) {
        aspectRatio = in.readFloat();
        imageType = in.readInt();
        imageUrl = in.readString();
        thumbUrl = in.readString();
        openUrl = in.readString();
        caption = in.readString();
    }

    public int getImageType() {
        return imageType;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Returns the openUrl field.
     */
    public String getLinkUrl() {
        return openUrl;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
