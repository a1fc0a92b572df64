/*
 * Holds a face's bounding box as two corner points, read from JSON through PointFJsonAdapter and
 * passed between components as a Parcelable. The points are stored as PointFCompat and parceled
 * after the parent's state, left-top first and right-bottom second. Callers receive them as fresh
 * android.graphics.PointF copies.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.PointFCompat;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.PointFJsonAdapter;

import java.lang.reflect.Type;

public class FaceDataModel extends BasicProObject {

    @JsonAdapter(PointFJsonAdapter.class)
    @SerializedName("left_top_point")
    private PointFCompat leftTopPoint;     //人脸左上角坐标点

    @JsonAdapter(PointFJsonAdapter.class)
    @SerializedName("right_bottom_point")
    private PointFCompat rightBottomPoint; //人脸右下角坐标点

    public FaceDataModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The Parcel constructor reads the two points back in this same order, each with
        // PointFCompat's class loader.
        dest.writeParcelable(this.leftTopPoint, flags);
        dest.writeParcelable(this.rightBottomPoint, flags);
    }

    protected FaceDataModel(Parcel in) {
        super(in);
        this.leftTopPoint = in.readParcelable(PointFCompat.class.getClassLoader());
        this.rightBottomPoint = in.readParcelable(PointFCompat.class.getClassLoader());
    }

    public static final Parcelable.Creator<FaceDataModel> CREATOR = new Parcelable.Creator<FaceDataModel>() {
        @Override
        public FaceDataModel createFromParcel(Parcel source) {
            return new FaceDataModel(source);
        }

        @Override
        public FaceDataModel[] newArray(int size) {
            return new FaceDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<FaceDataModel>(){}.getType();
    }

    /**
     * Builds a new PointF on every call, so changing the result does not alter the stored point.
     * It expects leftTopPoint to be set and reads its x and y directly.
     */
    public PointF getLeftTopPoint() {
        return new PointF(leftTopPoint.x, leftTopPoint.y);
    }

    /**
     * Copies the right-bottom corner the same way getLeftTopPoint copies the left-top one.
     */
    public PointF getRightBottomPoint() {
        return new PointF(rightBottomPoint.x, rightBottomPoint.y);
    }
}
