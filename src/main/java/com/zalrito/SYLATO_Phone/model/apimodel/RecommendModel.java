/*
 * Describes one recommendation block, read by Gson and passed between components as a Parcelable.
 * It holds title and styling strings, a list of RecommendItemModel entries, and ordering, group
 * and display values. Display count and sort start at -1. Position and group id are stored as text
 * and parsed on read, with -1 as the fallback. writeToParcel and the parcel constructor walk the
 * fields in the same order, starting with the superclass state, so a change to one must be
 * mirrored in the other.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.List;

public class RecommendModel extends AppBasicProResult {

    private static final long serialVersionUID = 1L;
    /**
     * Both start at -1 and keep it unless deserialization or a setter replaces the value.
     */
    private int show_num = -1;
    private int sort = -1;
    private String pk;
    private String title;
    private String title_bg;
    private String show_dsp;
    /**
     * The JSON key is list; items are parceled as a typed list, so RecommendItemModel must stay
     * Parcelable with its own CREATOR.
     */
    @SerializedName("list")
    private List<RecommendItemModel> itemList;
    private String more_url;
    private String desc;
    private String timeline_style;
    private String position;
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_icon")
    private String groupIcon;

    @Override
    public Type getGsonType() {
        return new TypeToken<RecommendModel>() {
        }.getType();
    }

    /**
     * A null position returns -1 without throwing. Non-numeric text such as "top" throws inside
     * valueOf; the exception is logged and -1 is returned, while "5" gives 5.
     */
    public int getPosition() {
        try {
            return position != null ? Integer.valueOf(position) : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.show_num);
        dest.writeInt(this.sort);
        dest.writeString(this.pk);
        dest.writeString(this.title);
        dest.writeString(this.title_bg);
        dest.writeString(this.show_dsp);
        // writeTypedList writes a null list as a marker, and createTypedArrayList in the
        // constructor turns that back into null rather than an empty list.
        dest.writeTypedList(this.itemList);
        dest.writeString(this.more_url);
        dest.writeString(this.desc);
        dest.writeString(this.timeline_style);
        dest.writeString(this.position);
        dest.writeString(this.groupId);
        dest.writeString(this.groupIcon);
    }

    public RecommendModel() {
    }

    protected RecommendModel(Parcel in) {
        super(in);
        this.show_num = in.readInt();
        this.sort = in.readInt();
        this.pk = in.readString();
        this.title = in.readString();
        this.title_bg = in.readString();
        this.show_dsp = in.readString();
        this.itemList = in.createTypedArrayList(RecommendItemModel.CREATOR);
        this.more_url = in.readString();
        this.desc = in.readString();
        this.timeline_style = in.readString();
        this.position = in.readString();
        this.groupId = in.readString();
        this.groupIcon = in.readString();
    }

    public static final Parcelable.Creator<RecommendModel> CREATOR = new Parcelable.Creator<RecommendModel>() {
        @Override
        public RecommendModel createFromParcel(Parcel source) {
            return new RecommendModel(source);
        }

        @Override
        public RecommendModel[] newArray(int size) {
            return new RecommendModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDesc() {
        return desc;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    /**
     * Null or non-numeric group_id text returns -1 silently, unlike getPosition, which logs the
     * failure.
     */
    public int getGroupId() {
        try {
            return Integer.parseInt(groupId);
        } catch (Exception e) {
            return -1;
        }
    }

    public List<RecommendItemModel> getItemList() {
        return itemList;
    }

    public String getMore_url() {
        return more_url;
    }

    public String getPk() {
        return pk;
    }

    public String getShow_dsp() {
        return show_dsp;
    }

    /**
     * Only the exact string "Y" counts; "y", "yes" and null all give false.
     */
    public boolean isShowDsp() {
        return "Y".equals(show_dsp);
    }

    public int getShow_num() {
        return show_num;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_bg() {
        return title_bg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setItemList(List<RecommendItemModel> itemList) {
        this.itemList = itemList;
    }

    public void setMore_url(String more_url) {
        this.more_url = more_url;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setShow_dsp(String show_dsp) {
        this.show_dsp = show_dsp;
    }

    public void setShow_num(int show_num) {
        this.show_num = show_num;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_bg(String title_bg) {
        this.title_bg = title_bg;
    }

}
