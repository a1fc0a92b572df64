/*
 * Parses a list of unread models from the "datas" array. It offers lookups that return the first
 * model flagged for the grid position or for the title position.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUnreadModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsMessageResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private, so classes in this package can reach the list without the getter.
	 */
	List<SnsUnreadModel> datas = new ArrayList<SnsUnreadModel>();

	public void fillWithJSONObject(JSONObject jso) {
		super.fillWithJSONObject(jso);
		if (jso == null) {
			return;
		}
		JSONArray datasArr = jso.optJSONArray("datas");
		// Entries that are not objects are skipped, and parsed models are added to the end without
		// clearing the list first.
		for (int i = 0; datasArr != null && i < datasArr.length(); i++) {
			JSONObject unreadJso = datasArr.optJSONObject(i);
			if (unreadJso != null) {
				SnsUnreadModel snsUnreadModel = new SnsUnreadModel();
				snsUnreadModel.fillWithJSONObject(unreadJso);
				datas.add(snsUnreadModel);
			}
		}
	}

	/**
	 * grid pos
	 */
	public SnsUnreadModel getGridPosUnreader() {
		// Walks datas in order and returns the first model whose isSnsGridPos is true. Returns
		// null when none match or when the list is null or empty.
		if (this.datas != null && !this.datas.isEmpty()) {
			for (SnsUnreadModel snsUnreadModel : this.datas) {
				if (snsUnreadModel.isSnsGridPos()) {
					return snsUnreadModel;
				}
			}
		}
		return null;
	}

	public SnsUnreadModel getTitlePosUnreader() {
		// Same search as getGridPosUnreader, but it checks isSnsTitlePos instead.
		if (this.datas != null && !this.datas.isEmpty()) {
			for (SnsUnreadModel snsUnreadModel : this.datas) {
				if (snsUnreadModel.isSnsTitlePos()) {
					return snsUnreadModel;
				}
			}
		}
		return null;
	}

	public final List<SnsUnreadModel> getDatas() {
		return datas;
	}

	public final void setDatas(List<SnsUnreadModel> mDatas) {
		this.datas = mDatas;
	}

}
