/*
 * Represents one node in a channel tree: its own ChannelModel, an optional parent ChannelModel, a
 * list of child nodes and flags marking end or top-level items. Equality and hashing use only the
 * pk of the node's own ChannelModel, so nodes can be found in collections by channel. Parceling
 * writes the children first and rebuilds them recursively through the same creator, then the two
 * channel models, the string flag and two booleans.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ChannelListModel extends BasicProObject {

    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelListModel>(){}.getType();
    }

    /**
     * Child nodes of the same type, so the tree can nest to any depth; null until set.
     */
    private List<ChannelListModel> sons =null;
    ChannelModel channelModel=null;
    private ChannelModel parentModel = null;
    /**
     * Holds a raw marker string; sonsAreEnd() reads it as true only when it is exactly "Y".
     */
    private String sonsAreEnd = null;
    private boolean isEndItem = false;
    private  boolean isTopLevel = false;

    private static final long serialVersionUID = 1L;

	public static final Parcelable.Creator<ChannelListModel> CREATOR = new Parcelable.Creator<ChannelListModel>() {
		public ChannelListModel createFromParcel(Parcel in) {
			return new ChannelListModel(in);
		}

		public ChannelListModel[] newArray(int size) {
			return new ChannelListModel[size];
		}
	};

    public ChannelListModel(){

    }

    public void setChannelModel(ChannelModel channelModel){
        this.channelModel = channelModel;
    }

    public ChannelModel getChannelModel(){
        return channelModel;
    }

    public List<ChannelListModel> getSons() {
        return sons;
    }

    public void setSons(List<ChannelListModel> sons) {
        this.sons = sons;
    }

    public boolean isTopLevel() {
        return isTopLevel;
    }

    public void setTopLevel(boolean topLevel) {
        isTopLevel = topLevel;
    }

    public void setSonsAreEnd(String sonsAreEnd) {
        this.sonsAreEnd = sonsAreEnd;
    }

    public String getSonsAreEnd() {
        return sonsAreEnd;
    }

    public boolean sonsAreEnd(){
        // Case-sensitive: "Y" gives true; "y", "N" or null give false.
        return sonsAreEnd!=null && "Y".equals(sonsAreEnd);
    }

    public boolean isEndItem() {
        return isEndItem;
    }

    public void setEndItem(boolean endItem) {
        isEndItem = endItem;
    }

    public ChannelModel getParentModel() {
        return parentModel;
    }

    public void setParentModel(ChannelModel parentModel) {
        this.parentModel = parentModel;
    }

    @Override
    public boolean equals(Object o) {

        // Returns true only when both nodes have a ChannelModel and this node's pk is non-null and
        // equal to the other's. For example, two nodes with pk "12" are equal even if their
        // children or flags differ, and a node whose pk is null equals nothing.
        if(!(o instanceof ChannelListModel))
            return false;
        ChannelListModel channelListModel = (ChannelListModel)o;
        ChannelModel channelModel = channelListModel.getChannelModel();
        if(channelModel == null)
            return false;
        if(this.channelModel==null)
            return false;
        String pk = channelModel.getPk();
        String tempPk = this.channelModel.getPk();
        if(tempPk != null && tempPk.equals(pk)){
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns 0 when there is no model or no pk; otherwise it returns the pk's hash, so nodes
        // that are equal under equals share a hash code.
        if(this.channelModel == null || this.channelModel.getPk() == null)
            return 0;
        return this.channelModel.getPk().hashCode();
    }

    public void getModelItemMun(){
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Writes each child through its own writeToParcel, so the whole subtree is serialized; a
		// null list is written as a marker and read back as null.
		dest.writeTypedList(this.sons);
        dest.writeParcelable(this.channelModel, flags);
        dest.writeParcelable(this.parentModel, flags);
        dest.writeString(this.sonsAreEnd);
        dest.writeByte(this.isEndItem ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTopLevel ? (byte) 1 : (byte) 0);
	}

	protected ChannelListModel(Parcel in) {
		super(in);
		// Reuses this class's CREATOR, so each child is rebuilt with the same field order,
		// recursively.
		this.sons = in.createTypedArrayList(ChannelListModel.CREATOR);
        this.channelModel = in.readParcelable(ChannelModel.class.getClassLoader());
        this.parentModel = in.readParcelable(ChannelModel.class.getClassLoader());
        this.sonsAreEnd = in.readString();
        // Each boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true; both
        // bytes must stay in the same order as in writeToParcel.
        this.isEndItem = in.readByte() != 0;
        this.isTopLevel = in.readByte() != 0;
	}

}
