/*
 * Describes one third-party ad entry as read from JSON: a title, a source string under the "type"
 * key, and up to four QQGdtAdModel objects, each under its own key. The fields only store what
 * Gson or a Parcel supplies. Parceling writes the two strings and then the four sub-objects after
 * the parent's data, and the Parcel constructor reads them back in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ThirdPartyAdModel extends BasicProObject {
    private String title;
    /**
     * The value stored under the JSON key "type" is exposed through getAdSource and setAdSource,
     * not through a getter named after the key.
     */
    @SerializedName("type")
    private String adSource;
    @SerializedName("adnetqq")
    private QQGdtAdModel qqGdtAdModel;
    /**
     * All four ad fields share one class and differ only by JSON key. Each can be null
     * independently when its key is absent.
     */
    @SerializedName("adnetcsj")
    private QQGdtAdModel mCsjAdModel;
    @SerializedName("adnetyky")
    private QQGdtAdModel mYkyAdModel;
    @SerializedName("adnetjzt")
    private QQGdtAdModel mJztAdModel;

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public QQGdtAdModel getQqGdtAdModel() {
        return qqGdtAdModel;
    }

    public void setQqGdtAdModel(QQGdtAdModel qqGdtAdModel) {
        this.qqGdtAdModel = qqGdtAdModel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public QQGdtAdModel getCsjAdModel() {
        return mCsjAdModel;
    }

    public void setCsjAdModel(QQGdtAdModel csjAdModel) {
        mCsjAdModel = csjAdModel;
    }

    public QQGdtAdModel getYkyAdModel() {
        return mYkyAdModel;
    }

    public QQGdtAdModel getJztAdModel() {
        return mJztAdModel;
    }

    public void setJztAdModel(QQGdtAdModel jztAdModel) {
        mJztAdModel = jztAdModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes adSource before title, the reverse of the declaration order. The constructor
        // reads in this same order, and matching that order is what the parcel needs.
        dest.writeString(this.adSource);
        dest.writeString(this.title);
        dest.writeParcelable(this.qqGdtAdModel, flags);
        dest.writeParcelable(this.mCsjAdModel, flags);
        dest.writeParcelable(this.mYkyAdModel, flags);
        dest.writeParcelable(this.mJztAdModel, flags);

    }

    public ThirdPartyAdModel() {
    }

    protected ThirdPartyAdModel(Parcel in) {
        // Calls super(in) first, then reads the two strings, then the four objects using
        // QQGdtAdModel's class loader, mirroring writeToParcel step for step.
        super(in);
        this.adSource = in.readString();
        this.title = in.readString();
        this.qqGdtAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
        this.mCsjAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
        this.mYkyAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
        this.mJztAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ThirdPartyAdModel> CREATOR = new Parcelable.Creator<ThirdPartyAdModel>() {
        @Override
        public ThirdPartyAdModel createFromParcel(Parcel source) {
            return new ThirdPartyAdModel(source);
        }

        @Override
        public ThirdPartyAdModel[] newArray(int size) {
            return new ThirdPartyAdModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<ThirdPartyAdModel>() {
        }.getType();
    }
}
