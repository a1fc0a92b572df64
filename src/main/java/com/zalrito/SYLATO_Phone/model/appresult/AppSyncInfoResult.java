/*
 * Parses a sync response from an org.json object into a time string, three optional strings and
 * three lists of sync models: actions, block order and top actions. fillWithJSONObject first lets
 * the superclass read its own part, then reads each key, and getSyncActionModel searches the
 * parsed actions. Unlike the other two lists, actions starts as an empty list, so its getter
 * returns a non-null list until setActions replaces it.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.SyncActionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SyncSortModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SyncTopActionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

public class AppSyncInfoResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;

	private String time;
	private List<SyncActionModel> actions = new ArrayList<SyncActionModel>();
	/**
	 * Stays null when the response has no block_order array, which callers can tell apart from an
	 * empty array.
	 */
	protected List<SyncSortModel> blockOrder=null;
	protected List<SyncTopActionModel> topActions=null;
	protected String app_order_update = null;
	protected String sort_type=null;
	protected String sort_type_update=null;
	
	@Override
	public void fillWithJSONObject(JSONObject resultObj){
		super.fillWithJSONObject(resultObj);
		// A missing time key falls back to StoragePaths.UNSET_DIR, and the three keys after it
		// fall back to null.
		this.time = resultObj.optString("time", StoragePaths.UNSET_DIR);
		this.app_order_update = resultObj.optString("app_order_update", null);
		this.sort_type = resultObj.optString("sort_type", null);
		this.sort_type_update = resultObj.optString("sort_type_update", null);
		JSONArray orderArray = resultObj.optJSONArray("actions");
		if(orderArray!=null){
			// Each element is appended to the existing actions list, so filling one instance twice
			// keeps the entries from both calls.
			for (int i = 0; i < orderArray.length(); i++) {
				JSONObject order = orderArray.optJSONObject(i);
				SyncActionModel syncActionModel = new SyncActionModel();
				syncActionModel.fillWithJSONObject(order);
				this.actions.add(syncActionModel);
			}
		}
		orderArray = resultObj.optJSONArray("block_order");
		if(orderArray!=null){
			// A new list is made here, so a second fill replaces block order rather than adding to
			// it.
			this.blockOrder = new ArrayList<SyncSortModel>();
				for (int i = 0; i < orderArray.length(); i++) {
					JSONObject order = orderArray.optJSONObject(i);
					SyncSortModel syncSortModel = new SyncSortModel();
					syncSortModel.fillWithJSONObject(order);
					this.blockOrder.add(syncSortModel);
				}
		}
		JSONArray jsopnActionArray = resultObj.optJSONArray("top_actions");
		if (jsopnActionArray != null) {
			this.topActions = new ArrayList<SyncTopActionModel>();
			for (int i = 0; i < jsopnActionArray.length(); i++) {
				JSONObject topAction = jsopnActionArray.optJSONObject(i);
				// Elements that are not JSON objects are skipped, so only object entries reach
				// topActions.
				if(topAction!=null){
					SyncTopActionModel syncBean = new SyncTopActionModel();
					syncBean.fillWithJSONObject(topAction);
					this.topActions.add(syncBean);
				}
			}
		}
		
	}
	
	/**
	 * Scans actions in response order and returns the first non-null entry for which equals(key)
	 * is true. Returns null when none matches or actions is empty.
	 */
	public SyncActionModel getSyncActionModel(String key){
		for (SyncActionModel syncActionModel : actions) {
			if(syncActionModel!=null){
				if(syncActionModel.equals(key)){
					return syncActionModel;
				}
			}
		}
		return null;
	}
	
	public List<SyncActionModel> getActions() {
		return actions;
	}

	public String getApp_order_update() {
		return app_order_update;
	}

	public List<SyncSortModel> getBlockOrder() {
		return blockOrder;
	}

	public String getSort_type() {
		return sort_type;
	}

	public String getSort_type_update() {
		return sort_type_update;
	}

	public String getTime() {
		return time;
	}

	public List<SyncTopActionModel> getTopActions() {
		return topActions;
	}

	public void setActions(List<SyncActionModel> actions) {
		this.actions = actions;
	}

	public void setApp_order_update(String app_order_update) {
		this.app_order_update = app_order_update;
	}

	public void setBlockOrder(List<SyncSortModel> blockOrder) {
		this.blockOrder = blockOrder;
	}

	public void setSort_type(String sort_type) {
		this.sort_type = sort_type;
	}

	public void setSort_type_update(String sort_type_update) {
		this.sort_type_update = sort_type_update;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTopActions(List<SyncTopActionModel> topActions) {
		this.topActions = topActions;
	}
	
	
}
