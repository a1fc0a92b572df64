/*
 * Holds a search-word result: a list of hot words and a default keyword, which Gson fills from
 * "wordlist" and "default_keyword". The object can be moved across Android parcels. getGsonType
 * hands Gson the concrete type to build. writeToParcel and the Parcel constructor must keep the
 * same order: the parent's fields first, then the typed word list, then the keyword model.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.DefaultKeywordModel;
import com.zalrito.SYLATO_Phone.model.apimodel.HotWordsModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 搜索词结果
 */
public class AppGetHotWordsResult extends AppBasicProResult {

    private static final long serialVersionUID = 5682983017717608609L;
    @SerializedName("wordlist")
    private  ArrayList<HotWordsModel> mWordList;
    @SerializedName("default_keyword")
    private  DefaultKeywordModel mKeywordModel;

    /**
     * Leaves both fields null until Gson or the setters fill them.
     */
    public AppGetHotWordsResult() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetHotWordsResult>(){}.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first, so its fields lead the parcel and super(in) in the Parcel
        // constructor reads them back first.
        super.writeToParcel(dest, flags);
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList turns
        // that back into null, so a null word list survives the round trip.
        dest.writeTypedList(mWordList);
        // writeParcelable records the class name before the content, and writes a null marker when
        // the keyword model is null.
        dest.writeParcelable(this.mKeywordModel, flags);
    }

    protected AppGetHotWordsResult(Parcel in) {
        super(in);
        // Reads in exactly the order writeToParcel wrote. Swapping these two lines would make each
        // read consume the other field's bytes.
        this.mWordList = in.createTypedArrayList(HotWordsModel.CREATOR);
        this.mKeywordModel = in.readParcelable(DefaultKeywordModel.class.getClassLoader());
    }

    /**
     * Android rebuilds the object through the static field named CREATOR, which calls the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<AppGetHotWordsResult> CREATOR = new Parcelable.Creator<AppGetHotWordsResult>() {
        @Override
        public AppGetHotWordsResult createFromParcel(Parcel source) {
            return new AppGetHotWordsResult(source);
        }

        @Override
        public AppGetHotWordsResult[] newArray(int size) {
            return new AppGetHotWordsResult[size];
        }
    };

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public DefaultKeywordModel getKeywordModel() {
        return mKeywordModel;
    }
    public ArrayList<HotWordsModel> getWordList() {
        return mWordList;
    }
    public void setKeywordModel(DefaultKeywordModel mKeywordModel) {
        this.mKeywordModel = mKeywordModel;
    }
    public void setWordList(ArrayList<HotWordsModel> mWordList) {
        this.mWordList = mWordList;
    }

}
