/*
 * Wraps a single article column info model, which Gson reads through getGsonType and which passes
 * between components as a Parcelable. CREATOR builds instances through the protected Parcel
 * constructor. That constructor must read in the order writeToParcel writes.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;

import java.lang.reflect.Type;

/**
 * 新闻箱顶部入口的返回数据
 */
public class AppTopTabInfoResult extends AppBasicProResult {

    private static final long serialVersionUID = 8100723590353550995L;

    /** 返回的顶部入口数据  */
    private ArticleColumnInfoModel top_tab_info;

    public AppTopTabInfoResult() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppTopTabInfoResult>() {
        }.getType();
    }

    /**
     * Writes the superclass fields, one presence byte, then the column info only when it is
     * non-null. The Parcel constructor reads the same layout back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (this.top_tab_info == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(this.top_tab_info);
        }
    }

    protected AppTopTabInfoResult(Parcel in) {
        super(in);
        // Only a byte of exactly 1 triggers readValue. A 0 byte, as written for a null field,
        // leaves top_tab_info null and reads nothing more.
        byte hasTabInfo = in.readByte();
        if (hasTabInfo == 1) {
            this.top_tab_info = (ArticleColumnInfoModel) in.readValue(ArticleColumnInfoModel.class.getClassLoader());
        } else {
            this.top_tab_info = null;
        }
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels the class.
     */
    public static final Parcelable.Creator<AppTopTabInfoResult> CREATOR = new Parcelable.Creator<AppTopTabInfoResult>() {
        @Override
        public AppTopTabInfoResult createFromParcel(Parcel source) {
            return new AppTopTabInfoResult(source);
        }

        @Override
        public AppTopTabInfoResult[] newArray(int size) {
            return new AppTopTabInfoResult[size];
        }
    };

    /**
     * Being final, this getter and its setter cannot be overridden by subclasses.
     */
    public final ArticleColumnInfoModel getTop_tab_info() {
        return top_tab_info;
    }

    public final void setTop_tab_info(ArticleColumnInfoModel top_tab_info) {
        this.top_tab_info = top_tab_info;
    }

}
