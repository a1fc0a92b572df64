/*
 * Parses the home timeline response. After the base fields, it fills an info model, an extend_info
 * model and a list of feed models from the matching JSON keys. All three fields start non-null, so
 * the getters return empty models before any parsing.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsExtendInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFeedModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsHomeTimelineResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;
	private SnsInfoModel info = new SnsInfoModel();
	private List<SnsFeedModel> feeds = new ArrayList<SnsFeedModel>();
	private SnsExtendInfoModel extend_info = new SnsExtendInfoModel();
	public final SnsExtendInfoModel getExtend_info() {
		return extend_info;
	}

	public final void setExtend_info(SnsExtendInfoModel snsExtendInfoModel) {
		this.extend_info = snsExtendInfoModel;
	}

	public void fillWithJSONObject(JSONObject jso) {
		// The base fields are parsed first, even when the object is null, and only then does the
		// null check stop the rest.
		super.fillWithJSONObject(jso);
		if (jso == null) {
			return;
		}
		JSONObject infoJso = jso.optJSONObject("info");
		JSONObject extendInfoJso = jso.optJSONObject("extend_info");
		// optJSONObject gives null for a key that is missing or is not an object, and that null is
		// passed straight to the model's own fill method.
		info.fillWithJSONObject(infoJso);
		this.extend_info.fillWithJSONObject(extendInfoJso);
		JSONArray feedsJarr = jso.optJSONArray("feeds");
		// Entries that are not objects are skipped. Feeds are added to the end of the existing
		// list, so calling this twice adds the same feeds again.
		for (int i = 0; (feedsJarr != null) && i < feedsJarr.length(); i++) {
			JSONObject feedJso = feedsJarr.optJSONObject(i);
			if (feedJso != null) {
				SnsFeedModel snsFeedModel = new SnsFeedModel();
				snsFeedModel.fillWithJSONObject(feedJso);
				feeds.add(snsFeedModel);
			}
		}
	}

	public List<SnsFeedModel> getFeeds() {
		return feeds;
	}

	public SnsInfoModel getInfo() {
		return info;
	}

	public void setFeeds(List<SnsFeedModel> mFeeds) {
		this.feeds = mFeeds;
	}

	public void setInfo(SnsInfoModel info) {
		this.info = info;
	}

}
