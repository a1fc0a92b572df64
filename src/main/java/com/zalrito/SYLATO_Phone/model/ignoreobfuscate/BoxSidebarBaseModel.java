/*
 * Base item for sidebar entries, tagged with a BoxSidebarMenuType and a flag that marks the last
 * item of its type. Subclasses fix the type in their constructors, and each is* method compares it
 * by identity with one enum constant. The parcel form is one Bundle holding the type, which is
 * itself Parcelable, and the end flag.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BoxSidebarBaseModel implements Parcelable{
	
	/**
	 * 枚举类型
	 */
	public BoxSidebarMenuType mBoxSidebarItemType;
	/**
	 * 该枚举类型的内容是否结束
	 */
	protected boolean isTheTypeEnd = false;
	
	protected BoxSidebarBaseModel(BoxSidebarMenuType type){
		this.mBoxSidebarItemType = type;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public void readFromParcel(Parcel src){
		Bundle b = src.readBundle();
		if(b!= null){
			// Set so the Bundle can unmarshal the enum through this class's loader.
			b.setClassLoader(getClass().getClassLoader());
			// When this is called from the Parcel constructor, a missing Bundle leaves the type
			// null and the flag false.
			this.mBoxSidebarItemType = b.getParcelable("mBoxSidebarItemType");
			this.isTheTypeEnd = b.getBoolean("isTheTypeEnd");
		}
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		Bundle b = new Bundle();
		b.putParcelable("mBoxSidebarItemType", mBoxSidebarItemType);
		b.putBoolean("isTheTypeEnd", this.isTheTypeEnd);
		dest.writeBundle(b);
	}
	
	
	public static final Parcelable.Creator<BoxSidebarBaseModel> CREATOR = new Parcelable.Creator<BoxSidebarBaseModel>() {
		 public BoxSidebarBaseModel createFromParcel(Parcel src) {
			 // Always builds the base class, so a subclass written to a parcel reads back as a
			 // BoxSidebarBaseModel holding only the type and the flag.
			 return new BoxSidebarBaseModel(src);
		 }
		 public BoxSidebarBaseModel[] newArray(int size) {
			 return new BoxSidebarBaseModel[size];
		 }
	};
	
	
	public BoxSidebarBaseModel(Parcel src){
		readFromParcel(src);
	}
	
	public final BoxSidebarMenuType getmBoxSlideMenuType(){
		return mBoxSidebarItemType;
	}
	
	/**
	 * Matches the isContentMsg constant.
	 */
	public boolean isSnsMsg(){
		return mBoxSidebarItemType == BoxSidebarMenuType.isContentMsg;
	}
	
	/**
	 * BoxSidebarHotspotModel 类型
	 * @return
	 */
	public boolean isHotspot(){
		return mBoxSidebarItemType == BoxSidebarMenuType.isContentHotspot;
	}
	/**
	 * BoxSidebarPromoteModel类型
	 * @return
	 */
	public boolean isAdHeader(){
		return mBoxSidebarItemType == BoxSidebarMenuType.isHeader;
	}
	
	/**
	 * 该栏目是否结束
	 * @return
	 */
	public boolean isTheTypeEnd(){
		return isTheTypeEnd;
	}
	/**
	 * 设置栏目是否结束
	 * @param theEndType
	 */
	public final void setTheTypeEnd(boolean theEndType){
		this.isTheTypeEnd = theEndType;
	}
}
