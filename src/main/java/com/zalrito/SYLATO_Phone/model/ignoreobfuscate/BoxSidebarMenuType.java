/*
 * Three sidebar item kinds, each with an id and a description resource id, written to and read
 * from parcels by ordinal.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zalrito.future.R;

public enum BoxSidebarMenuType implements Parcelable{
	
	/**  广告业务类型 无描述*/
	isHeader(0,0),
	/**  热点话题类型  */
	isContentHotspot(R.string.box_slide_hotspot_discribe,R.string.box_slide_hotspot_discribe),
	/**  朋友消息类型  */
	isContentMsg(R.string.box_slide_friendmsg_discribe,R.string.box_slide_friendmsg_discribe);
	
	int id;
	int describeResId;
	
	/**
	 * Both content kinds pass the same string resource for the two values, and isHeader passes 0
	 * for both.
	 */
	BoxSidebarMenuType(int id,int describeResId){
		this.id = id;
		this.describeResId = describeResId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The ordinal is written, so reordering the constants changes how parceled values read
		// back.
		dest.writeInt(this.ordinal());
	}
	public static final Parcelable.Creator<BoxSidebarMenuType> CREATOR = new Parcelable.Creator<BoxSidebarMenuType>() {
		 public BoxSidebarMenuType createFromParcel(Parcel src) {
			 // An int outside 0 to 2 throws ArrayIndexOutOfBoundsException.
			 return BoxSidebarMenuType.values()[src.readInt()];
		 }
		 public BoxSidebarMenuType[] newArray(int size) {
			 return new BoxSidebarMenuType[size];
		 }
	};

}
