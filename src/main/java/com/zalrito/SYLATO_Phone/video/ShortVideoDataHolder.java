/*
 * Carries one short video's id together with selected, muted, position and finished flags through
 * an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, and CREATOR is what Android uses to rebuild the object.
 */
package com.zalrito.SYLATO_Phone.video;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortVideoDataHolder implements Parcelable {
    private String videoId;
    private boolean selected;
    private boolean muted;
    private long position;
    private boolean finished;

    public ShortVideoDataHolder() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is videoId, selected, muted, position, finished, and each boolean is
        // stored as one byte, 1 or 0.
        dest.writeString(this.videoId);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.muted ? (byte) 1 : (byte) 0);
        dest.writeLong(this.position);
        dest.writeByte(this.finished ? (byte) 1 : (byte) 0);
    }

    protected ShortVideoDataHolder(Parcel in) {
        // Reads follow the write order exactly. Changing one side without the other shifts every
        // later field. Any nonzero byte counts as true.
        this.videoId = in.readString();
        this.selected = in.readByte() != 0;
        this.muted = in.readByte() != 0;
        this.position = in.readLong();
        this.finished = in.readByte() != 0;
    }

    /**
     * Android's Parcelable mechanism looks up this static field to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<ShortVideoDataHolder> CREATOR = new Parcelable.Creator<ShortVideoDataHolder>() {
        @Override
        public ShortVideoDataHolder createFromParcel(Parcel source) {
            return new ShortVideoDataHolder(source);
        }

        @Override
        public ShortVideoDataHolder[] newArray(int size) {
            return new ShortVideoDataHolder[size];
        }
    };

    public String getVideoId() {
        return videoId;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * The selected flag the list item handed over: the article page then opens at its comments.
     */
    public boolean isGotoComment() {
        return selected;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
