/*
 * Groups LikeAction objects under one uid and version. The actions that are not yet synced are
 * turned into a JSON array string for a batch request. getLikeApi reads the count URL from the
 * first action only, so the other actions have no effect on it.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeParams {
	private String uid = null;
	private String version = null;
	private List<LikeAction> actions = new ArrayList<LikeAction>();

	/**
	 * Returns null when the list is null or empty.
	 */
	public String getLikeApi(){
		if(actions != null && !actions.isEmpty()){
			return actions.get(0).getLike_count_url();
		}
		return null;
	}
	public List<LikeAction> getActions() {
		return actions;
	}
	
	public String getUid() {
		return uid;
	}
	public String getVersion() {
		return version;
	}
	
	public void setActions(List<LikeAction> actions) {
		this.actions = actions;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Each unsynced action becomes one object holding the shared uid and the action's act, app_id,
	 * pk, type, action_time and media_pk; org.json drops any key whose value is null. If every
	 * action is synced, or the list is empty or null, the array prints as "[]" and null is
	 * returned instead.
	 */
	public String toBatchDataJson() {
		JSONArray actList = new JSONArray();
		for (int i = 0; actions != null && i < actions.size(); i++) {
			// A JSONException here skips only this action, and the loop goes on with the next one.
			try {
				LikeAction action = actions.get(i);
				if (!action.isSynced()) {
					JSONObject jo = new JSONObject();
					jo.put("uid", uid);
					jo.put("act", action.getAct());
					jo.put("app_id", action.getApp_id());
					jo.put("pk", action.getPk());
					jo.put("type", action.getType());
					jo.put("action_time", action.getAction_time());
					jo.put("media_pk", action.getMedia_pk());
					actList.put(jo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String res = actList.toString();
		if ("[]".equals(res)) {
			res = null;
		}
		return res;
	}
}
