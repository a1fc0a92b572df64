/*
 * Extends the file entry with image-only data: a thumbnail path, a rotation degree, and destroy
 * and GIF flags. Its Parcel form appends these four values after everything FileItem writes, and
 * getImagePath chooses which path to display, preferring the thumbnail.
 */
package com.zalrito.SYLATO_Phone.selectedimage.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ImageBean extends FileItem {
    private String thumbnailPath;
    private int degree = 0;
    private boolean isDestroy = false;

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public void setDestroy(boolean destroy) {
        isDestroy = destroy;
    }

    /**
     * After the parent data, the order is thumbnail, degree, destroy, GIF; the Parcel constructor
     * reads the same order, so any new field goes at the end of both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.thumbnailPath);
        dest.writeInt(this.degree);
        dest.writeByte(this.isDestroy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGif ? (byte) 1 : (byte) 0);
    }

    public ImageBean() {
    }

    protected ImageBean(Parcel in) {
        super(in);
        this.thumbnailPath = in.readString();
        this.degree = in.readInt();
        this.isDestroy = in.readByte() != 0;
        this.isGif = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel source) {
            return new ImageBean(source);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    /**
     * Declared after the methods but still part of the Parcel data written and read above.
     */
    private boolean isGif = false;

    /**
     * TextUtils.isEmpty treats null and a zero-length string alike, so an item with no usable
     * thumbnail falls back to its file path.
     */
    public String getImagePath() {
        if (!TextUtils.isEmpty(getThumbnailPath())) {
            return getThumbnailPath();
        }
        return getFilePath();
    }
}
