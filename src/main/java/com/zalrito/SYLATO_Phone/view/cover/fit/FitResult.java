/*
 * Holds one computed placement: the nine values of a 3x3 Matrix, the height cutY of the empty
 * strip left below the image in view pixels, and a quality flag. CoverFitter adds info text and
 * the candidate index. Results order by flag and can be passed in a Parcel.
 */
package com.zalrito.SYLATO_Phone.view.cover.fit;

import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FitResult implements Comparable<FitResult>, Parcelable {
    public final float[] matrixValues;
    public final float cutY;
    public final int flag;
    @Nullable
    String info;
    int index;

    FitResult(@NonNull Matrix m, float cutY, int flag) {
        this.matrixValues = new float[9];
        m.getValues(this.matrixValues);
        this.cutY = cutY;
        this.flag = flag;
    }

    /**
     * Different flags, or two equal non-zero flags, compare by flag alone. Two flag 0 results
     * compare by reversed cutY truncated to int, so cutY 10 ranks above 50 and differences under 1
     * count as equal.
     */
    public int compareTo(@NonNull FitResult o) {
        return this.flag != o.flag || this.flag != 0 ? this.flag - o.flag : (int)(o.cutY - this.cutY);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in FitResult(Parcel).
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(this.matrixValues);
        dest.writeFloat(this.cutY);
        dest.writeInt(this.flag);
        dest.writeString(this.info);
        dest.writeInt(this.index);
    }

    protected FitResult(Parcel in) {
        this.matrixValues = in.createFloatArray();
        this.cutY = in.readFloat();
        this.flag = in.readInt();
        this.info = in.readString();
        this.index = in.readInt();
    }

    public static final Creator<FitResult> CREATOR = new Creator<FitResult>() {
        public FitResult createFromParcel(Parcel in) {
            return new FitResult(in);
        }

        public FitResult[] newArray(int size) {
            return new FitResult[size];
        }
    };
}
