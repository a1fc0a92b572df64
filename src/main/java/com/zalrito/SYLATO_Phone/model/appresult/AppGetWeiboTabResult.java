/*
 * Builds a list of tab models and an alert message by hand from an org.json object instead of
 * through Gson. The superclass first reads its own fields from the same object.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.TabInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

public class AppGetWeiboTabResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;
	private List<TabInfoModel> mTabInfos = new ArrayList<TabInfoModel>();
	private String alert_msg;
	
	@Override
	public void fillWithJSONObject(JSONObject jsonObt) {
		super.fillWithJSONObject(jsonObt);
		JSONArray listObt = jsonObt.optJSONArray("list");
		// If the list key is missing or is not an array, listObt is null and the loop is skipped.
		// Each call appends to mTabInfos without clearing it, so filling the same instance twice
		// doubles the tabs.
		for (int i = 0; listObt != null && i < listObt.length(); i++) {
			JSONObject modelJsonObt = listObt.optJSONObject(i);
			TabInfoModel infoModel = new TabInfoModel();
			infoModel.fillWithJSONObject(modelJsonObt);
			mTabInfos.add(infoModel);
		}
		alert_msg = jsonObt.optString("alert_msg", StoragePaths.UNSET_DIR);
	}
	public List<TabInfoModel> getmTabInfos() {
		return mTabInfos;
	}
	public void setmTabInfos(List<TabInfoModel> mTabInfos) {
		this.mTabInfos = mTabInfos;
	}
	
	public String getAlert_msg() {
		return alert_msg;
	}
	public void setAlert_msg(String alert_msg) {
		this.alert_msg = alert_msg;
	}
	
}
