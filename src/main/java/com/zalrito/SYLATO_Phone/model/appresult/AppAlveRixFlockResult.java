/*
 * Holds a group of cards decoded from JSON by Gson, along with its position, block info, an id
 * string and a URL string stored under stat_read_url, and can be passed between Android components
 * as a Parcelable. Gson fills the fields through the keys given in @SerializedName and learns the
 * concrete class from getGsonType. writeToParcel writes the superclass fields first and then this
 * class's fields in a fixed order. The Parcel constructor reads them back in the same order, so
 * the two must always change together.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.modules.alverix.model.AlveRixCardModel;

import java.lang.reflect.Type;
import java.util.List;

public class AppAlveRixFlockResult extends AppBasicProResult {

    @SerializedName("group_position")
    private int position;
    @SerializedName("block_info")
    private BlockInfoModel blockInfoModel;
    @SerializedName("cards")
    private List<AlveRixCardModel> cards;
    @SerializedName("group_id")
    private String pk;
    @SerializedName("stat_read_url")
    private String statReadUrl;

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures the full type, so a caller that hands this to
        // Gson gets an AppAlveRixFlockResult rather than the base result type.
        return new TypeToken<AppAlveRixFlockResult>(){}.getType();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public BlockInfoModel getBlockInfoModel() {
        return blockInfoModel;
    }

    public void setBlockInfoModel(BlockInfoModel blockInfoModel) {
        this.blockInfoModel = blockInfoModel;
    }

    public List<AlveRixCardModel> getCards() {
        return cards;
    }

    public void setCards(List<AlveRixCardModel> cards) {
        this.cards = cards;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getStatReadUrl() {
        return statReadUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        this.statReadUrl = statReadUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order is position, pk, blockInfoModel, statReadUrl, then cards, and the Parcel
        // constructor reads in exactly this sequence. Any mismatch shifts every later read onto
        // the wrong bytes.
        dest.writeInt(this.position);
        dest.writeString(this.pk);
        dest.writeParcelable(this.blockInfoModel, flags);
        dest.writeString(this.statReadUrl);
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList in the
        // constructor turns that back into null, so a null cards list survives the round trip.
        dest.writeTypedList(this.cards);
    }

    public AppAlveRixFlockResult() {
    }

    protected AppAlveRixFlockResult(Parcel in) {
        super(in);
        this.position = in.readInt();
        this.pk = in.readString();
        this.blockInfoModel = in.readParcelable(BlockInfoModel.class.getClassLoader());
        this.statReadUrl = in.readString();
        this.cards = in.createTypedArrayList(AlveRixCardModel.CREATOR);
    }

    public static final Parcelable.Creator<AppAlveRixFlockResult> CREATOR = new Parcelable.Creator<AppAlveRixFlockResult>() {
        public AppAlveRixFlockResult createFromParcel(Parcel source) {
            return new AppAlveRixFlockResult(source);
        }

        public AppAlveRixFlockResult[] newArray(int size) {
            return new AppAlveRixFlockResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
