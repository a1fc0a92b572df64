/*
 * Holds one unread badge of the social tab: where it goes, its count and its icon. It is filled
 * from org.json or by Gson and passed as a Parcelable. isSnsGridPos and isSnsTitlePos let callers
 * pick the place without comparing strings themselves.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * An unread-count entry of the social tab; pos says where it is shown ("grid" or "title").
 */
public class SnsUnreadModel extends BasicProObject {

    private static final long serialVersionUID = 1L;

    private String pos;
    private int num;
    private String icon;

    public SnsUnreadModel() {
    }

    protected SnsUnreadModel(Parcel in) {
        super(in);
        this.pos = in.readString();
        // The int sits between the two strings here and in writeToParcel, and the two orders must
        // stay the same.
        this.num = in.readInt();
        this.icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pos);
        dest.writeInt(this.num);
        dest.writeString(this.icon);
    }

    public static final Parcelable.Creator<SnsUnreadModel> CREATOR = new Parcelable.Creator<SnsUnreadModel>() {
        @Override
        public SnsUnreadModel createFromParcel(Parcel source) {
            return new SnsUnreadModel(source);
        }

        @Override
        public SnsUnreadModel[] newArray(int size) {
            return new SnsUnreadModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<SnsUnreadModel>() {
        }.getType();
    }

    public void fillWithJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing pos becomes an empty string, which matches neither place tested below.
        this.pos = json.optString("pos");
        // optInt gives 0 when num is missing or not a number, so such a badge reads as zero
        // unread.
        this.num = json.optInt("num");
        this.icon = json.optString("icon");
    }

    public boolean isSnsGridPos() {
        // The literal comes first, so a null pos from Gson or a Parcel yields false instead of
        // throwing. The match is case-sensitive, so "Grid" is not a grid entry.
        return "grid".equals(pos);
    }

    public boolean isSnsTitlePos() {
        return "title".equals(pos);
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
