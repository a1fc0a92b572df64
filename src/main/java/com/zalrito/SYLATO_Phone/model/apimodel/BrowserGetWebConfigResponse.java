/*
 * Holds four landscape flags that Gson reads from snake_case keys, and carries them in a Parcel
 * after the base's objectLastTime. Each flag takes one byte in the Parcel, in field order. The
 * Parcel constructor and writeToParcel must keep that order, because a Parcel holds no field
 * names.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The page's answer to the browser's web-config query: how it wants to be shown in landscape.
 */
public class BrowserGetWebConfigResponse extends BasicProObject {

    private static final long serialVersionUID = 1L;

    /**
     * A key missing from the JSON leaves its flag false, since Gson skips absent keys and the
     * no-arg constructor leaves booleans at false.
     */
    @SerializedName("need_landscape")
    private boolean needLandscape;
    @SerializedName("support_landscape")
    private boolean supportLandscape;
    @SerializedName("full_screen_in_landscape")
    private boolean fullScreenInLandscape;
    @SerializedName("hide_toolbar_in_landscape")
    private boolean hideToolbarInLandscape;

    public BrowserGetWebConfigResponse() {
    }

    protected BrowserGetWebConfigResponse(Parcel in) {
        super(in);
        // Each flag is read from one byte: 0 gives false and any other value gives true.
        this.needLandscape = in.readByte() != 0;
        this.supportLandscape = in.readByte() != 0;
        this.fullScreenInLandscape = in.readByte() != 0;
        this.hideToolbarInLandscape = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes true as 1 and false as 0, in the same order as the reads in the Parcel
        // constructor.
        dest.writeByte(this.needLandscape ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportLandscape ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fullScreenInLandscape ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideToolbarInLandscape ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<BrowserGetWebConfigResponse> CREATOR = new Parcelable.Creator<BrowserGetWebConfigResponse>() {
        @Override
        public BrowserGetWebConfigResponse createFromParcel(Parcel source) {
            return new BrowserGetWebConfigResponse(source);
        }

        @Override
        public BrowserGetWebConfigResponse[] newArray(int size) {
            return new BrowserGetWebConfigResponse[size];
        }
    };

    @Override
    public Type getGsonType() {
        // Gives Gson the concrete type, so the base's fromJson returns this class with its four
        // flags filled.
        return new TypeToken<BrowserGetWebConfigResponse>() {
        }.getType();
    }

    public boolean isNeedLandscape() {
        return needLandscape;
    }

    public void setNeedLandscape(boolean needLandscape) {
        this.needLandscape = needLandscape;
    }

    public boolean isSupportLandscape() {
        return supportLandscape;
    }

    public void setSupportLandscape(boolean supportLandscape) {
        this.supportLandscape = supportLandscape;
    }

    public boolean isFullScreenInLandscape() {
        return fullScreenInLandscape;
    }

    public void setFullScreenInLandscape(boolean fullScreenInLandscape) {
        this.fullScreenInLandscape = fullScreenInLandscape;
    }

    public boolean isHideToolbarInLandscape() {
        return hideToolbarInLandscape;
    }

    public void setHideToolbarInLandscape(boolean hideToolbarInLandscape) {
        this.hideToolbarInLandscape = hideToolbarInLandscape;
    }
}
