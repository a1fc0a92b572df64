/*
 * Carries an info object, a weekends list and a promote list, deserialized by Gson using
 * getGsonType or restored from a Parcel through CREATOR. After the AppBasicProResult fields, each
 * optional field is written behind a presence byte: 1 if a value follows and 0 if it is null.
 * Reading mirrors this sequence field by field, so a mismatch shifts every later value.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppLifeResult extends AppBasicProResult {
    /**
     * createFromParcel defers to the protected Parcel constructor; newArray allocates an empty
     * typed array.
     */
    public static final Parcelable.Creator<AppLifeResult> CREATOR = new Parcelable.Creator<AppLifeResult>() {
        @Override
        public AppLifeResult createFromParcel(Parcel source) {
            return new AppLifeResult(source);
        }

        @Override
        public AppLifeResult[] newArray(int size) {
            return new AppLifeResult[size];
        }
    };
    /**
     * Fixed serial id for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 6761364999496846036L;
    private LifeInfoModel info;
    private List<RecommendItemModel> promote;
    private ArrayList<LifeActivityModel> weekends;

    public AppLifeResult() {
    }

    /**
     * Order is the superclass fields, info, weekends, promote. Any change here needs the same
     * change in the Parcel constructor, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null info writes just a 0; otherwise a 1 is written, followed by the value through
        // writeValue.
        if (this.info == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.info);
        }
        if (this.weekends == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.weekends);
        }
        // promote is written last, so the null branch returns right after its marker.
        if (this.promote == null) {
            dest.writeByte((byte) 0);
            return;
        }
        dest.writeByte((byte) 1);
        dest.writeList(this.promote);
    }

    protected AppLifeResult(Parcel in) {
        // Reads the superclass fields first so that the next byte is the info marker.
        super(in);
        if (in.readByte() == (byte) 1) {
            this.info = (LifeInfoModel) in.readValue(LifeInfoModel.class.getClassLoader());
        } else {
            this.info = null;
        }
        if (in.readByte() == (byte) 1) {
            // The list is allocated before readList because readList adds to a given list; a 0
            // marker leaves the field null.
            this.weekends = new ArrayList();
            in.readList(this.weekends, LifeActivityModel.class.getClassLoader());
        } else {
            this.weekends = null;
        }
        if (in.readByte() == (byte) 1) {
            this.promote = new ArrayList();
            in.readList(this.promote, LifeActivityModel.class.getClassLoader());
            return;
        }
        this.promote = null;
    }

    @Override
    public Type getGsonType() {
        // Captures the concrete class as a reflective Type for Gson.
        return new TypeToken<AppLifeResult>() {
        }.getType();
    }

    public final LifeInfoModel getInfo() {
        return this.info;
    }

    public List<RecommendItemModel> getPromote() {
        return this.promote;
    }

    public final ArrayList<LifeActivityModel> getWeekends() {
        return this.weekends;
    }

    public final void setInfo(LifeInfoModel info) {
        this.info = info;
    }

    public void setPromote(List<RecommendItemModel> promote) {
        this.promote = promote;
    }

    public final void setWeekends(ArrayList<LifeActivityModel> weekends) {
        this.weekends = weekends;
    }
}
