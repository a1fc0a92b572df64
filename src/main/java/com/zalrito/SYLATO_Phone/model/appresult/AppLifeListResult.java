/*
 * Holds one list-style response, an info object plus three lists, which Gson fills through
 * getGsonType or Android rebuilds from a Parcel through CREATOR. Parceling layers on
 * AppBasicProResult: both the writer and the Parcel constructor handle the superclass fields
 * first, then this class's own fields. Each own field is tagged by a leading byte so that null and
 * present values both survive the trip. Getters and setters hand out and take the field references
 * directly.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppLifeListResult extends AppBasicProResult {
    /**
     * Android uses this creator to rebuild instances from a Parcel and to allocate typed arrays;
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AppLifeListResult> CREATOR = new Parcelable.Creator<AppLifeListResult>() {
        @Override
        public AppLifeListResult createFromParcel(Parcel source) {
            return new AppLifeListResult(source);
        }

        @Override
        public AppLifeListResult[] newArray(int size) {
            return new AppLifeListResult[size];
        }
    };
    private static final long serialVersionUID = 6761364999496846036L;
    /**
     * Read through getColumns and written through setWeekends, which is the only setter that
     * assigns it.
     */
    private ArrayList<LifeItemModel> columns;
    private ArrayList<LifeItemSubModel> display;
    private LifeInfoModel info;
    private List<RecommendItemModel> promote;

    public AppLifeListResult() {
    }

    /**
     * Fields are written in the order superclass fields, info, columns, promote, display. The
     * Parcel constructor must read them in exactly this order, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A byte of 0 marks null and 1 marks present, so the reader knows whether a value follows;
        // for example a null info writes only a 0, and the next byte belongs to columns.
        if (this.info == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.info);
        }
        if (this.columns == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.columns);
        }
        if (this.promote == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.promote);
        }
        // display is the last field, so the null case returns right after its marker because
        // nothing follows it.
        if (this.display == null) {
            dest.writeByte((byte) 0);
            return;
        }
        dest.writeByte((byte) 1);
        dest.writeList(this.display);
    }

    protected AppLifeListResult(Parcel in) {
        // Superclass fields were written first, so they must be consumed first to leave the Parcel
        // positioned at the info marker.
        super(in);
        // Stays null unless the display marker is 1, so a list that was null is restored as null
        // rather than empty.
        ArrayList list = null;
        if (in.readByte() == (byte) 1) {
            this.info = (LifeInfoModel) in.readValue(LifeInfoModel.class.getClassLoader());
        } else {
            this.info = null;
        }
        if (in.readByte() == (byte) 1) {
            // readList adds into an existing list, so a fresh one is created before reading; the
            // class loader lets the Parcel find the element classes.
            this.columns = new ArrayList();
            in.readList(this.columns, LifeItemModel.class.getClassLoader());
        } else {
            this.columns = null;
        }
        if (in.readByte() == (byte) 1) {
            this.promote = new ArrayList();
            in.readList(this.promote, RecommendItemModel.class.getClassLoader());
        } else {
            this.promote = null;
        }
        if (in.readByte() == (byte) 1) {
            list = new ArrayList();
            in.readList(list, LifeItemSubModel.class.getClassLoader());
        }
        this.display = list;
    }

    @Override
    public Type getGsonType() {
        // The anonymous subclass captures the concrete class as a reflective Type for Gson.
        return new TypeToken<AppLifeListResult>() {
        }.getType();
    }

    public final ArrayList<LifeItemModel> getColumns() {
        return this.columns;
    }

    public ArrayList<LifeItemSubModel> getDisplay() {
        return this.display;
    }

    public final LifeInfoModel getInfo() {
        return this.info;
    }

    public List<RecommendItemModel> getPromote() {
        return this.promote;
    }

    public void setDisplay(ArrayList<LifeItemSubModel> display) {
        this.display = display;
    }

    public final void setInfo(LifeInfoModel info) {
        this.info = info;
    }

    public void setPromote(List<RecommendItemModel> promote) {
        this.promote = promote;
    }

    /**
     * Assigns the columns field despite its name; getColumns returns the same reference.
     */
    public final void setWeekends(ArrayList<LifeItemModel> weekends) {
        this.columns = weekends;
    }
}
