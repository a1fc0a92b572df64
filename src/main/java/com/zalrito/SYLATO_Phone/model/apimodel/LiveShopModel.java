/*
 * Holds one goods item shown in a live broadcast. Gson fills it from the JSON keys named in the
 * annotations, and it is carried between Android components as a Parcelable. Raw server strings
 * are kept as they arrive, and isSellOut, isShopLiving and getFirstImageUrl turn them into the
 * answers the UI needs. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them, after the base class has handled its own part.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LiveShopModel extends BasicProObject {
    private String id;
    private String title;
    @SerializedName("stitle")
    private String sTitle;
    @SerializedName("thumbnail_pics")
    private ArrayList<ArticleMediaModel> shopPics;
    @SerializedName("order_num")
    private String orderNum;
    private String price;
    @SerializedName("buy_stat")
    private String buyStat;
    @SerializedName("buy_text")
    private String buyText;
    @SerializedName("item_type")
    private String itemType;
    @SerializedName("is_cur")
    private String isLiving;
    @SerializedName("detail_url")
    private String detailUrl;
    //数据统计URL
    @SerializedName("stat_click_url")
    private String statClickUrl;

    public LiveShopModel() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<LiveShopModel>() {
        }.getType();
    }

    public String getBuyStat() {
        return buyStat;
    }

    public String getBuyText() {
        return buyText;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getId() {
        return id;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPrice() {
        return price;
    }

    public String getStatClickUrl() {
        return statClickUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getsTitle() {
        return sTitle;
    }

    /**
     * True only when buyStat is exactly "2"; null or any other code counts as not sold out.
     */
    public boolean isSellOut() {
        return "2".equals(buyStat);
    }

    /**
     * The match ignores case, so "Y" and "y" both mean the item is current; null gives false.
     */
    public boolean isShopLiving(){
        return "Y".equalsIgnoreCase(isLiving);
    }

    @Nullable
    public String getFirstImageUrl() {
        // A missing or empty list gives null. Otherwise the first picture's URL is returned, so
        // with two pictures it is the URL of the one at index 0.
        if (shopPics != null && !shopPics.isEmpty()) {
            return shopPics.get(0).getUrl();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first. isLiving is written before itemType, and the picture list sits
        // between itemType and detailUrl; the Parcel constructor mirrors this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.sTitle);
        dest.writeString(this.orderNum);
        dest.writeString(this.price);
        dest.writeString(this.buyStat);
        dest.writeString(this.buyText);
        dest.writeString(this.isLiving);
        dest.writeString(this.itemType);
        dest.writeTypedList(this.shopPics);
        dest.writeString(this.detailUrl);
        dest.writeString(this.statClickUrl);
    }

    protected LiveShopModel(Parcel in) {
        super(in);
        this.id = in.readString();
        this.title = in.readString();
        this.sTitle = in.readString();
        this.orderNum = in.readString();
        this.price = in.readString();
        this.buyStat = in.readString();
        this.buyText = in.readString();
        this.isLiving = in.readString();
        this.itemType = in.readString();
        // Each picture is rebuilt through ArticleMediaModel's CREATOR, and a list written as null
        // comes back as null.
        this.shopPics = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        this.detailUrl = in.readString();
        this.statClickUrl = in.readString();
    }

    public static final Parcelable.Creator<LiveShopModel> CREATOR = new Parcelable.Creator<LiveShopModel>() {
        @Override
        public LiveShopModel createFromParcel(Parcel source) {
            return new LiveShopModel(source);
        }

        @Override
        public LiveShopModel[] newArray(int size) {
            return new LiveShopModel[size];
        }
    };
}
