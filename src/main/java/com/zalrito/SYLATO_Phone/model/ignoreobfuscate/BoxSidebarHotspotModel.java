/*
 * Sidebar item that fixes its type to isContentHotspot and holds one RecommendItemModel, set after
 * construction.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Parcel;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

public class BoxSidebarHotspotModel extends BoxSidebarBaseModel{
	private RecommendItemModel recommendItemModel;
    /**
     * The type is fixed here, so isHotspot returns true for every instance.
     */
    public BoxSidebarHotspotModel() {
		super(BoxSidebarMenuType.isContentHotspot);
	}
	public final RecommendItemModel getRecommendItemModel() {
		return recommendItemModel;
	}
	public final void setRecommendItemModel(RecommendItemModel recommendItemModel) {
		this.recommendItemModel = recommendItemModel;
	}
	/**
	 * Writes the base type and end flag; recommendItemModel does not reach the
	 * parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
	
}
