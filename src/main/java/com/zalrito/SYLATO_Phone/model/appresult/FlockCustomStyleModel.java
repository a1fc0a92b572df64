/*
 * Holds the styling the server sends for a flock header: background image and color, award text
 * color, subscribe button info, style mode, view and comment counts, and an item-open payload.
 * Gson fills it through the @SerializedName keys, and it moves between components as a Parcelable.
 * Color strings stay raw until getBgColorInt or getAwardTextColorInt parse them, and each falls
 * back to a fixed color. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, after the superclass state on both sides.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.lang.reflect.Type;

public class FlockCustomStyleModel extends BasicProObject {
    public static final Parcelable.Creator<FlockCustomStyleModel> CREATOR = new Parcelable.Creator<FlockCustomStyleModel>() {
        @Override
        public FlockCustomStyleModel createFromParcel(Parcel in) {
            return new FlockCustomStyleModel(in);
        }

        @Override
        public FlockCustomStyleModel[] newArray(int size) {
            return new FlockCustomStyleModel[size];
        }
    };
    @SerializedName("bg_img_url")
    private String bgUrl;
    @SerializedName("bg_color")
    private String bgColor;
    @SerializedName("award_text_color")
    private String awardTextColor;
    @SerializedName("subscribe_icon_info")
    private FlockSubscribeBtnInfoModel subscribeBtnInfoModel;
    /**
     * Only "event" selects event mode through isEventStyle, while null, empty or "brand" count as
     * brand mode in isBrandStyle.
     */
    @SerializedName("style_type")
    private String styleType;//brand=品牌模式(default),event=活动模式
    @SerializedName("flock_view_count")
    private String flockViewCount;//部落阅读量
    @SerializedName("flock_content_comment_count")
    private String flockContentCommentCount;//部落讨论量
    @SerializedName("item_open_info")
    private RecommendItemModel openInfoModel;

    public FlockCustomStyleModel() {
    }

    /**
     * Returns black when no color was sent, but white when a color was sent and Color.parseColor
     * rejects it. For example, "#FF0000" gives opaque red, while "#12" throws and gives white.
     */
    public int getBgColorInt() {
        if (TextUtils.isEmpty(this.bgColor)) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(this.bgColor);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    /**
     * This order is the parcel format: superclass fields, the subscribe button model, six strings,
     * then the item-open model. It differs from the field declaration order, so a new field must
     * go at the same position here and in the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.subscribeBtnInfoModel, i);
        parcel.writeString(this.bgUrl);
        parcel.writeString(this.bgColor);
        parcel.writeString(this.awardTextColor);
        parcel.writeString(this.styleType);
        parcel.writeString(this.flockViewCount);
        parcel.writeString(this.flockContentCommentCount);
        parcel.writeParcelable(this.openInfoModel, i);
    }

    /**
     * Mirrors writeToParcel step for step, because reading one field out of order would shift
     * every later value into the wrong field. Each nested model is read with its own class loader.
     */
    protected FlockCustomStyleModel(Parcel in) {
        super(in);
        this.subscribeBtnInfoModel = in.readParcelable(FlockSubscribeBtnInfoModel.class.getClassLoader());
        this.bgUrl = in.readString();
        this.bgColor = in.readString();
        this.awardTextColor = in.readString();
        this.styleType = in.readString();
        this.flockViewCount = in.readString();
        this.flockContentCommentCount = in.readString();
        this.openInfoModel = in.readParcelable(RecommendItemModel.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public String getAwardTextColor() {
        return this.awardTextColor;
    }

    /**
     * Unlike getBgColorInt there is no empty check, so a null or empty string reaches
     * Color.parseColor, throws and is caught. A missing value and a malformed value therefore both
     * give white.
     */
    public int getAwardTextColorInt() {
        try {
            return Color.parseColor(this.awardTextColor);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public String getBgUrl() {
        return this.bgUrl;
    }

    public String getFlockContentCommentCount() {
        return this.flockContentCommentCount;
    }

    public String getFlockViewCount() {
        return this.flockViewCount;
    }

    public Type getGsonType() {
        return new TypeToken<FlockCustomStyleModel>() {
        }.getType();
    }

    public RecommendItemModel getOpenInfoModel() {
        return this.openInfoModel;
    }

    public String getStyleType() {
        return this.styleType;
    }

    public FlockSubscribeBtnInfoModel getSubscribeBtnInfoModel() {
        return this.subscribeBtnInfoModel;
    }

    /**
     * Treats a missing style as brand mode. A value other than "brand" or "event", such as
     * "promo", makes both this method and isEventStyle return false.
     */
    public boolean isBrandStyle() {
        return TextUtils.isEmpty(this.styleType) || "brand".equals(this.styleType);
    }

    public boolean isEventStyle() {
        return "event".equals(this.styleType);
    }

    public void setAwardTextColor(String str) {
        this.awardTextColor = str;
    }

    public void setBgColor(String str) {
        this.bgColor = str;
    }

    public void setBgUrl(String str) {
        this.bgUrl = str;
    }

    public void setFlockContentCommentCount(String str) {
        this.flockContentCommentCount = str;
    }

    public void setFlockViewCount(String str) {
        this.flockViewCount = str;
    }

    public void setOpenInfoModel(RecommendItemModel openInfoModel) {
        this.openInfoModel = openInfoModel;
    }

    public void setStyleType(String str) {
        this.styleType = str;
    }

    public void setSubscribeBtnInfoModel(FlockSubscribeBtnInfoModel flockSubscribeBtnInfoModel) {
        this.subscribeBtnInfoModel = flockSubscribeBtnInfoModel;
    }
}
