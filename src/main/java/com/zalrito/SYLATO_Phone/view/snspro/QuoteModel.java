/*
 * Holds a quoted post: its text, media list and open info. It is filled by Gson through the
 * serialized names, by fillWithJSONObject, or from a Parcel. writeToParcel and the Parcel
 * constructor must keep the same order: content, then a presence byte for medias followed by the
 * list, then the open info value.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuoteModel extends BasicProObject {
    private static final long serialVersionUID = 1L;

    /**
     * Used by Android to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<QuoteModel> CREATOR = new Parcelable.Creator<QuoteModel>() {
        @Override
        public QuoteModel createFromParcel(Parcel source) {
            return new QuoteModel(source);
        }

        @Override
        public QuoteModel[] newArray(int size) {
            return new QuoteModel[size];
        }
    };

    @SerializedName("content")
    private String content;

    @SerializedName("medias")
    private ArrayList<ArticleMediaModel> medias;

    @SerializedName("open_info")
    private RecommendItemModel mOpenInfoProModel;

    public QuoteModel() {
    }


    protected QuoteModel(Parcel in) {
        content = in.readString();
        // 0x01 means a list follows; any other byte restores medias as null, so a null list and an
        // empty list both survive the round trip.
        if (in.readByte() == 0x01) {
            medias = new ArrayList<ArticleMediaModel>();
            in.readList(medias, ArticleMediaModel.class.getClassLoader());
        } else {
            medias = null;
        }
        // readValue with the model's class loader pairs with the writeValue call in writeToParcel.
        mOpenInfoProModel = (RecommendItemModel) in.readValue(RecommendItemModel.class.getClassLoader());
    }

    public final String getFirstMediaUrl() {
        // Null when there are no media; otherwise the first item's URL.
        return (medias == null || medias.isEmpty()) ? null : medias.get(0).getUrl();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(this.content);
        if (medias == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(medias);
        }
        dest.writeValue(mOpenInfoProModel);
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures QuoteModel as the type Gson should produce.
        return new TypeToken<QuoteModel>() {
        }.getType();
    }

    public final ArrayList<ArticleMediaModel> getMedias() {
        return medias;
    }

    public RecommendItemModel getOpenInfoProModel() {
        return mOpenInfoProModel;
    }

    /**
     * A null object leaves every field untouched. Otherwise content becomes "" when missing, and
     * open info is always replaced by a new model, even without "open_info". medias becomes an
     * empty list when the array is absent, and each array slot adds one media model filled from
     * optJSONObject, which gives null for entries that are not objects.
     */
    public void fillWithJSONObject(JSONObject object) {
        if (object != null) {
            content = object.optString("content");
            mOpenInfoProModel = new RecommendItemModel();
            mOpenInfoProModel.fillWithJSONObject(object.optJSONObject("open_info"));
            JSONArray jsonArray = object.optJSONArray("medias");
            medias = new ArrayList<ArticleMediaModel>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                ArticleMediaModel media = new ArticleMediaModel();
                media.fillWithJSONObject(json);
                medias.add(media);
            }
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public final void setMedias(ArrayList<ArticleMediaModel> medias) {
        this.medias = medias;
    }


    public void setOpenInfoProModel(RecommendItemModel item) {
        mOpenInfoProModel = item;
    }
}
