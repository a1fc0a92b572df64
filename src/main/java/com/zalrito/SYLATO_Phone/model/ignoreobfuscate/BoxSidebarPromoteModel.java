/*
 * Sidebar item whose type is fixed to isHeader, so isAdHeader returns true for it; it holds one
 * RecommendItemModel set after construction and is parceled through the base class alone.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

public class BoxSidebarPromoteModel extends BoxSidebarBaseModel{
	private RecommendItemModel recommendItemModel;
	public BoxSidebarPromoteModel() {
		super(BoxSidebarMenuType.isHeader);
	}
	public final RecommendItemModel getRecommendItemModel() {
		return recommendItemModel;
	}
	public final void setRecommendItemModel(RecommendItemModel recommendItemModel) {
		this.recommendItemModel = recommendItemModel;
	}
	
	
}
