/*
 * Adds the flock item a posted rich article became to the base result's fields. It moves through a
 * Parcel with the base fields first and the item after them, and getGsonType hands out this exact
 * class as a Type.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

/**
 * The answer to posting a rich article: the flock item the article became.
 */
public class RichArticlePostResult extends AppBasicProResult {

    private static final long serialVersionUID = 1L;

    /**
     * Filled from the JSON key "item", not from the field name.
     */
    @SerializedName("item")
    private FlockItemModel flockItemModel;

    public RichArticlePostResult() {
    }

    protected RichArticlePostResult(Parcel in) {
        // The base fields are read first because writeToParcel writes them first; swapping the two
        // steps would misread every value.
        super(in);
        // The item's own class loader lets the Parcel find its class when rebuilding it.
        this.flockItemModel = in.readParcelable(FlockItemModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.flockItemModel, flags);
    }

    public static final Parcelable.Creator<RichArticlePostResult> CREATOR = new Parcelable.Creator<RichArticlePostResult>() {
        @Override
        public RichArticlePostResult createFromParcel(Parcel source) {
            return new RichArticlePostResult(source);
        }

        @Override
        public RichArticlePostResult[] newArray(int size) {
            return new RichArticlePostResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken<RichArticlePostResult>() {
        }.getType();
    }

    public FlockItemModel getFlockItemModel() {
        return flockItemModel;
    }

    public void setFlockItemModel(FlockItemModel flockItemModel) {
        this.flockItemModel = flockItemModel;
    }
}
