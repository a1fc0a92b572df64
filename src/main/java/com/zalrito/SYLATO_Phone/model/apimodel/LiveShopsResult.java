/*
 * Wraps a live-broadcast goods response: the item currently featured, the full list, a server key
 * and a count. Gson deserializes it, and it is passed around as a Parcelable. getCount prefers the
 * server's num field and falls back to the list size only when num cannot be parsed.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LiveShopsResult extends AppBasicProResult {
    @SerializedName("cur_goods")
    private LiveShopModel curGoods;
    @SerializedName("skey")
    private String sKey;
    @SerializedName("list")
    private ArrayList<LiveShopModel> allGoods;
    private String num;

    public LiveShopsResult() {
    }

    /**
     * When num is null or not a number, the parse throws and the fallback applies. With curGoods
     * set and three items in the list the result is 3; if either curGoods or the list is null, it
     * is 0.
     */
    public int getCount() {
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {
            return curGoods == null || allGoods == null ? 0 : allGoods.size();
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveShopsResult>() {
        }.getType();
    }

    /**
     * May be null when the response had no list key.
     */
    @Nullable
    public ArrayList<LiveShopModel> getAllGoods() {
        return allGoods;
    }

    public LiveShopModel getCurGoods() {
        return curGoods;
    }

    public String getsKey() {
        return sKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order num, curGoods, list, sKey must match the Parcel constructor's read
        // order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.num);
        dest.writeParcelable(this.curGoods, flags);
        dest.writeTypedList(this.allGoods);
        dest.writeString(this.sKey);
    }

    protected LiveShopsResult(Parcel in) {
        super(in);
        this.num = in.readString();
        this.curGoods = in.readParcelable(LiveShopModel.class.getClassLoader());
        this.allGoods = in.createTypedArrayList(LiveShopModel.CREATOR);
        this.sKey = in.readString();
    }

    public static final Parcelable.Creator<LiveShopsResult> CREATOR = new Parcelable.Creator<LiveShopsResult>() {
        @Override
        public LiveShopsResult createFromParcel(Parcel source) {
            return new LiveShopsResult(source);
        }

        @Override
        public LiveShopsResult[] newArray(int size) {
            return new LiveShopsResult[size];
        }
    };
}
