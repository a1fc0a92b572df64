/*
 * Describes one channel entry: identifiers, texts, image URLs, a data type and statistic URLs.
 * Gson binds them from snake_case keys, the Parcel code flattens them, and MultiItemEntity shows
 * the entry in a multi-type list adapter. The sixteen serialized strings travel through the Parcel
 * in a fixed order that the constructor mirrors. itemType and isHead are local display state that
 * start at 2 and false, and isFlock derives a flag from the data type.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ChannelChoiceModel extends BasicProObject implements MultiItemEntity {

    /**
     * Each annotated key is the JSON name Gson reads; the m-prefixed field names play no part in
     * binding.
     */
    @SerializedName("pk")
    private String mPk;
    @SerializedName("slogan")
    private String mSlogan;
    @SerializedName("stat_subscribe_url")
    private String mStatSubscribeUrl;
    @SerializedName("api_url")
    private String mApiUrl;
    @SerializedName("promotion_pic")
    private String mPromotionPic;
    @SerializedName("need_userinfo")
    private String mNeedUserinfo;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("pic")
    private String mPic;
    @SerializedName("large_pic")
    private String mLargePic;
    @SerializedName("list_icon")
    private String mListIcon;
    @SerializedName("list_stitle")
    private String mListStitle;
    @SerializedName("data_type")
    private String mDataType;
    @SerializedName("block_color")
    private String mBlockColor;
    @SerializedName("stat_unsubscribe_url")
    private String mStatUnsubscribeUrl;
    @SerializedName("stat_read_url")
    private String mStatReadUrl;
    @SerializedName("stat_click_url")
    private String mStatClickUrl;

    /**
     * These two lists are reached only through their setters and getters. writeToParcel and the
     * Parcel constructor handle only the string fields.
     */
    private List<RecommendItemModel> mGallery;
    private List<CollectionModel> mCollection;

    /**
     * View type returned by getItemType, which a multi-type adapter uses to pick a layout. Each
     * instance starts at 2 until setItemType changes it.
     */
    private int itemType = 2;
    /**
     * Per-instance flag, false until setHead(true) is called. No JSON key sets it.
     */
    private boolean isHead = false;


    public ChannelChoiceModel() {

    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelChoiceModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the contract: promotion pic, need userinfo, pk, title, slogan, pic, large
        // pic, api url, list icon, list stitle, data type, block color, then the four stat URLs.
        // This differs from the field declaration order, so match this list rather than the fields
        // when editing.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mPromotionPic);
        dest.writeString(this.mNeedUserinfo);
        dest.writeString(this.mPk);
        dest.writeString(this.mTitle);
        dest.writeString(this.mSlogan);
        dest.writeString(this.mPic);
        dest.writeString(this.mLargePic);
        dest.writeString(this.mApiUrl);
        dest.writeString(this.mListIcon);
        dest.writeString(this.mListStitle);
        dest.writeString(this.mDataType);
        dest.writeString(this.mBlockColor);
        dest.writeString(this.mStatSubscribeUrl);
        dest.writeString(this.mStatUnsubscribeUrl);
        dest.writeString(this.mStatReadUrl);
        dest.writeString(this.mStatClickUrl);
    }

    /**
     * Reads the strings back in the writeToParcel order, after super(in). A mismatch would put
     * values into the wrong fields with no error, since every one is a String.
     */
    protected ChannelChoiceModel(Parcel in) {
        super(in);

        this.mPromotionPic = in.readString();
        this.mNeedUserinfo = in.readString();
        this.mPk = in.readString();
        this.mTitle = in.readString();
        this.mSlogan = in.readString();
        this.mPic = in.readString();
        this.mLargePic = in.readString();
        this.mApiUrl = in.readString();
        this.mListIcon = in.readString();
        this.mListStitle = in.readString();
        this.mDataType = in.readString();
        this.mBlockColor = in.readString();
        this.mStatSubscribeUrl = in.readString();
        this.mStatUnsubscribeUrl = in.readString();
        this.mStatReadUrl = in.readString();
        this.mStatClickUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public String getBlockColor() {
        return mBlockColor;
    }

    public List<CollectionModel> getCollection() {
        return mCollection;
    }

    public String getDataType() {
        return mDataType;
    }

    public List<RecommendItemModel> getGallery() {
        return mGallery;
    }

    public String getLargePic() {
        return mLargePic;
    }

    public String getListIcon() {
        return mListIcon;
    }

    public String getListStitle() {
        return mListStitle;
    }

    public String getNeedUserinfo() {
        return mNeedUserinfo;
    }

    public String getPic() {
        return mPic;
    }

    public String getPk() {
        return mPk;
    }

    public String getPromotionPic() {
        return mPromotionPic;
    }

    public String getSlogan() {
        return mSlogan;
    }

    public String getStatClickUrl() {
        return mStatClickUrl;
    }

    public String getStatReadUrl() {
        return mStatReadUrl;
    }

    public String getStatSubscribeUrl() {
        return mStatSubscribeUrl;
    }

    public String getStatUnsubscribeUrl() {
        return mStatUnsubscribeUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setApiUrl(String apiUrl) {
        mApiUrl = apiUrl;
    }

    public void setBlockColor(String blockColor) {
        mBlockColor = blockColor;
    }

    public void setCollection(List<CollectionModel> collection) {
        mCollection = collection;
    }

    public void setDataType(String dataType) {
        mDataType = dataType;
    }

    public void setGallery(List<RecommendItemModel> gallery) {
        mGallery = gallery;
    }

    public void setLargePic(String largePic) {
        mLargePic = largePic;
    }

    public void setListIcon(String listIcon) {
        this.mListIcon = listIcon;
    }

    public void setListStitle(String listStitle) {
        this.mListStitle = listStitle;
    }

    public void setNeedUserinfo(String needUserinfo) {
        this.mNeedUserinfo = needUserinfo;
    }

    public void setPic(String pic) {
        this.mPic = pic;
    }

    public void setPk(String pk) {
        this.mPk = pk;
    }

    public void setPromotionPic(String promotionPic) {
        this.mPromotionPic = promotionPic;
    }

    public void setSlogan(String slogan) {
        this.mSlogan = slogan;
    }

    public void setStatClickUrl(String statClickUrl) {
        this.mStatClickUrl = statClickUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        this.mStatReadUrl = statReadUrl;
    }

    public void setStatSubscribeUrl(String statSubscribeUrl) {
        mStatSubscribeUrl = statSubscribeUrl;
    }

    public void setStatUnsubscribeUrl(String statUnsubscribeUrl) {
        this.mStatUnsubscribeUrl = statUnsubscribeUrl;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * The literal is the receiver, so a null data type returns false instead of throwing. Only the
     * exact lower-case string flock returns true.
     */
    public boolean isFlock() {
        return "flock".equals(mDataType);
    }
    /**
     * Implements MultiItemEntity so the adapter can map this entry to a layout. It returns 2
     * unless setItemType has changed it.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isHead() {
        return isHead;
    }

    public void setHead(boolean head) {
        this.isHead = head;
    }

    /**
     * Android requires this public static CREATOR to unflatten the class, and it delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<ChannelChoiceModel> CREATOR = new Parcelable.Creator<ChannelChoiceModel>() {
        @Override
        public ChannelChoiceModel createFromParcel(Parcel source) {
            return new ChannelChoiceModel(source);
        }

        @Override
        public ChannelChoiceModel[] newArray(int size) {
            return new ChannelChoiceModel[size];
        }
    };
}
