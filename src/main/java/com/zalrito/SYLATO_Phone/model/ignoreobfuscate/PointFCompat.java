/*
 * Point with float x and y that can be passed as a Parcelable and also stored with Java
 * serialization, or with Gson through PointFJsonAdapter.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PointFCompat implements Serializable, Parcelable {
    public float x;

    public float y;


    /**
     * Parcelable requires this static field named CREATOR. It rebuilds each point through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<PointFCompat> CREATOR = new Parcelable.Creator<PointFCompat>() {
        public PointFCompat createFromParcel(Parcel source) {
            return new PointFCompat(source);
        }

        public PointFCompat[] newArray(int size) {
            return new PointFCompat[size];
        }
    };

    /**
     * Leaves both coordinates at 0.
     */
    public PointFCompat(){

    }

    /**
     * Converts the int coordinates of an Android Point to floats.
     */
    public PointFCompat(Point point) {
        this.x = point.x;
        this.y = point.y;
    }

    public PointFCompat(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads x and then y, the same order writeToParcel writes them; changing the order on only one
     * side would swap the coordinates.
     */
    protected PointFCompat(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
    }
}
