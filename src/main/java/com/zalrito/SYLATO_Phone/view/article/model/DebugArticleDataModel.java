/*
 * Holds an article's app id and key plus two flags, and can be sent through a Parcel or described
 * to Gson, building on BasicProObject. Instances come from newInstance, which builds one only in
 * the main process, or from CREATOR when a parcel is read back. The id and key are fixed after
 * construction, while the two flags have setters. Parcel writing and reading both handle the
 * superclass fields first, then the four own fields in one fixed order.
 */
package com.zalrito.SYLATO_Phone.view.article.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class DebugArticleDataModel extends BasicProObject{
    private String mArticleAppId;
    private String mArticlePk;
    private boolean isDynamicArticle;
    private boolean isWeb3;

    private DebugArticleDataModel(String mArticleAppId, String mArticlePk) {
        this.mArticleAppId = mArticleAppId;
        this.mArticlePk =  mArticlePk;
    }

    /**
     * Returns null when SYLATOApplication.isMainProcess is false, so callers in other processes
     * must handle a null result.
     */
    public static DebugArticleDataModel newInstance(String pAppId, String pPk){
        if(SYLATOApplication.isMainProcess)
            return new DebugArticleDataModel(pAppId, pPk);
        else return null;
    }

    @Override
    public Type getGsonType() {
        // Built through an anonymous TypeToken subclass, the usual Gson way to obtain a Type at
        // runtime.
        return  new TypeToken<DebugArticleDataModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.mArticleAppId);
        out.writeString(this.mArticlePk);
        // Each flag goes out as one byte, isWeb3 before isDynamicArticle; the parcel constructor
        // must read them in exactly this order or the two values swap.
        out.writeByte(this.isWeb3 ? (byte) 1 : (byte) 0);
        out.writeByte(this.isDynamicArticle ? (byte) 1 : (byte) 0);
    }
    public static final Parcelable.Creator<DebugArticleDataModel> CREATOR = new Parcelable.Creator<DebugArticleDataModel>() {
        @Override
        public DebugArticleDataModel createFromParcel(Parcel source) {
            return new DebugArticleDataModel(source);
        }

        @Override
        public DebugArticleDataModel[] newArray(int size) {
            return new DebugArticleDataModel[size];
        }
    };
    protected DebugArticleDataModel(Parcel out) {
        // Superclass fields are read first because writeToParcel writes them first.
        super(out);
        mArticleAppId = out.readString();
        mArticlePk = out.readString();
        isWeb3 = out.readByte() != 0;
        isDynamicArticle = out.readByte() != 0;
    }

    private static final long serialVersionUID = -1987554244249486999L;

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getmArticleAppId() {
        return mArticleAppId;
    }

    public final String getmArticlePk() {
        return mArticlePk;
    }

    public boolean isDynamicArticle() {
        return isDynamicArticle;
    }

    public boolean isWeb3() {
        return isWeb3;
    }

    public void setDynamicArticle(boolean dynamicArticle) {
        isDynamicArticle = dynamicArticle;
    }

    public void setWeb3(boolean web3) {
        isWeb3 = web3;
    }
}
