/*
 * Records where a community post sits once it is added to a list: the app id, its position in the
 * list and the post pk. There is no JSON parsing here. Values come from the setters or from Gson
 * via getGsonType, and the Parcel pair carries the three values between components.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 社区帖子添加到列表时候存储的model
 */
public class PostFlockInfoModel extends BasicProObject {
    //应用id
    private String mFlockAppId;
    //帖子在列表的位置
    private int mFlockListPosition = -1;
    //帖子id
    private String mFlockItemPk;

    public PostFlockInfoModel() {
    }


    /**
     * Writes base data first, then app id, position as an int, then pk. The constructor below
     * reads the same three values in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mFlockAppId);
        dest.writeInt(this.mFlockListPosition);
        dest.writeString(this.mFlockItemPk);
    }

    /**
     * A position of -1 survives the round trip unchanged, so an unset position stays -1 after
     * unparceling.
     */
    protected PostFlockInfoModel(Parcel in) {
        super(in);
        this.mFlockAppId = in.readString();
        this.mFlockListPosition = in.readInt();
        this.mFlockItemPk = in.readString();
    }

    public static final Parcelable.Creator<PostFlockInfoModel> CREATOR = new Parcelable.Creator<PostFlockInfoModel>() {
        @Override
        public PostFlockInfoModel createFromParcel(Parcel source) {
            return new PostFlockInfoModel(source);
        }

        @Override
        public PostFlockInfoModel[] newArray(int size) {
            return new PostFlockInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFlockAppId() {
        return mFlockAppId;
    }

    public void setFlockAppId(String mFlockAppId) {
        this.mFlockAppId = mFlockAppId;
    }

    public int getFlockListPosition() {
        return mFlockListPosition;
    }

    /**
     * Accepts any int with no range check. Until this is called, the position is -1.
     */
    public void setFlockListPosition(int flockPosition) {
        this.mFlockListPosition = flockPosition;
    }

    public String getFlockItemPk() {
        return mFlockItemPk;
    }

    public void setFlockItemPk(String mFlockItemPk) {
        this.mFlockItemPk = mFlockItemPk;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PostFlockInfoModel>(){}.getType();
    }

}
