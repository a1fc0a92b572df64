/*
 * Aggregates a cover advertisement response: a list of CoverAdMediaModel items from datas, a list
 * of CoverAdPlayModel entries found under play.cover, and play-order and pull-order objects.
 * fillWithJSONObject walks the JSON and hands each nested object to its own model, while Gson can
 * fill the annotated fields directly through getGsonType. The whole tree travels as one
 * Parcelable, with each nested model parcelling itself inside this one.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoverAdModel extends BasicProObject {
    private static final long serialVersionUID = 1;
    @SerializedName("datas")
    private List<CoverAdMediaModel> coverAdMediaModels = null;
    /**
     * Has no SerializedName, and fillWithJSONObject fills it only from the cover array nested
     * inside play, not from a top-level key.
     */
    private List<CoverAdPlayModel> coverAdPlayModels = null;
    @SerializedName("play_order")
    private CoverPlayOrderModel coverPlayOrderModel;
    @SerializedName("pull_order")
    private CoverPullOrderModel coverPullOrderModel;

    public CoverAdModel() {
    }

    /**
     * A null object leaves every field as it was. Each section is optional and parsed on its own,
     * so a response holding only play_order sets that model and leaves both lists null.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray datasJSONArray = jsonObject.optJSONArray("datas");
            // Only a non-empty array creates the list, so datas of [] keeps it null. An entry that
            // is not an object still adds a CoverAdMediaModel left at its defaults.
            if (datasJSONArray != null && datasJSONArray.length() > 0) {
                this.coverAdMediaModels = new ArrayList<>();
                for (int i = 0; i < datasJSONArray.length(); i++) {
                    JSONObject datasItemObj = datasJSONArray.optJSONObject(i);
                    CoverAdMediaModel coverAdMediaModel = new CoverAdMediaModel();
                    coverAdMediaModel.fillWithJSONObject(datasItemObj);
                    this.coverAdMediaModels.add(coverAdMediaModel);
                }
            }
            JSONObject playJSONObject = jsonObject.optJSONObject("play");
            if (playJSONObject != null) {
                JSONArray coverJSONArray = playJSONObject.optJSONArray("cover");
                if (coverJSONArray != null && coverJSONArray.length() > 0) {
                    this.coverAdPlayModels = new ArrayList<>();
                    for (int j = 0; j < coverJSONArray.length(); j++) {
                        JSONObject coverItemObj = coverJSONArray.optJSONObject(j);
                        CoverAdPlayModel coverAdPlayModel = new CoverAdPlayModel();
                        coverAdPlayModel.fillWithJSONObject(coverItemObj);
                        this.coverAdPlayModels.add(coverAdPlayModel);
                    }
                }
            }
            JSONObject playOrderObj = jsonObject.optJSONObject("play_order");
            if (playOrderObj != null) {
                // play_order is parsed by the model's own fillWithJSONObject. pull_order below
                // instead goes through convertFromJson with the object's text, and the returned
                // instance replaces the field.
                this.coverPlayOrderModel = new CoverPlayOrderModel();
                this.coverPlayOrderModel.fillWithJSONObject(playOrderObj);
            }
            JSONObject pullOrderObj = jsonObject.optJSONObject("pull_order");
            if (pullOrderObj != null) {
                this.coverPullOrderModel = new CoverPullOrderModel();
                this.coverPullOrderModel = BasicProObject.convertFromJson(this.coverPullOrderModel, pullOrderObj.toString());
            }
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<CoverAdModel>() {
        }.getType();
    }

    public List<CoverAdMediaModel> getCoverAdMediaModels() {
        return this.coverAdMediaModels;
    }

    public List<CoverAdPlayModel> getCoverAdPlayModels() {
        return this.coverAdPlayModels;
    }

    public CoverPlayOrderModel getCoverPlayOrderModel() {
        return this.coverPlayOrderModel;
    }

    public CoverPullOrderModel getCoverPullOrderModel() {
        return this.coverPullOrderModel;
    }

    public void setCoverAdMediaModels(List<CoverAdMediaModel> coverAdMediaModels) {
        this.coverAdMediaModels = coverAdMediaModels;
    }

    public void setCoverAdPlayModels(List<CoverAdPlayModel> coverAdPlayModels) {
        this.coverAdPlayModels = coverAdPlayModels;
    }

    public void setCoverPlayOrderModel(CoverPlayOrderModel coverPlayOrderModel) {
        this.coverPlayOrderModel = coverPlayOrderModel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the media list, the play list, the play order and then the
        // pull order in this order, so both sides must change together.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.coverAdMediaModels);
        dest.writeTypedList(this.coverAdPlayModels);
        dest.writeParcelable(this.coverPlayOrderModel, flags);
        dest.writeParcelable(this.coverPullOrderModel, flags);
    }

    protected CoverAdModel(Parcel in) {
        super(in);
        // createTypedArrayList returns null for a list that was written as null, so a model whose
        // lists were never filled comes back with null lists, not empty ones.
        this.coverAdMediaModels = in.createTypedArrayList(CoverAdMediaModel.CREATOR);
        this.coverAdPlayModels = in.createTypedArrayList(CoverAdPlayModel.CREATOR);
        this.coverPlayOrderModel = (CoverPlayOrderModel) in.readParcelable(CoverPlayOrderModel.class.getClassLoader());
        this.coverPullOrderModel = (CoverPullOrderModel) in.readParcelable(CoverPullOrderModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<CoverAdModel> CREATOR = new Parcelable.Creator<CoverAdModel>() {
        @Override
        public CoverAdModel createFromParcel(Parcel source) {
            return new CoverAdModel(source);
        }

        @Override
        public CoverAdModel[] newArray(int size) {
            return new CoverAdModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
