/*
 * Pairs a key string pk with a list of SearchWordModel hot words, which Gson maps from the JSON
 * keys "pk" and "words" through getGsonType. An instance can be built empty, from both values, or
 * from a Parcel, and clone copies it through the superclass. The Parcel layout is superclass
 * state, pk, a presence byte, then the list only when that byte is 1.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HotWordsModel extends BasicProObject {
    private static final long serialVersionUID = -2659491016994898061L;
    @SerializedName(value = "pk")
    private String mPk;
    @SerializedName(value = "words")
    private ArrayList<SearchWordModel> mWords;

    public HotWordsModel(){

    }

    public HotWordsModel(String pk, ArrayList<SearchWordModel> words) {
        mPk = pk;
        mWords = words;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // A CloneNotSupportedException from the superclass is logged and swallowed. This returns
        // null instead of throwing, so callers must check for null.
        HotWordsModel cloneObject = null;
        try {
            cloneObject = (HotWordsModel) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneObject;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getPk() {
        return mPk;
    }

    public void setPk(String pk) {
        mPk = pk;
    }

    public ArrayList<SearchWordModel> getWords() {
        return mWords;
    }

    public void setWords(ArrayList<SearchWordModel> words) {
        mWords = words;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<HotWordsModel>() {
        }.getType();
    }

    public static Parcelable.Creator<HotWordsModel> CREATOR = new Parcelable.Creator<HotWordsModel>() {
        @Override
        public HotWordsModel createFromParcel(Parcel source) {
            return new HotWordsModel(source);
        }

        @Override
        public HotWordsModel[] newArray(int size) {
            return new HotWordsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPk);
        // The presence byte lets the reader tell a null list from an empty one. writeList stores
        // each element with its class so readList can rebuild it.
        if (mWords != null) {
            dest.writeByte((byte) 1);
            dest.writeList(mWords);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    public HotWordsModel(Parcel in) {
        super(in);
        this.mPk = in.readString();
        if (in.readByte() == 1) {
            this.mWords = new ArrayList<>();
            // Elements are rebuilt with SearchWordModel's class loader. The list is created only
            // when the writer marked it present.
            in.readList(this.mWords, SearchWordModel.class.getClassLoader());
        } else {
            this.mWords = null;
        }
    }
}
