/*
 * Wraps a RecommendItemModel with title, title_bg, groupIcon, desc and moreUrl strings,
 * headerPosition and headerId ints, and the booleans isHot, isFirst, isFirstList and isEndItem. It
 * is a plain holder with getters and setters and is passed between components as a Parcelable.
 * Only part of its state crosses a Parcel, because headerPosition, groupIcon and isFirstList are
 * not written.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class WrappedRecommendItemModel extends BasicProObject {
    private RecommendItemModel model = null;
    private String title = null;
    private String title_bg = null;
    private boolean isEndItem = false;  //是否是最后一项
    /**
     * -1 is the starting value until a header position is set. This field is not parceled, so an
     * unparceled instance also starts at -1.
     */
    private int headerPosition = -1; //改变来头的两各值；
    private int headerId;
    private String moreUrl; //添加更多 的地址URl

    private String groupIcon; //分组的Icon

    private String desc;//描述
    private boolean isHot;
    private boolean isFirst;
    private boolean isFirstList;        //是否是一个列表的第一个
    public WrappedRecommendItemModel(){

    }

    public RecommendItemModel getModel() {
        return model;
    }

    public void setModel(RecommendItemModel model) {
        this.model = model;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getTitle_bg() {
        return title_bg;
    }

    public void setTitle_bg(String title_bg) {
        this.title_bg = title_bg;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isFirstList() {
        return isFirstList;
    }

    public void setFirstList(boolean firstList) {
        isFirstList = firstList;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public final boolean isEndItem() {
        return isEndItem;
    }

    public final void setEndItem(boolean endItem) {
        isEndItem = endItem;
    }

    public int getHeaderPosition() {
        return headerPosition;
    }

    public void setHeaderPosition(int headerPosition) {
        this.headerPosition = headerPosition;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the model's class along with its data. A null model is written
        // too and reads back as null.
        dest.writeParcelable(this.model, flags);
        dest.writeString(this.title);
        dest.writeString(this.title_bg);
        // Each boolean is stored as one byte, 1 for true and 0 for false, and the constructor
        // turns any nonzero byte back into true.
        dest.writeByte(this.isEndItem ? (byte) 1 : (byte) 0);
        dest.writeInt(this.headerId);
        dest.writeString(this.moreUrl);
        dest.writeString(this.desc);
        dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFirst ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order that writeToParcel writes: base data, model, title, title_bg,
     * isEndItem, headerId, moreUrl, desc, isHot, isFirst. Fields that are not in the Parcel keep
     * their initial values, so groupIcon is null and isFirstList is false.
     */
    protected WrappedRecommendItemModel(Parcel in) {
        super(in);
        // The RecommendItemModel class loader lets readParcelable find the model's CREATOR.
        this.model = in.readParcelable(RecommendItemModel.class.getClassLoader());
        this.title = in.readString();
        this.title_bg = in.readString();
        this.isEndItem = in.readByte() != 0;
        this.headerId = in.readInt();
        this.moreUrl = in.readString();
        this.desc = in.readString();
        this.isHot =  in.readByte() != 0;
        this.isFirst = in.readByte() != 0;

    }

    public static final Parcelable.Creator<WrappedRecommendItemModel> CREATOR = new Parcelable.Creator<WrappedRecommendItemModel>() {
        @Override
        public WrappedRecommendItemModel createFromParcel(Parcel source) {
            return new WrappedRecommendItemModel(source);
        }

        @Override
        public WrappedRecommendItemModel[] newArray(int size) {
            return new WrappedRecommendItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<WrappedRecommendItemModel>(){}.getType();
    }
}
