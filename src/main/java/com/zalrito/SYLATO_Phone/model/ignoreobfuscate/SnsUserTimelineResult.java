/*
 * Parses a user timeline response after the parent's base fields. It fills an info model, two user
 * models (access_user and user) and a list of feeds. The three models start non-null and are
 * filled in place, while feeds are added to the end of the list.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsFeedModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsUserTimelineResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;

	private SnsInfoModel info = new SnsInfoModel();
	private SnsUserModel access_user = new SnsUserModel();
	private SnsUserModel user = new SnsUserModel();
	private List<SnsFeedModel> feeds = new ArrayList<SnsFeedModel>();

	public void fillWithJSONObject(JSONObject jso) {
		// The parent parses its fields before the null check, so a null object still reaches
		// super.
		super.fillWithJSONObject(jso);
		if (jso == null) {
			return;
		}
		// A missing "info", "access_user" or "user" key sends null to that model's fill method.
		JSONObject infoJso = jso.optJSONObject("info");
		info.fillWithJSONObject(infoJso);

		JSONObject accessUserJso = jso.optJSONObject("access_user");
		access_user.fillWithJSONObject(accessUserJso);

		JSONObject userJso = jso.optJSONObject("user");
		user.fillWithJSONObject(userJso);

		JSONArray feedsJarr = jso.optJSONArray("feeds");
		// Entries that are not objects are dropped: a model is still created for them but never
		// added. Calling this again adds duplicates, because feeds is never cleared.
		for (int i = 0; feedsJarr != null && i < feedsJarr.length(); i++) {
			SnsFeedModel SnsFeedModel = new SnsFeedModel();
			JSONObject feedJso = feedsJarr.optJSONObject(i);
			if (feedJso != null) {
				SnsFeedModel.fillWithJSONObject(feedJso);
				feeds.add(SnsFeedModel);
			}
		}
	}

	public SnsUserModel getAccess_user() {
		return access_user;
	}

	public List<SnsFeedModel> getFeeds() {
		return feeds;
	}

	public SnsInfoModel getInfo() {
		return info;
	}

	public SnsUserModel getUser() {
		return user;
	}

	public void setAccess_user(SnsUserModel access_user) {
		this.access_user = access_user;
	}

	public void setFeeds(List<SnsFeedModel> feeds) {
		this.feeds = feeds;
	}

	public void setInfo(SnsInfoModel info) {
		this.info = info;
	}

	public void setUser(SnsUserModel user) {
		this.user = user;
	}
}
